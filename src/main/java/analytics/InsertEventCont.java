/*
 * Carries the paused state of StatsUtils.insertEvent. The event being inserted is kept here,
 * together with the resume label and the value delivered when the call resumes.
 */
package analytics;

import com.pelririx.android.stats.StatsUtils;
import com.pelririx.android.stats.events.Event;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class InsertEventCont extends ContinuationImpl {
    public Event event;
    public int label;
    public final StatsUtils owner;
    public Object result;

    public InsertEventCont(StatsUtils statsUtils, Continuation continuation) {
        super(continuation);
        this.owner = statsUtils;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit flags a resume before insertEvent is re-entered with null arguments and
        // this object.
        this.label |= Integer.MIN_VALUE;
        return this.owner.insertEvent(null, null, this);
    }
}
