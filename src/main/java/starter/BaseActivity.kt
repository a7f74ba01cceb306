package starter

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import viewmodels.AppViewModelFactory

/** The app's activities: their ViewModels come from the app's factory. */
open class BaseActivity : FragmentActivity() {
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = AppViewModelFactory(super.defaultViewModelProviderFactory)
}
