/*
 * Pairs a list of AnalyticsEvent messages with a token string and exposes both through getters.
 */
package cn.prisavan.android;

import java.util.List;


public class EventBatch {
    /**
     * Holds the caller's list as passed, so later changes to that list show here.
     */
    List<AnalyticsEvent> events;
    String token;

    public EventBatch(List<AnalyticsEvent> events, String token) {
        this.events = events;
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public List<AnalyticsEvent> getEvents() {
        return events;
    }
}
