/*
 * Keeps the paused state of StatsUtils.deleteEvents: the event list, the resume point in label and
 * the value delivered on resume. These let the method continue from where it suspended.
 */
package analytics;

import com.pelririx.android.stats.StatsUtils;

import java.util.ArrayList;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DeleteEventsCont extends ContinuationImpl {
    public ArrayList eventList;
    public int label;
    public final StatsUtils owner;
    public Object result;

    public DeleteEventsCont(StatsUtils statsUtils, Continuation continuation) {
        super(continuation);
        this.owner = statsUtils;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks this object as being resumed before deleteEvents is entered
        // again with null arguments and this object as its continuation.
        this.label |= Integer.MIN_VALUE;
        return this.owner.deleteEvents(null, null, this);
    }
}
