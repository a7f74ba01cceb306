package registry

import android.view.View
import androidx.lifecycle.q0_2
import androidx.savedstate.SavedStateRegistryOwner

/** An owner of saved state that the view tree can hold. */
interface RegistryOwner : SavedStateRegistryOwner

/** Steps of the view tree's SavedStateRegistryOwner lookup. */
object RegistryLookups {
    @JvmField val PARENT_VIEW = q0_2.R

    /** The SavedStateRegistryOwner a view holds itself, or null. */
    @JvmField val OWNER_TAG: (View) -> Any? = { it.getTag(androidx.savedstate.R.id.view_tree_saved_state_registry_owner) }
}
