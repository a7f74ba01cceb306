package activitylambdas

import androidx.activity.ComponentActivity

/** Producer of [activity]'s ViewModel factory ([what] 6) or of its ViewModelStore (7). */
class ComponentActivityLambda(private val activity: ComponentActivity, private val what: Int) : () -> Any {
    override fun invoke(): Any = if (what == 6) activity.defaultViewModelProviderFactory else activity.viewModelStore
}
