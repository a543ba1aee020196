package app.config;

import android.hardware.biometrics.BiometricPrompt;

/**
 * Tells the fragment's client that an authentication attempt failed.
 */
public class FailureTask implements Runnable {
    private final AuthFragment fragment;

    public FailureTask(AuthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        BiometricPrompt.AuthenticationCallback callback = fragment.viewModel.clientCallback;
        if (callback != null) {
            callback.onAuthenticationFailed();
        }
    }
}
