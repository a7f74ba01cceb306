package combine

import flow.DataFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/** The latest values of the three [flows], passed through [combiner] whenever one of them emits. */
class ArrayCombineFlow(flows: Array<DataFlow>, combiner: suspend (Any?, Any?, Any?) -> Any?, count: Int) :
    Flow<Any?> by combine(flows.asList(), { values: Array<Any?> -> combiner(values[0], values[1], values[2]) })
