package app.config;

import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.concurrent.Executor;

/**
 * The state of one authentication: whether the client awaits a result, where and to whom results
 * go, the signal that cancels it, and the one-shot failure and cancel signals its observers handle.
 */
public class AuthViewModel extends ViewModel {
    public boolean awaitingResult = false;
    public Executor executor = null;
    public BiometricPrompt.AuthenticationCallback clientCallback = null;
    public CancellationSignal cancellationSignal = new CancellationSignal();
    public MutableLiveData<Boolean> failureLiveData = null;
    public MutableLiveData<Boolean> cancelLiveData = null;

    /**
     * Runs each task on the main thread, for clients that give no executor.
     */
    public static class DefaultExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable runnable) {
            handler.post(runnable);
        }
    }

    /**
     * Sets the value at once on the main thread and posts it from any other.
     */
    public static <T> void updateValue(MutableLiveData<T> liveData, T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(value);
        } else {
            liveData.postValue(value);
        }
    }
}
