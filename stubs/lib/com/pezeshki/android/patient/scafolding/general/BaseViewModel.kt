// Stand-in for com.pezeshki.android.patient.scafolding.general.BaseViewModel, a class from a
// private, unpublished code base: no registry (nor any public source) reachable from this build
// has it. Written from the app's call sites (subclasses add their Rx subscriptions to disposables).
package com.pezeshki.android.patient.scafolding.general

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable

/** A ViewModel that disposes of the Rx subscriptions added to [disposables] when it is cleared. */
open class BaseViewModel : ViewModel() {
    val disposables = CompositeDisposable()

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
