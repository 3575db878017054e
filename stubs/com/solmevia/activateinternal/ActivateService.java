package com.solmevia.activateinternal;

import com.solmevia.activatepub.api.IActivateService;

/**
 * Stand-in for the core-services app's device activation service; its interface declares no
 * calls, so the one instance is all it holds.
 */
public class ActivateService implements IActivateService {
    private static final ActivateService INSTANCE = new ActivateService();

    public static ActivateService getInstance() {
        return INSTANCE;
    }
}
