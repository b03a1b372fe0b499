/*
 * Immutable event holding a name, a venue and its dates, where the dates are a single string
 * stored as given rather than a parsed date or range.
 */
package com.pelvenix.westbengaltourism.CustomDataStructures;

public class Event {
    private final String name;
    private final String dates;
    private final String venue;

    public Event(String name, String dates, String venue) {
        this.name = name;
        this.dates = dates;
        this.venue = venue;
    }

    public String getName() {
        return name;
    }

    public String getVenue() {
        return venue;
    }

    public String getDates() {
        return dates;
    }
}
