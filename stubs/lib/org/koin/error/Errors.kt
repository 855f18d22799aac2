// Stand-in for Koin 0.9's resolution errors (org.koin:koin-core 0.9.x, org.koin.error). No registry
// reachable from this build serves org.koin 0.9, so the Koin-shaped container is built from source.
package org.koin.error

/** No definition matches the requested type (and name). */
class NoBeanDefFoundException(msg: String) : RuntimeException(msg)

/** Several definitions match and none is preferred. */
class DependencyResolutionException(msg: String) : RuntimeException(msg)

/** A definition (directly or indirectly) asked for itself while being created. */
class BeanInstanceCreationException(msg: String, cause: Throwable? = null) : RuntimeException(msg, cause)

/** get() was called on the global container before startKoin. */
class KoinNotStartedException(msg: String) : IllegalStateException(msg)
