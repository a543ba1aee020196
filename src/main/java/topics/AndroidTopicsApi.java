package topics;

import android.adservices.topics.TopicsManager;

public final class AndroidTopicsApi extends TopicsBase {
    /**
     * All behaviour comes from TopicsBase, built on the given manager.
     */
    public AndroidTopicsApi(TopicsManager topicsManager) {
        super(topicsManager);
    }
}
