/*
 * Creates ViewModels from a map of injected providers. It looks up the requested class exactly
 * first, then falls back to any registered subclass, and throws IllegalArgumentException when
 * neither matches.
 */
package com.solnonia.vtlib.di.factories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import javax.inject.Provider

class VtViewModelFactory(
    private val creators: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Fall back to a provider registered for a subtype of the requested class
        val creator = this.creators[modelClass] ?: this.creators.entries.firstOrNull {
            // If several registered classes are subclasses, the first one in the map's iteration
            // order wins.
            modelClass.isAssignableFrom(it.key)
        }?.value ?: throw IllegalArgumentException("unknown model class $modelClass")

        // A fresh get on the provider supplies the instance.
        return creator.get() as T
    }
}
