/*
 * Lets the creator of a PendingIntent started with these options launch activities from the
 * background.
 */
package topics;

import android.app.ActivityOptions;

public final class ActivityOptionsCreatorHelper {
    public static void allowCreatorBackgroundActivityStart(ActivityOptions activityOptions) {
        activityOptions.setPendingIntentCreatorBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
    }
}
