package lambdas

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

/** Producer of [activity]'s ViewModel creation extras ([what] 1). */
class ActivityLambda(private val activity: ComponentActivity, what: Int) : () -> CreationExtras {
    override fun invoke() = activity.defaultViewModelCreationExtras
}
