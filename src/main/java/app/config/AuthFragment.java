package app.config;

import androidx.fragment.app.Fragment;

/**
 * Runs one authentication for its client: errors go to its help dialog while one is up, and a
 * cancel stops the authentication.
 */
public class AuthFragment extends Fragment {
    public AuthViewModel viewModel = new AuthViewModel();
    public HelpMessageDialog helpDialog = null;

    public boolean shouldShowErrorText() {
        return helpDialog != null;
    }

    /**
     * Shows text in the help dialog until the dialog resets it.
     */
    public void showErrorText(CharSequence text) {
        new DelayedTextUpdater(helpDialog).onChanged(text);
    }

    /**
     * Stops the running authentication; canceledFrom tells where the cancel came from (1: from
     * inside the library).
     */
    public void cancelAuthentication(int canceledFrom) {
        viewModel.awaitingResult = false;
        viewModel.cancellationSignal.cancel();
    }

    /**
     * Closes the help dialog and removes this fragment from its activity.
     */
    public void dismiss() {
        helpDialog = null;
        if (isAdded()) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
