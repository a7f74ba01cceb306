package values

class LazyValue(initializer: () -> Any?) : Lazy<Any?> by lazy(initializer)
