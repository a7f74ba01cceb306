@file:JvmName("StreamJobs")

package streamlaunch

import jobs.StandaloneJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn

/** Collects [flow] in [scope] until the returned job is cancelled or the scope ends. */
fun launchIn(flow: Flow<*>, scope: CoroutineScope) = StandaloneJob(flow.launchIn(scope))
