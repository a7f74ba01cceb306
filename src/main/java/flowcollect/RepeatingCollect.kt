package flowcollect

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.Continuation

/** Collects [flow] into [collector] each time [owner] is started, and stops while it is stopped. */
class RepeatingCollect(
    private val owner: LifecycleOwner,
    private val flow: Flow<Any?>,
    private val collector: FlowCollector<Any?>,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) =
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) { flow.collect(collector) }
}
