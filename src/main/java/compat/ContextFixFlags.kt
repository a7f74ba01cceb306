package compat

import android.content.Context

object ContextFixFlags {
    /** Whether a fragment keeps its context after it is detached; this app never asks for that. */
    @JvmStatic
    fun isEnabled(context: Context?) = false
}
