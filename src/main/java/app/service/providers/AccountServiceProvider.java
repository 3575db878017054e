/*
 * Registers two account SDK interfaces, each mapped to a ServiceInfo, against the
 * com.solmevia.account component handed to BaseMsCoreService.
 */
package app.service.providers;

import app.service.model.ServiceInfo;

import com.solmevia.accountsdk.IAccountService;
import com.solmevia.accountsdk.IDeviceService;

public final class AccountServiceProvider extends BaseMsCoreService {

  public AccountServiceProvider() {
    // This provider's component is in com.solmevia.account, while the other providers use
    // com.solmevia.mscoreservice.
    super("com.solmevia.account", "com.solmevia.account.intf.AccountProvider");
  }

  @Override public final void initServiceData() {
    // Both entries pass the same "getSingle" string and true flag; only the implementation class
    // name differs between them.
    add(IAccountService.class, new ServiceInfo("com.solmevia.account.intf.AccountServiceImpl", "getSingle", true));
    add(IDeviceService.class, new ServiceInfo("com.solmevia.account.device.impl.DeviceServiceImpl", "getSingle", true));
  }
}
