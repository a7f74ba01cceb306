package lifecyclescope

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

object LifecycleScopes {
    @JvmStatic
    fun scopeOf(owner: LifecycleOwner) = owner.lifecycleScope
}
