package com.solmevia.mscoreclientsdk.api;

import androidx.annotation.Keep;

import c2.RestartableService;

/**
 * The MsCore activation service as the client sees it.
 */
@Keep
public interface MsCoreIActivateService extends RestartableService {
}
