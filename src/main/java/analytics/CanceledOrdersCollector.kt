package analytics

import android.content.Context
import com.pelririx.android.stats.StatsUtils
import kotlinx.coroutines.CoroutineScope

/**
 * Collects the stored orders that are no longer active: first the in-app order ids, second the
 * subscription order ids.
 */
internal class CanceledOrdersCollector {
    suspend operator fun invoke(
        scope: CoroutineScope,
        userContext: Context,
        listOfCurrentIapOrderIds: List<String>,
        listOfCurrentExtractedSubsOrderIds: List<String>,
    ): Pair<Set<String>, Set<String>> = Pair(
        StatsUtils.getAllIapEvents(userContext).map { it.orderId }.toSet() - listOfCurrentIapOrderIds.toSet(),
        StatsUtils.getAllSubEvents(userContext).map { it.orderId }.toSet() - listOfCurrentExtractedSubsOrderIds.toSet(),
    )
}
