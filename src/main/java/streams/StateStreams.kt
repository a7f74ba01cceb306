@file:JvmName("StateStreams")

package streams

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.onEach

/** The read side of a state flow. */
interface StateStream : StateFlow<Any?>

class MutableStateStream(initial: Any?) : MutableStateFlow<Any?> by MutableStateFlow(initial), StateStream

/** A read-only view of [source]: holders of it cannot set the value. */
class ReadOnlyStateStream(source: StateFlow<Any?>) : StateFlow<Any?> by source, StateStream

/** [upstream] with [action] run on each value before it is passed on (`onEach`); [kind] 1 is the only one used. */
class TransformedStream(upstream: Flow<Any?>, action: suspend (Any?) -> Unit, kind: Int) : Flow<Any?> by upstream.onEach(action)

fun create(value: Any?) = MutableStateStream(value)
