package treeowners

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeLifecycleOwner

object ViewTreeLifecycle {
    @JvmStatic
    fun getOwner(view: View) = view.findViewTreeLifecycleOwner()

    @JvmStatic
    fun setOwner(view: View, owner: LifecycleOwner) = view.setViewTreeLifecycleOwner(owner)
}
