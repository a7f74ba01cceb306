package support

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import viewmodels.AppViewModelFactory

object SupportFunctions {
    /** The app's ViewModel factory for [fragment], handing other ViewModels to [delegate]. */
    @JvmStatic
    fun viewModelFactory(fragment: Fragment, delegate: ViewModelProvider.Factory) = AppViewModelFactory(delegate)
}
