// Stand-in for Koin 0.9's org.koin.dsl.module (org.koin:koin-core 0.9.x). No registry reachable
// from this build serves any org.koin 0.9 artifact, so this Koin-shaped container is compiled from
// source, with only the members the app uses.
package org.koin.dsl.module

import org.koin.dsl.context.Context

/** A module: builds a fresh [Context] holding its definitions (Java sees a Function0<Context>). */
typealias Module = () -> Context

/** Declares a module: `val m = applicationContext { bean { X() }; factory { Y(get()) } }`. */
fun applicationContext(init: Context.() -> Unit): Module = { Context().apply(init) }
