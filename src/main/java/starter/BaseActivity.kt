package starter

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.l0_2
import androidx.lifecycle.p0_2
import registry.RegistryOwner

/** The app's activities: their ViewModels come from the app's factory. */
open class BaseActivity : FragmentActivity(), p0_2, RegistryOwner {
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = l0_2(super.defaultViewModelProviderFactory)
}
