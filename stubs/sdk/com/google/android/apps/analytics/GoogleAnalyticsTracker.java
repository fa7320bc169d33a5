// Stand-in for Google Analytics for Android v1's GoogleAnalyticsTracker (retired, not served): keeps what it is told in memory and sends nothing.
package com.google.android.apps.analytics;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {
    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

    /** Page views in the order they were tracked. */
    public final List<String> pageViews = new ArrayList<String>();
    /** Events as "category/action/label/value", in the order they were tracked. */
    public final List<String> events = new ArrayList<String>();

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void trackPageView(String page) {
        pageViews.add(page);
    }

    public void trackEvent(String category, String action, String label, int value) {
        events.add(category + "/" + action + "/" + label + "/" + value);
    }
}
