package androidx.lifecycle

import android.view.View
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

/** An owner of ViewModels that the view tree can hold. */
interface p0_2 : ViewModelStoreOwner

/** Steps of the view tree's ViewModelStoreOwner lookup. */
object q0_2 {
    /** A view's parent view, or null at the root. */
    @JvmField val R: (View) -> View? = { it.parent as? View }

    /** The ViewModelStoreOwner a view holds itself, or null. */
    @JvmField val S: (View) -> Any? = { it.getTag(androidx.lifecycle.viewmodel.R.id.view_tree_view_model_store_owner) }
}

/** A ViewModel, created through the producers on first use. */
@Suppress("UNCHECKED_CAST")
class i0_2(
    viewModelClass: KClass<out ViewModel>,
    storeProducer: () -> ViewModelStore,
    factoryProducer: () -> ViewModelProvider.Factory,
    extrasProducer: () -> CreationExtras,
) : Lazy<ViewModel> by ViewModelLazy(viewModelClass as KClass<ViewModel>, storeProducer, factoryProducer, extrasProducer)
