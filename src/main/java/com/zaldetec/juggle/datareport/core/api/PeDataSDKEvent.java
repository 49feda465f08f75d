/*
 * String constants only, no logic, in two families of ad reporting names. The s_ad_ keys and
 * values tag an ad's type, source, unit and creative ids. The hs_ad_ names are event names, plus
 * the property keys under which those events' parameters are filed. Each string is sent as
 * written, so changing one changes the name that appears in the reports.
 */
package com.zaldetec.juggle.datareport.core.api;

/**
 * Event names, property keys and ad-type values shared by the ad managers' reports.
 */
public class PeDataSDKEvent {
    /**
     * Property keys of the s_ad_ family; each one names a field and holds no value of its own.
     */
    public static final String S_AD_Key_AdType = "s_ad_type";
    public static final String S_AD_Key_AdSource = "s_ad_source";
    public static final String S_AD_Key_AdUnit = "s_ad_unit";
    public static final String S_AD_Key_CreateId = "s_ad_create_id";
    public static final String S_AD_Key_AdReiw_CreateId = "s_ad_review_id";
    /**
     * Values that go under S_AD_Key_AdType, one for each ad format.
     */
    public static final String S_AD_Value_AdType_Banner = "banner";
    public static final String S_AD_Value_AdType_Insert = "insert";
    public static final String S_AD_Value_AdType_Rewarded = "rewarded";

    /**
     * Event names of the hs_ad_ family, one for each step of an ad's life from load start to click
     * and revenue.
     */
    public static final String HS_AD_LOAD_START = "hs_ad_load_start";
    public static final String HS_AD_LOAD_END = "hs_ad_load_end";
    public static final String HS_AD_SHOW_READY = "hs_ad_show_ready";
    public static final String HS_AD_SHOW_START = "hs_ad_show_start";
    public static final String HS_AD_SHOW_END = "hs_ad_show_end";
    public static final String HS_AD_CLICK = "hs_ad_click";
    public static final String HS_AD_IMPRESSION_REVENUE = "hs_ad_impression_revenue";

    /**
     * Parameter keys for the hs_ad_ events; HS_MAX_LATENCY is the one whose value starts with
     * hs_max_ rather than hs_ad_, so a filter on the hs_ad_ prefix leaves it out.
     */
    public static final String HS_AD_TYPE = "hs_ad_type";
    public static final String HS_AD_NETWORK = "hs_ad_network";
    public static final String HS_AD_PLACEMENT = "hs_ad_placement";
    public static final String HS_AD_UNIT_ID = "hs_ad_unit_id";
    public static final String HS_AD_SCENE_ID = "hs_ad_scene_id";
    public static final String HS_AD_RESPONSE_ID = "hs_ad_response_id";
    public static final String HS_AD_LOAD_STATUS = "hs_ad_load_status";
    public static final String HS_AD_LOAD_TIME = "hs_ad_load_time";
    public static final String HS_MAX_LATENCY = "hs_max_latency";
    public static final String HS_AD_ERROR_CODE = "hs_ad_error_code";
    public static final String HS_AD_IS_READY = "hs_ad_is_ready";
    public static final String HS_AD_SHOW_TIME = "hs_ad_show_time";
    public static final String HS_AD_END_TYPE = "hs_ad_end_type";
    public static final String HS_AD_VALUE = "hs_ad_value";
    public static final String HS_AD_CURRENCY_CODE = "hs_ad_currency_code";
}
