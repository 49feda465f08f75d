package adtypes;

/** The ad formats SCAR signals are collected for. */
public enum AdFormatType {
    BANNER, INTERSTITIAL, REWARDED
}
