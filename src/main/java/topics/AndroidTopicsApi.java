package topics;

import android.adservices.topics.TopicsManager;

import androidx.privacysandbox.ads.adservices.topics.TopicsManagerImplCommon;

public final class AndroidTopicsApi extends TopicsManagerImplCommon {
    /**
     * All behaviour comes from the served TopicsManagerImplCommon, built on the given manager.
     */
    public AndroidTopicsApi(TopicsManager topicsManager) {
        super(topicsManager);
    }
}
