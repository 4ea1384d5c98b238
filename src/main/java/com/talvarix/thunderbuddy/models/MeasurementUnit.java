/*
 * Lists the distance units with their display abbreviations and maps stored numeric ids back to
 * units. Any id outside 0 to 4 falls back to METER.
 */
package com.talvarix.thunderbuddy.models;

public enum MeasurementUnit {
    METER(0, "m"),
    KILOMETER(1, "km"),
    FOOT(2, "ft"),
    YARD(3, "yd"),
    MILE(4, "mi");

    private int id;
    private String abbreviation;

    MeasurementUnit(int id, String abbreviation) {
        this.id = id;
        this.abbreviation = abbreviation;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    /**
     * The switch hard-codes the same ids given to the constants, so a new unit needs a case here
     * as well.
     */
    public static final MeasurementUnit fromId(int id) {
        switch (id) {
            case 0:
                return METER;
            case 1:
                return KILOMETER;
            case 2:
                return FOOT;
            case 3:
                return YARD;
            case 4:
                return MILE;
            default:
                return METER;
        }
    }
}
