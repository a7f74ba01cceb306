package support

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.l0_2
import values.LazyValue

object SupportFunctions {
    /** The app's ViewModel factory for [fragment], handing other ViewModels to [delegate]. */
    @JvmStatic
    fun viewModelFactory(fragment: Fragment, delegate: ViewModelProvider.Factory) = l0_2(delegate)

    @JvmStatic
    fun lazy(initializer: () -> Any?) = LazyValue(initializer)
}
