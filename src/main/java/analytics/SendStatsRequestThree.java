/*
 * Wraps one StatsUtils.sendStatsRequest call in a coroutine body that takes a scope and a
 * continuation. The Context captured at construction is shared by every copy that create makes, so
 * each run sends the request for the same context.
 */
package analytics;

import android.content.Context;

import com.pelririx.android.stats.StatsUtils;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class SendStatsRequestThree extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;

    public SendStatsRequestThree(Context context, Continuation continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new SendStatsRequestThree(this.context, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Builds a new instance and runs its body at once with Unit as the resume value.
        return ((SendStatsRequestThree) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineState = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if resumed with a failure. Otherwise it calls sendStatsRequest and returns Unit
        // without suspending.
        ResultKt.throwOnFailure(obj);
        StatsUtils.INSTANCE.sendStatsRequest(this.context);
        return Unit.INSTANCE;
    }
}
