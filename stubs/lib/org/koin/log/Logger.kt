// Stand-in for Koin 0.9's org.koin.log.Logger (org.koin:koin-core 0.9.x). No registry reachable
// from this build serves any org.koin 0.9 artifact (and io.insert-koin 2.x+ has a different API),
// so this small Koin-shaped container is compiled from source instead. Only what the app uses.
package org.koin.log

/** Receives the container's diagnostic messages. */
interface Logger {
    fun debug(msg: String)
    fun info(msg: String)
    fun err(msg: String)
}

/** Drops every message; the default when the container is started outside Android. */
class EmptyLogger : Logger {
    override fun debug(msg: String) {}
    override fun info(msg: String) {}
    override fun err(msg: String) {}
}
