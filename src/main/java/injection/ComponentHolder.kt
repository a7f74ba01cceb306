/*
 * Implementers return their component as Any, so callers cast it themselves.
 */
package injection

interface ComponentHolder {
    fun generatedComponent(): Any
}
