/*
 * Sort choices, restored from numeric ids; any unknown id falls back to MONTH.
 */
package com.talvarix.thunderbuddy.models;

public enum SortOption {
    MONTH,
    LOCATION;

    public static SortOption fromId(int id) {
        switch (id) {
            case 0:
                return MONTH;
            case 1:
                return LOCATION;
            default:
                return MONTH;
        }
    }
}
