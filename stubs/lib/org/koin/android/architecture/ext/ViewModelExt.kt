// Stand-in for Koin 0.9's org.koin.android.architecture.ext (org.koin:koin-android-architecture
// 0.9.x), over androidx.lifecycle instead of android.arch.lifecycle. No registry reachable from this
// build serves any org.koin 0.9 artifact (and the real one was support-library based), so this
// Koin-shaped container is compiled from source, with only the members the app uses.
package org.koin.android.architecture.ext

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterMap
import org.koin.dsl.context.emptyParameters
import org.koin.dsl.definition.BeanDefinition
import org.koin.dsl.definition.Kind
import org.koin.standalone.StandAloneContext
import kotlin.reflect.KClass

/**
 * Declares a ViewModel in a module: `viewModel { MyViewModel(get()) }`. It is a factory; the
 * owner's ViewModelStore keeps the one instance per owner.
 */
inline fun <reified T : ViewModel> Context.viewModel(
    name: String = "",
    noinline definition: Context.() -> T
): BeanDefinition<T> = provide(T::class, name, Kind.FACTORY, definition)

/** `val vm: X by viewModel()` in an Activity or Fragment: the ViewModel scoped to this owner. */
inline fun <reified T : ViewModel> LifecycleOwner.viewModel(
    key: String? = null,
    name: String? = null,
    noinline parameters: ParameterMap = emptyParameters()
): Lazy<T> = viewModelByClass(false, T::class, key, name, parameters)

/** `val vm: X by sharedViewModel()` in a Fragment: the ViewModel scoped to its Activity. */
inline fun <reified T : ViewModel> Fragment.sharedViewModel(
    key: String? = null,
    name: String? = null,
    noinline parameters: ParameterMap = emptyParameters()
): Lazy<T> = viewModelByClass(true, T::class, key, name, parameters)

/**
 * The ViewModel of class [clazz], created on first access from its registered definition (by
 * type, and [name] if given) and kept in the ViewModelStore of this owner, or of the Fragment's
 * Activity when [fromActivity] is true. [key] is the ViewModelProvider key (the default is used
 * when null).
 */
fun <T : ViewModel> LifecycleOwner.viewModelByClass(
    fromActivity: Boolean,
    clazz: KClass<T>,
    key: String? = null,
    name: String? = null,
    parameters: ParameterMap = emptyParameters()
): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) { getViewModelByClass(fromActivity, clazz, key, name, parameters) }

private fun <T : ViewModel> LifecycleOwner.getViewModelByClass(
    fromActivity: Boolean,
    clazz: KClass<T>,
    key: String? = null,
    name: String? = null,
    parameters: ParameterMap = emptyParameters()
): T {
    val owner: ViewModelStoreOwner = when {
        fromActivity && this is Fragment -> requireActivity()
        this is ViewModelStoreOwner -> this
        else -> throw IllegalStateException("${javaClass.name} has no ViewModelStore to keep ${clazz.java.name} in")
    }
    val provider = ViewModelProvider(owner, KoinViewModelFactory(name ?: "", parameters))
    return if (key != null) provider.get(key, clazz.java) else provider.get(clazz.java)
}

/** Builds a ViewModel from the definition registered for the requested class (and name). */
private class KoinViewModelFactory(
    private val name: String,
    private val parameters: ParameterMap
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        StandAloneContext.get(modelClass.kotlin, name, parameters)
}
