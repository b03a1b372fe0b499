/*
 * A rating record with a boxed Float score, a comment and the submitter, set by the three-argument
 * constructor and read through getters; there are no setters.
 */
package com.pelvenix.westbengaltourism.CustomDataStructures;

public class Rating {

    private Float rating;
    private String comment;
    private String submittedBy;

    /**
     * Leaves all three fields null.
     */
    public Rating() {

    }

    public Rating(Float rating, String comment, String submittedBy) {
        this.rating = rating;
        this.comment = comment;
        this.submittedBy = submittedBy;
    }

    public Float getRating() {
        return rating;
    }

    public String getComment() {
        return comment;
    }

    public String getSubmittedBy() {
        return submittedBy;
    }
}
