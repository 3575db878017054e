/*
 * Registers SkyLocation against the mscoreservice SkyLocationProvider component.
 */
package app.service.providers;

import app.service.model.ServiceInfo;

import com.solmevia.location.pub.api.SkyLocation;

public final class SkyLocationProvider extends BaseMsCoreService {

  public SkyLocationProvider() {
    super("com.solmevia.mscoreservice", "com.solmevia.mscoreservice.SkyLocationProvider");
  }

  @Override public final void initServiceData() {
    // Uses the same getSingle string as the account entries, but with the flag false.
    add(SkyLocation.class, new ServiceInfo("com.solmevia.location.apiimpl.SkyLocationImpl", "getSingle", false));
  }
}
