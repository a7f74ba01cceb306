package reflection

object ClassReferences {
    @JvmStatic
    fun <T : Any> kotlinClassOf(javaClass: Class<T>) = javaClass.kotlin
}
