// Stand-in for Koin 0.9's org.koin.android.ext.android (org.koin:koin-android 0.9.x), file
// AndroidExt.kt so that Java sees AndroidExtKt.startKoin(Application, List, Map, boolean, Logger).
// No registry reachable from this build serves any org.koin 0.9 artifact (io.insert-koin 2.x+ has
// a different API), so this Koin-shaped container is compiled from source, with only the members
// the app uses.
package org.koin.android.ext.android

import android.app.Application
import android.content.ComponentCallbacks
import org.koin.android.logger.AndroidLogger
import org.koin.dsl.context.ParameterMap
import org.koin.dsl.context.emptyParameters
import org.koin.dsl.module.Module
import org.koin.dsl.module.applicationContext
import org.koin.log.Logger
import org.koin.standalone.StandAloneContext
import android.content.Context as AndroidContext

/**
 * Starts the global container with [modules], plus a module that provides this Application as
 * both `Application` and `android.content.Context`. Nothing reads Koin properties, so
 * [extraProperties] and [loadProperties] are taken and not kept.
 */
fun Application.startKoin(
    modules: List<Module>,
    extraProperties: Map<String, Any> = HashMap(),
    loadProperties: Boolean = false,
    logger: Logger = AndroidLogger()
) {
    val app = this
    val androidModule: Module = applicationContext {
        bean<Application> { app }
        bean<AndroidContext> { app }
    }
    StandAloneContext.startKoin(listOf(androidModule) + modules, logger)
}

/**
 * Lazily resolves [T] (and [name], if non-empty) from the global container on first access, e.g.
 * `val moshi: Moshi by inject()` in a Fragment, Activity, Service or Application.
 */
inline fun <reified T : Any> ComponentCallbacks.inject(
    name: String = "",
    noinline parameters: ParameterMap = emptyParameters()
): Lazy<T> = lazy { StandAloneContext.get(T::class, name, parameters) }

