/*
 * An abstract source of topics. getTopics takes a request and a Kotlin continuation, the shape of
 * a suspend function.
 */
package topics;

import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest;
import androidx.privacysandbox.ads.adservices.topics.GetTopicsResponse;

import kotlin.coroutines.Continuation;

public abstract class TopicsApi {
    public abstract Object getTopics(GetTopicsRequest request, Continuation<? super GetTopicsResponse> continuation);
}
