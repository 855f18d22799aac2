// Part of a stand-in for Koin 0.9 (org.koin:koin-core 0.9.x): the lookup table behind get(). No
// registry reachable from this build serves org.koin 0.9, so the container is compiled from source.
package org.koin.core

import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterMap
import org.koin.dsl.definition.BeanDefinition
import org.koin.error.BeanInstanceCreationException
import org.koin.error.DependencyResolutionException
import org.koin.error.NoBeanDefFoundException
import org.koin.log.EmptyLogger
import org.koin.log.Logger
import kotlin.reflect.KClass

/**
 * The definitions of a set of [Context]s, looked up by type and name.
 *
 * Lookup: the definitions declared with exactly the requested type come first; only if there are
 * none, the definitions whose type is a subtype of it. A non-empty name must match exactly. With
 * an empty name and several candidates, the unnamed ones are preferred; if that still leaves more
 * than one, resolution fails. A later definition of the same type and name replaces an earlier one.
 */
class BeanRegistry(contexts: List<Context>, private val logger: Logger = EmptyLogger()) {

    val definitions: List<BeanDefinition<*>>

    private val resolving = object : ThreadLocal<ArrayList<BeanDefinition<*>>>() {
        override fun initialValue() = ArrayList<BeanDefinition<*>>()
    }

    init {
        val all = LinkedHashMap<Pair<KClass<*>, String>, BeanDefinition<*>>()
        for (context in contexts) {
            for (def in context.definitions) {
                val key = def.clazz to def.name
                if (all.containsKey(key)) logger.info("[Koin] overriding $def")
                all.remove(key)
                all[key] = def
                logger.debug("[Koin] declared $def")
            }
        }
        definitions = all.values.toList()
    }

    /** The definition that [clazz]/[name] resolves to. */
    fun findDefinition(clazz: KClass<*>, name: String): BeanDefinition<*> {
        val named = { d: BeanDefinition<*> -> name.isEmpty() || d.name == name }
        var candidates = definitions.filter { it.clazz == clazz && named(it) }
        if (candidates.isEmpty()) {
            candidates = definitions.filter { clazz.java.isAssignableFrom(it.clazz.java) && named(it) }
        }
        if (candidates.size > 1 && name.isEmpty()) {
            val unnamed = candidates.filter { it.name.isEmpty() }
            if (unnamed.isNotEmpty()) candidates = unnamed
        }
        return when (candidates.size) {
            0 -> throw NoBeanDefFoundException(
                "No definition found for type '${clazz.java.name}'" +
                    (if (name.isNotEmpty()) " and name '$name'" else "") +
                    " - check the modules given to startKoin"
            )
            1 -> candidates[0]
            else -> throw DependencyResolutionException(
                "Several definitions match type '${clazz.java.name}': $candidates - give a name"
            )
        }
    }

    /** Finds the definition for [clazz]/[name] and returns its instance. */
    @Suppress("UNUSED_PARAMETER")
    fun <T : Any> resolve(clazz: KClass<T>, name: String, parameters: ParameterMap): T {
        // The app's definitions take no parameters; the map is accepted for API shape only.
        val def = findDefinition(clazz, name)
        val stack = resolving.get()
        if (stack.contains(def)) {
            throw BeanInstanceCreationException(
                "Cyclic dependency: " + (stack + def).joinToString(" -> ")
            )
        }
        stack.add(def)
        try {
            val instance = try {
                def.resolveInstance()
            } catch (e: BeanInstanceCreationException) {
                throw e
            } catch (e: NoBeanDefFoundException) {
                throw e
            } catch (e: DependencyResolutionException) {
                throw e
            } catch (e: Exception) {
                throw BeanInstanceCreationException("Could not create $def: $e", e)
            }
            @Suppress("UNCHECKED_CAST")
            return clazz.javaObjectType.cast(instance) as T
        } finally {
            stack.removeAt(stack.size - 1)
        }
    }
}
