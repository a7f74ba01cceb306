package jobs

import kotlinx.coroutines.Job
import java.util.concurrent.CancellationException

/** A running collection that its owner can stop. */
class StandaloneJob(private val job: Job) {
    fun cancel(cause: CancellationException?) = job.cancel(cause)
}
