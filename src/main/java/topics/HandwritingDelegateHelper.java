package topics;

import android.widget.EditText;

public final class HandwritingDelegateHelper {
    /**
     * Marks the given EditText as a handwriting delegate.
     */
    public static void enableHandwritingDelegate(EditText editText) {
        editText.setIsHandwritingDelegate(true);
    }
}
