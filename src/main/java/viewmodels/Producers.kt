package viewmodels

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/** The ViewModelStore of the [owner]. */
class StoreProducer(private val owner: Lazy<*>, what: Int) : () -> ViewModelStore {
    override fun invoke() = (owner.value as ViewModelStoreOwner).viewModelStore
}

/** The creation extras of the [owner], or none. */
class ExtrasProducer(private val owner: Lazy<*>, what: Int) : () -> CreationExtras {
    override fun invoke() =
        (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
}

/** The ViewModel factory of the [owner], else that of [fragment]. */
class FactoryProducer(private val fragment: Fragment, private val owner: Lazy<*>, what: Int) : () -> ViewModelProvider.Factory {
    override fun invoke() = (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        ?: fragment.defaultViewModelProviderFactory
}
