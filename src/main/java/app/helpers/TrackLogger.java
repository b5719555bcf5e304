package app.helpers;

import android.util.Log;

/**
 * Event logging for the whole app.
 */
public class TrackLogger {

    public static class EventLogger {
        private static final String TAG = "EventLogger";

        /**
         * Writes "event: value" to the debug log.
         */
        public static void logEvent(String event, String value) {
            Log.d(TAG, event + ": " + value);
        }
    }
}
