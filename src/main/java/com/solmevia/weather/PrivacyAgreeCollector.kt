package com.solmevia.weather

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.WeatherHelpers

internal class PrivacyAgreeCollector(private val activity: SingleCityActivity) : FlowCollector<Boolean?> {
    override suspend fun emit(value: Boolean?) {
        val isAgreePrivacy = value ?: false
        if (isAgreePrivacy) {
            SingleCityActivity.showCityPanel(activity, activity.areaInfo)
        } else {
            WeatherHelpers.showPrivacyDialog(
                activity,
                positive = WithdrawPrivacyDialogListener(activity, 0),
                negative = UseBaseFuncDialogListener(activity, 0),
            )
        }
    }
}
