/*
 * Registers the init service: the constructor names the service package and its init provider, and
 * initServiceData maps MsCoreInitService to an implementation class name, the method name
 * getSingle and a flag set to true.
 */
package com.solmevia.mscoreclientsdk.ipc;

import com.solmevia.mscoreshare.api.MsCoreInitService;

import app.service.providers.BaseMsCoreService;

import app.service.model.ServiceInfo;

public final class InitMsCoreSkyRanger extends BaseMsCoreService {

    public InitMsCoreSkyRanger() {
        super("com.solmevia.mscoreservice", "com.solmevia.mscoreservice.InitRemoteProvider");
    }

    @Override
    public void initServiceData() {
        add(MsCoreInitService.class,
            new ServiceInfo(
                "com.solmevia.mscoreservice.apiimpl.MsCoreInitServiceImpl",
                "getSingle",
                true));
    }
}
