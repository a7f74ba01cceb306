package viewtree

import android.view.View

/** Steps of the view tree's ViewModelStoreOwner lookup. */
object ViewModelStoreLookups {
    /** A view's parent view, or null at the root. */
    @JvmField val PARENT_VIEW: (View) -> View? = { it.parent as? View }

    /** The ViewModelStoreOwner a view holds itself, or null. */
    @JvmField val OWNER_TAG: (View) -> Any? = { it.getTag(androidx.lifecycle.viewmodel.R.id.view_tree_view_model_store_owner) }
}
