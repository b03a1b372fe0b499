/*
 * Immutable pair of a discount id and a discount name, both strings.
 */
package com.pelvenix.westbengaltourism.CustomDataStructures;

import androidx.annotation.NonNull;

public class Discounts {
    private final String discountId;
    private final String discountName;

    public Discounts(String discountId, String discountName) {
        this.discountId = discountId;
        this.discountName = discountName;
    }

    public String getDiscountId() {
        return discountId;
    }

    public String getDiscountName() {
        return discountName;
    }

    @NonNull
    @Override
    public String toString() {
        // For example, id "3" and name "Senior" give "Discount ID: 3 Discount Name: Senior", and a
        // null part prints as "null".
        return "Discount ID: " + discountId + " Discount Name: " + discountName;
    }
}
