/*
 * Lets StatsUtils.insertSubEvent suspend and resume. On resume, invokeSuspend stores the delivered
 * value, flags label and calls insertSubEvent again with null arguments. Because this object is
 * passed along, the saved DAO and event stay reachable.
 */
package analytics;

import app.stats.dao.SubEventDao;

import com.pelririx.android.stats.StatsUtils;
import com.pelririx.android.stats.events.SubEvent;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Saved state of StatsUtils.insertSubEvent; subEventDao and subEvent survive across the suspension.
 */
public final class InsertSubEventCont extends ContinuationImpl {
    public SubEventDao subEventDao;
    public SubEvent subEvent;
    public int label;
    public final StatsUtils owner;
    public Object result;

    public InsertSubEventCont(StatsUtils statsUtils, Continuation continuation) {
        super(continuation);
        this.owner = statsUtils;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        // Stored first so the outcome of the awaited step is available on re-entry; the flag on
        // label is set next.
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.insertSubEvent(null, null, this);
    }
}
