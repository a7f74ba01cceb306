package starter

import android.util.Log
import com.video.butterflyplayer.activities.starter.StartViewModel
import com.video.butterflyplayer.activities.starter.StartingActivity
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.Continuation

/** Turns each billing state (null until known, then whether premium is owned) into the start state. */
class StartBillingAction(private val viewModel: StartViewModel, continuation: Continuation<*>?) : suspend (Any?) -> Unit {
    override suspend fun invoke(billingState: Any?) {
        viewModel.startState.value = billingState
    }
}

/** Receives the start states in [activity] and logs them. */
class StartStateCollector(private val activity: StartingActivity, continuation: Continuation<*>?) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        Log.i(activity.localClassName, "start state: $value")
    }
}
