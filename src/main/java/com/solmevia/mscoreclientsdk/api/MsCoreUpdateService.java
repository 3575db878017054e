package com.solmevia.mscoreclientsdk.api;

import androidx.annotation.Keep;

import c2.RestartableService;

/**
 * The MsCore update service as the client sees it.
 */
@Keep
public interface MsCoreUpdateService extends RestartableService {
}
