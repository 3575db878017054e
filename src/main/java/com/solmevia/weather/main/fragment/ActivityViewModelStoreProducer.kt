/*
 * Lazily supplies the host activity's ViewModelStore, so ViewModels are shared across that
 * activity's fragments; requireActivity throws if the fragment is not attached.
 */
package com.solmevia.weather.main.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProducer(
    private val fragment: Fragment
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }

}
