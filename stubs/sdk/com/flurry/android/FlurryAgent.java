// Stand-in for the Flurry analytics SDK's FlurryAgent (not served): keeps what it is told in memory and sends nothing.
package com.flurry.android;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlurryAgent {
    /** Events as "eventId " + parameters, in the order they were logged. */
    public static final List<String> events = new ArrayList<String>();

    public static void logEvent(String eventId, Map<String, String> parameters) {
        events.add(eventId + " " + parameters);
    }
}
