/*
 * Builds, once when the class loads, a table indexed by AttributionDataType ordinal that gives
 * each constant a case number: DEFERRED_DEEP_LINK maps to 1, APP_OPEN to 2, and any other constant
 * to 0.
 */
package com.pelririx.android.stats;

// Maps AttributionDataType ordinals to switch case indices.
public abstract class AttributionDataTypeMap {
    public static final int[] $SwitchMap$com$pelririx$android$stats$PelririxStats$AttributionDataType;

    static {
        int[] ordinals = new int[PelririxStats.AttributionDataType.values().length];
        try {
            ordinals[PelririxStats.AttributionDataType.DEFERRED_DEEP_LINK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[PelririxStats.AttributionDataType.APP_OPEN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$pelririx$android$stats$PelririxStats$AttributionDataType = ordinals;
    }
}
