/*
 * Immutable month entry holding an int id, an Integer icon value, a name and a year kept as a
 * string.
 */
package com.pelvenix.westbengaltourism.CustomDataStructures;

public class Months {
    private final int monthId;
    /**
     * The icon is a boxed Integer and may be null, while monthId is a primitive and always holds a
     * number.
     */
    private final Integer monthIcon;
    private final String monthName;
    private final String year;

    public Months(int monthId, Integer monthIcon, String monthName, String year) {
        this.monthId = monthId;
        this.monthIcon = monthIcon;
        this.monthName = monthName;
        this.year = year;
    }

    public int getMonthId() {
        return monthId;
    }

    public Integer getMonthIcon() {
        return monthIcon;
    }

    public String getMonthName() { return monthName; }

    public String getYear() {
        return year;
    }
}
