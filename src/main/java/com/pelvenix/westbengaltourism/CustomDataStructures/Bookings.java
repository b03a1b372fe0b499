/*
 * Immutable record of one booking, holding ten strings such as PNR, lodge name, stay dates and
 * status exactly as given. Nothing is parsed or checked, so counts and dates keep whatever format
 * the caller supplied.
 */
package com.pelvenix.westbengaltourism.CustomDataStructures;

public class Bookings {
    private final String ppCount, bookingId, pnrNo, blkNo, bookingDate, destination, lodgeName, checkInDate, checkOutDate, status;

    /**
     * Arguments are assigned in the order the fields are declared; since all ten are strings,
     * swapping two of them still compiles and goes unnoticed.
     */
    public Bookings(String ppCount, String bookingId, String pnrNo, String blkNo, String bookingDate, String destination, String lodgeName, String checkInDate, String checkOutDate, String status) {
        this.ppCount = ppCount;
        this.bookingId = bookingId;
        this.pnrNo = pnrNo;
        this.blkNo = blkNo;
        this.bookingDate = bookingDate;
        this.destination = destination;
        this.lodgeName = lodgeName;
        this.checkInDate = checkInDate;
        this.checkOutDate = checkOutDate;
        this.status = status;
    }

    public String getPpCount() {
        return ppCount;
    }

    public String getBookingId() { return bookingId; }

    public String getPnrNo() {
        return pnrNo;
    }

    public String getBlkNo() { return blkNo; }

    public String getBookingDate() {
        return bookingDate;
    }

    public String getDestination() {
        return destination;
    }

    public String getLodgeName() {
        return lodgeName;
    }

    public String getCheckInDate() {
        return checkInDate;
    }

    public String getCheckOutDate() {
        return checkOutDate;
    }

    public String getStatus() {
        return status;
    }
}
