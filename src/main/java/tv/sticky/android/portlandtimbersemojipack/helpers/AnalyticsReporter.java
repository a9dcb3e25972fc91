/*
 * Sends app events to each Firebase Analytics tracker in a supplied map, using only the map's
 * values. Emoji picks become SELECT_CONTENT events that carry the emoji id, the name and the
 * content type "emoji". Editor button actions are matched case-insensitively to either a custom
 * clear event or a SHARE event for an image. Each tracker gets its own freshly built bundle, and
 * an empty map logs nothing.
 */
package tv.sticky.android.portlandtimbersemojipack.helpers;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

public class AnalyticsReporter {
    public static final String ACTION_SHARE = "Share";
    public static final String ACTION_CLEAR = "Clear";
    private static final String EVENT_CLEAR = "clear_message";

    private static final String CONTENT_TYPE = "emoji";

    private static final String LABEL_TIMOJI = "";

    /**
     * Package-private, so only code in the helpers package can report emoji picks.
     */
    static void reportTimoji(String tag, String descriptor, Map<String, FirebaseAnalytics> firebaseTrackerRef) {
        for (FirebaseAnalytics tracker : firebaseTrackerRef.values()) {
            // Concatenating with an empty string passes a null descriptor on as the text "null"
            // rather than as null.
            reportSelectEvent(tag, "" + descriptor, tracker);
        }
    }

    private static void reportSelectEvent(String emojiId, String emojiName, FirebaseAnalytics firebaseAnalytics) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, emojiId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, emojiName);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, CONTENT_TYPE);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    public static void reportEditorButton(String action, Map<String, FirebaseAnalytics> firebaseTrackerRef) {
        for (FirebaseAnalytics tracker : firebaseTrackerRef.values()) {
            // Any action other than Clear or Share logs nothing for any tracker.
            if (action.equalsIgnoreCase(ACTION_CLEAR)) {
                reportClearEvent(tracker);
            } else if (action.equalsIgnoreCase(ACTION_SHARE)) {
                reportShareEvent(tracker);
            }
        }
    }

    private static void reportShareEvent(FirebaseAnalytics firebaseAnalytics) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "image");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);
    }

    private static void reportClearEvent(FirebaseAnalytics firebaseAnalytics) {

        // Custom event name with an empty parameter bundle.
        firebaseAnalytics.logEvent(EVENT_CLEAR, new Bundle());
    }

}
