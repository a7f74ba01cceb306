package components

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import generated.PremiumFragmentInjector

/** The context that [fragment]'s views see. */
class ComponentContextWrapper(base: Context, val fragment: Fragment) : ContextWrapper(base) {
    constructor(inflater: LayoutInflater, fragment: Fragment) : this(inflater.context, fragment)
}

/** The component of a fragment, made once per fragment. */
class FragmentComponents(fragment: Fragment) : PremiumFragmentInjector {
    fun generatedComponent(): Any = this

    companion object {
        /** The activity that [context] wraps, or null. */
        @JvmStatic
        fun findActivity(context: Context): Activity? {
            var current = context
            while (current !is Activity && current is ContextWrapper) current = current.baseContext
            return current as? Activity
        }
    }
}
