/*
 * Registers two interfaces against the same service package as the init registration but a
 * different provider, mapping each to an implementation class name, a method name and a flag.
 */
package com.solmevia.mscoreclientsdk.ipc;

import com.solmevia.activatepub.api.IActivateService;
import com.solmevia.appcategoryapi.IAppCategoryService;

import app.service.providers.BaseMsCoreService;

import app.service.model.ServiceInfo;

public final class MsCoreDefaultSkyRanger extends BaseMsCoreService {

    public MsCoreDefaultSkyRanger() {
        super("com.solmevia.mscoreservice", "com.solmevia.mscoreservice.RemoteProvider");
    }

    @Override
    public void initServiceData() {
        // Equals IAppCategoryService.SERVICE_IMPL_NAME but is written out again; it takes an empty
        // method name and false, unlike the activate entry.
        add(IAppCategoryService.class,
            new ServiceInfo(
                "com.solmevia.appcategoryserver.AppCategoryService",
                "",
                false));

        add(IActivateService.class,
            new ServiceInfo(
                "com.solmevia.activateinternal.ActivateService",
                "getInstance",
                true));
    }
}
