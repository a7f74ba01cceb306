package com.google.android.gms.internal.play_billing

import android.view.View
import androidx.savedstate.SavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner

object L {
    /** Makes [owner] the saved-state owner of [view] and the views under it. */
    @JvmStatic
    fun n(view: View, owner: SavedStateRegistryOwner) = view.setViewTreeSavedStateRegistryOwner(owner)
}
