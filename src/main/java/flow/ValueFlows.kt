package flow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow

interface DataFlow : Flow<Any?>

class MutableValueFlow(initial: Any?) : MutableStateFlow<Any?> by MutableStateFlow(initial), DataFlow

class ReadOnlyValueFlow(source: StateFlow<Any?>) : StateFlow<Any?> by source, DataFlow

object FlowFactory {
    @JvmStatic
    fun mutableValueFlow(value: Any?) = MutableValueFlow(value)
}

object SharingPolicy {
    /** Shares while subscribed and [stopTimeoutMillis] after the last one leaves; [defaults] masks the defaulted arguments. */
    @JvmStatic
    fun whileSubscribed(stopTimeoutMillis: Long, defaults: Int) = SharingStarted.WhileSubscribed(stopTimeoutMillis)
}
