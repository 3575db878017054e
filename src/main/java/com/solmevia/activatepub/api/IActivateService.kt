package com.solmevia.activatepub.api

import androidx.annotation.Keep
import com.solmevia.skyranger.annotation.type.ValidityCheck

/**
 * The MsCore host's device activation service, reached through SkyRanger.
 */
@Keep
@ValidityCheck
interface IActivateService
