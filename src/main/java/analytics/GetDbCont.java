/*
 * Carries the paused state of StatsUtils.getDb. The context and a kotlinx Mutex are kept here
 * along with the resume label and result, so the method still has them after it resumes.
 */
package analytics;

import android.content.Context;

import com.pelririx.android.stats.StatsUtils;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlinx.coroutines.sync.Mutex;

public final class GetDbCont extends ContinuationImpl {
    public Context context;
    public Mutex mutex;
    public int label;
    public final StatsUtils owner;
    public Object result;

    public GetDbCont(StatsUtils statsUtils, Continuation continuation) {
        super(continuation);
        this.owner = statsUtils;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit flags a resume before getDb is re-entered with a null argument and this
        // object.
        this.label |= Integer.MIN_VALUE;
        return this.owner.getDb(null, this);
    }
}
