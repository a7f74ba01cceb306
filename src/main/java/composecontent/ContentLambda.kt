package composecontent

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/** The composable [block] under the group [key], recomposed on its own when [tracked]. */
class ContentLambda(key: Int, block: Any, tracked: Boolean) : (Composer, Int) -> Unit {
    private val lambda = composableLambdaInstance(key, tracked, block)

    override fun invoke(composer: Composer, changed: Int) {
        lambda(composer, changed)
    }
}
