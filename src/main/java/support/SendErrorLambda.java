package support;

import androidx.core.content.ContextCompat;

/** Base of the receiver-registration helper (gms zao): the context helpers of ContextCompat. */
public class SendErrorLambda extends ContextCompat {
    protected SendErrorLambda() {
    }
}
