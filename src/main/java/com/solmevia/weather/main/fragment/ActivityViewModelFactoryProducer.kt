/*
 * Lazily supplies the host activity's default ViewModel factory for activity-scoped ViewModels;
 * requireActivity throws if the fragment is not yet attached.
 */
package com.solmevia.weather.main.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProducer(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }

}
