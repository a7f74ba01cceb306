package viewtree

import android.view.View
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner

object ViewTreeViewModelStore {
    @JvmStatic
    fun setOwner(view: View, owner: ViewModelStoreOwner) = view.setViewTreeViewModelStoreOwner(owner)
}
