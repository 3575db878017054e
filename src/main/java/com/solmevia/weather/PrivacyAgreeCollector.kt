package com.solmevia.weather

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.z_2

internal class PrivacyAgreeCollector(private val activity: SingleCityActivity) : FlowCollector<Boolean?> {
    override suspend fun emit(value: Boolean?) {
        val isAgreePrivacy = value ?: false
        if (isAgreePrivacy) {
            SingleCityActivity.showCityPanel(activity, activity.areaInfo)
        } else {
            z_2.w(
                activity,
                positive = WithdrawPrivacyDialogListener(activity, 0),
                negative = UseBaseFuncDialogListener(activity, 0),
            )
        }
    }
}
