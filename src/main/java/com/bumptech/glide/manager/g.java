package com.bumptech.glide.manager;

import app.service.providers.MsCoreService;
import app.service.providers.ServiceCache;

/**
 * The app's own helpers of this name (not Glide's); also the base class of the MsCore managers.
 */
public class g {

    /** The MsCoreService of a provider, or null while it isn't connected. */
    public static MsCoreService k(String providerName) {
        return ServiceCache.entries.get(providerName);
    }
}
