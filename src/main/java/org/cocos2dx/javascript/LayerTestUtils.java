/*
 * Splits users into a p5 or p95 layer and sends ad data to analytics only for p5 users.
 * initLayerType loads the saved layer, or draws one for a user whose first-open time is not yet
 * stored. The layer is kept in a static field that getLayerType and isP5Layer read, and
 * reportLayerData checks it against the server response before writing user properties.
 */
package org.cocos2dx.javascript;

import android.text.TextUtils;

import com.zaldetec.juggle.datareport.core.api.GlDataManager;

import app.sysmon.AdConfig;
import app.sysmon.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Assigns new users to the p5 or p95 layer and reports ad data for the p5 layer.
 */
public class LayerTestUtils {


    /**
     * Empty until initLayerType runs, and stays empty for users who had no saved layer and were
     * past their first open.
     */
    private static String layerType = "";


    /**
     * Returns the layer held by initLayerType, or "" if none; the key does not change the result.
     */
    public static String getLayerType(String key) {
        return layerType;
    }

    /**
     * A layer is drawn only while s_is_first_open_time still holds its default 1, so this must run
     * before the first-open time is saved. Users past their first open keep whatever layer was
     * saved, possibly none.
     */
    public static void initLayerType() {
        long firstOpenTime = 0;

        firstOpenTime = AdConfig.getInstance().getLong("s_is_first_open_time", 1);

        layerType = AdConfig.getInstance().getString("key_layer_type_0808", "");
        if (firstOpenTime == 1) {
            if (StringUtils.isEmpty(layerType)) {
                // random runs from 0 to 99, so values 0 to 4 (about 5 in 100 users) get p5 and the
                // rest get p95.
                int random = (int) (Math.random() * 100);
                if (random < 5) {
                    layerType = "p5";
                } else {
                    layerType = "p95";
                }
                AdConfig.getInstance().putString("key_layer_type_0808", layerType);
            }
        }
    }

    public static boolean isP5Layer() {
        return "p5".equals(layerType);
    }


    /**
     * Reports only when this user is in p5, the response's layerKey value is "p5", and
     * adPlatform is "1". maxY is appended as a one-element array, so it must be a valid JSON
     * value.
     */
    public static void reportLayerData(JSONObject respJson, String layerKey, String adMaxYKey, int adWayNum, String adPlatform) throws JSONException {
        if (respJson.has(layerKey)) {
            String layerValue = respJson.getString(layerKey);
            if (!TextUtils.isEmpty(layerValue)) {
                if (isP5Layer()) {
                    if ("p5".equals(layerValue)) {
                        if ("1".equals(adPlatform)) {
                            try {
                                // The ad way number is set as a profile property, replacing any
                                // earlier value; errors are ignored.
                                JSONObject object = new JSONObject();
                                object.put("layerType0808_adwaynum", adWayNum);
                                GlDataManager.thinking.user_set(object);
                            } catch (Exception e) {

                            }

                            if (respJson.has(adMaxYKey)) {
                                String maxY = respJson.getString(adMaxYKey);
                                if (!TextUtils.isEmpty(maxY)) {
                                    JSONArray maxYArray;
                                    try {
                                        // Wraps maxY as a one-element array for a unique append,
                                        // so "120" becomes [120]. A value that is not valid JSON
                                        // is logged and skipped.
                                        maxYArray = new JSONArray("[" + maxY + "]");
                                        JSONObject object = new JSONObject();
                                        object.put("layerType0808_adMaxY", maxYArray);
                                        GlDataManager.thinking.user_uniqAppend(object);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
    }


}
