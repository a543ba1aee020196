package topics;

import android.app.ActivityOptions;

public final class ActivityOptionsHelper {
    public static void allowBackgroundActivityStart(ActivityOptions activityOptions) {
        // Mode 1 is the platform's "allowed" mode for sender background activity starts.
        activityOptions.setPendingIntentBackgroundActivityStartMode(1);
    }
}
