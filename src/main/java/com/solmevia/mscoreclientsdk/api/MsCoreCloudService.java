package com.solmevia.mscoreclientsdk.api;

import androidx.annotation.Keep;

import c2.RestartableService;

/**
 * The MsCore cloud sync service as the client sees it.
 */
@Keep
public interface MsCoreCloudService extends RestartableService {
}
