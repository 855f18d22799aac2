// Stand-in for Koin 0.9's org.koin.dsl.definition.BeanDefinition (org.koin:koin-core 0.9.x). No
// registry reachable from this build serves org.koin 0.9, so the container is compiled from source.
package org.koin.dsl.definition

import org.koin.dsl.context.Context
import kotlin.reflect.KClass

/** How often a definition's lambda runs. */
enum class Kind {
    /** Once: the first instance is kept and handed out afterwards (`bean { }`). */
    SINGLE,
    /** On every request (`viewModel { }`). */
    FACTORY
}

/**
 * One registered definition: the declared type [clazz], an optional [name] ("" for none), and the
 * lambda that builds the instance. The lambda runs with the declaring [Context] as receiver, so
 * `get()` inside it resolves other definitions.
 */
class BeanDefinition<T : Any>(
    val clazz: KClass<T>,
    val name: String,
    val kind: Kind,
    private val owner: Context,
    private val definition: Context.() -> T
) {
    @Volatile
    private var instance: T? = null

    /** Builds (FACTORY) or returns the one instance (SINGLE). */
    fun resolveInstance(): T {
        if (kind == Kind.FACTORY) return owner.definition()
        instance?.let { return it }
        synchronized(this) {
            instance?.let { return it }
            val created = owner.definition()
            instance = created
            return created
        }
    }

    override fun toString(): String =
        "${kind.name.lowercase()}[type=${clazz.java.name}" + (if (name.isNotEmpty()) ", name='$name'" else "") + "]"
}
