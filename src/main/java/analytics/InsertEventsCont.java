/*
 * Carries the paused state of StatsUtils.insertEvents. The array of events is kept here, together
 * with the resume label and the value delivered when the batch call resumes.
 */
package analytics;

import com.pelririx.android.stats.StatsUtils;
import com.pelririx.android.stats.events.Event;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class InsertEventsCont extends ContinuationImpl {
    public Event[] events;
    public int label;
    public final StatsUtils owner;
    public Object result;

    public InsertEventsCont(StatsUtils statsUtils, Continuation continuation) {
        super(continuation);
        this.owner = statsUtils;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-enters insertEvents with null arguments after flagging the resume, passing this
        // object as its continuation.
        return this.owner.insertEvents(null, null, this);
    }
}
