// Stand-in for Koin 0.9's org.koin.dsl.context (org.koin:koin-core 0.9.x): the DSL receiver of
// applicationContext { }. No registry reachable from this build serves any org.koin 0.9 artifact
// (io.insert-koin 2.x+ has a different API), so this Koin-shaped container is compiled from
// source, with only the members the app uses.
package org.koin.dsl.context

import org.koin.core.BeanRegistry
import org.koin.dsl.definition.BeanDefinition
import org.koin.dsl.definition.Kind
import org.koin.standalone.StandAloneContext
import kotlin.reflect.KClass

/** Lazily supplied parameters for a definition; the app only passes [emptyParameters] through. */
typealias ParameterMap = () -> Map<String, Any>

private val EMPTY_PARAMETERS: ParameterMap = { emptyMap() }

/** No parameters. */
fun emptyParameters(): ParameterMap = EMPTY_PARAMETERS

/**
 * A module's body: the definitions it declares, and the `get()` used inside definition lambdas.
 *
 * `get()` resolves through the global container once [StandAloneContext.startKoin] has run (so a
 * definition can use what another module declares); before that it resolves among this context's
 * own definitions.
 */
class Context {
    private val declared = ArrayList<BeanDefinition<*>>()

    /** The definitions declared here, in declaration order. */
    val definitions: List<BeanDefinition<*>> get() = declared

    /** Declares a singleton: [definition] runs once, on first request. */
    inline fun <reified T : Any> bean(name: String = "", noinline definition: Context.() -> T): BeanDefinition<T> =
        provide(T::class, name, Kind.SINGLE, definition)

    /** Registers a definition of type [clazz]; [bean] and `viewModel { }` call this. */
    fun <T : Any> provide(clazz: KClass<T>, name: String, kind: Kind, definition: Context.() -> T): BeanDefinition<T> {
        val def = BeanDefinition(clazz, name, kind, this, definition)
        declared.add(def)
        return def
    }

    /** The instance registered for type [T] (and [name], if given). */
    inline fun <reified T : Any> get(name: String = "", noinline parameters: ParameterMap = emptyParameters()): T =
        getByClass(T::class, name, parameters)

    /** The instance registered for [clazz] (and [name], if given). */
    fun <T : Any> getByClass(clazz: KClass<T>, name: String = "", parameters: ParameterMap = emptyParameters()): T {
        val registry = StandAloneContext.registryOrNull() ?: BeanRegistry(listOf(this))
        return registry.resolve(clazz, name, parameters)
    }
}
