// Stand-in for Koin 0.9's org.koin.standalone.StandAloneContext (org.koin:koin-core 0.9.x): the one
// global container. No registry reachable from this build serves any org.koin 0.9 artifact, so
// this Koin-shaped container is compiled from source, with only the members the app uses.
package org.koin.standalone

import org.koin.core.BeanRegistry
import org.koin.dsl.context.ParameterMap
import org.koin.dsl.context.emptyParameters
import org.koin.dsl.module.Module
import org.koin.error.KoinNotStartedException
import org.koin.log.EmptyLogger
import org.koin.log.Logger
import kotlin.reflect.KClass

/** The global container that startKoin fills and that get()/inject()/viewModel() read. */
object StandAloneContext {
    @Volatile
    private var registry: BeanRegistry? = null

    /** Where the container's messages go. */
    @Volatile
    var logger: Logger = EmptyLogger()
        private set

    /**
     * Builds every module and makes their definitions resolvable. Starting again replaces the
     * previous container (as happens when a test process creates the Application more than once).
     */
    fun startKoin(
        modules: List<Module>,
        logger: Logger = EmptyLogger()
    ): BeanRegistry {
        this.logger = logger
        if (registry != null) logger.info("[Koin] restarting: the previous definitions are dropped")
        val contexts = modules.map { it() }
        val built = BeanRegistry(contexts, logger)
        registry = built
        logger.info("[Koin] started with ${built.definitions.size} definitions")
        return built
    }

    /** The started container, or null before startKoin. */
    fun registryOrNull(): BeanRegistry? = registry

    /** The instance registered for [clazz] (and [name], if non-empty). */
    fun <T : Any> get(clazz: KClass<T>, name: String = "", parameters: ParameterMap = emptyParameters()): T {
        val current = registry
            ?: throw KoinNotStartedException("Koin is not started: call startKoin before resolving ${clazz.java.name}")
        return current.resolve(clazz, name, parameters)
    }

    /** The instance registered for [T] (and [name], if non-empty). */
    inline fun <reified T : Any> get(name: String = "", noinline parameters: ParameterMap = emptyParameters()): T =
        get(T::class, name, parameters)
}
