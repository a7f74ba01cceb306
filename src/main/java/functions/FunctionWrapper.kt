/*
 * Forwards each call to the wrapped function and returns its result.
 */
package functions

class FunctionWrapper(private val function: () -> Any?, what: Int) : () -> Any? {
    override fun invoke() = function()
}
