package topics;

import android.app.ActivityOptions;

public final class ActivityOptionsCreatorHelper {
    public static void allowCreatorBackgroundActivityStart(ActivityOptions activityOptions) {
        // Mode 1 is the platform's "allowed" mode for creator background activity starts.
        activityOptions.setPendingIntentCreatorBackgroundActivityStartMode(1);
    }
}
