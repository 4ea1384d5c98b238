/*
 * Offers 12-hour and 24-hour clock choices, each holding a date pattern that
 * Measurement.getTimeString uses. Unknown ids fall back to HOUR12.
 */
package com.talvarix.thunderbuddy.models;

public enum TimeNotation {
    HOUR12("h':'mma"),
    /**
     * The colon is quoted so the pattern treats it as literal text.
     */
    HOUR24("kk':'mm");

    private String format;

    TimeNotation(String format) {
        this.format = format;
    }

    public String getFormat() {
        return format;
    }

    public static final TimeNotation fromId(int id) {
        switch (id) {
            case 0:
                return HOUR12;
            case 1:
                return HOUR24;
            default:
                return HOUR12;
        }
    }
}
