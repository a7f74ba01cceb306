package fragments

import androidx.fragment.app.Fragment

/** Producer of the owner of a fragment's ViewModels: [fragment] itself ([what] 3). */
class OwnerProducer(what: Int, private val fragment: Fragment) : () -> Any {
    override fun invoke(): Any = fragment
}
