package topics;

import android.app.ActivityOptions;

public final class ActivityOptionsHelper {
    /**
     * Lets the sender of a PendingIntent started with these options launch activities from the
     * background.
     */
    public static void allowBackgroundActivityStart(ActivityOptions activityOptions) {
        activityOptions.setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
    }
}
