/*
 * Registers the cloud sync IPC interface with a single ServiceInfo under the mscoreservice package
 * and its CloudSyncServiceProvider component.
 */
package app.service.providers;

import app.service.model.ServiceInfo;

import com.solmevia.cloud.common.ipc.ICloudSyncIpcService;

public final class CloudSyncServiceProvider extends BaseMsCoreService {

  public CloudSyncServiceProvider() {
    super("com.solmevia.mscoreservice", "com.solmevia.cloudsyncservice.CloudSyncServiceProvider");
  }

  @Override public final void initServiceData() {
    // Passes an empty string and false, unlike the getSingle entries of the account and location
    // providers.
    add(ICloudSyncIpcService.class, new ServiceInfo("com.solmevia.cloudsyncservice.CloudSyncService", "", false));
  }
}
