package registry

import android.view.View
import viewtree.ViewModelStoreLookups

/** Steps of the view tree's SavedStateRegistryOwner lookup. */
object RegistryLookups {
    @JvmField val PARENT_VIEW = ViewModelStoreLookups.PARENT_VIEW

    /** The SavedStateRegistryOwner a view holds itself, or null. */
    @JvmField val OWNER_TAG: (View) -> Any? = { it.getTag(androidx.savedstate.R.id.view_tree_saved_state_registry_owner) }
}
