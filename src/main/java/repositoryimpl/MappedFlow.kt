package repositoryimpl

import billing.BillingDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Purchases mapped: [step] 0 keeps the completed purchases of a list, 1 tells whether a list holds any. */
class MappedFlow(upstream: Flow<*>, step: Int) : Flow<Any?> by upstream.map({ value ->
    val list = value as List<*>
    if (step == 0) BillingDataSource.completed(list) else list.isNotEmpty()
})
