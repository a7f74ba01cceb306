package sequences

object SequenceBuilders {
    @JvmStatic
    fun <T : Any> generate(seed: T?, next: (T) -> T?) = generateSequence(seed, next)
}

object SequenceOps {
    @JvmStatic
    fun <T, R : Any> mapNotNull(sequence: Sequence<T>, transform: (T) -> R?) = sequence.mapNotNull(transform)

    @JvmStatic
    fun <T> firstOrNull(sequence: Sequence<T>) = sequence.firstOrNull()
}
