/*
 * Contract for supplying a screen URL string and a JSON object of tracking properties.
 */
package cn.prisavan.android;

import org.json.JSONObject;

public interface ScreenAutoTracker {
    String getScreenUrl();
    JSONObject getTrackProperties();
}
