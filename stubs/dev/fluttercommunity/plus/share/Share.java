// Stand-in for the share_plus plug-in's Share: a and b are the bodies of its two lazy values, the
// cache folder that shared files are copied to and the PendingIntent mutability flag.
package dev.fluttercommunity.plus.share;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import java.io.File;

public class Share {
    private final Context context;

    public Share(Context context) {
        this.context = context;
    }

    public static File a(Share share) {
        return new File(share.context.getCacheDir(), "share_plus");
    }

    public static int b() {
        return Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0;
    }
}
