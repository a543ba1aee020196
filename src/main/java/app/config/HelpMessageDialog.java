package app.config;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * The dialog's help message line: a shown message is cleared again by resetRunnable.
 */
public class HelpMessageDialog {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public TextView messageView;
    public final Runnable resetRunnable = () -> {
        if (messageView != null) {
            messageView.setText(null);
        }
    };

    public HelpMessageDialog(TextView messageView) {
        this.messageView = messageView;
    }
}
