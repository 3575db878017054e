/*
 * Account-service contract grouping per-package authorization and tokens, login and password
 * checks, an auth screen, account and auth listeners, device binding with its listeners,
 * certificates, and account profile data. Login, password, auth, device and certificate operations
 * answer through callback objects from the account base library, while status and profile queries
 * return their values directly.
 */
package com.solmevia.mscoreshare.api;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;

import com.solmevia.accountbase.AccountInfoResult;
import com.solmevia.accountbase.IAccountListener;
import com.solmevia.accountbase.IAuthListener;
import com.solmevia.accountbase.ICommonCallback;
import com.solmevia.accountbase.ILoginCallback;
import com.solmevia.accountbase.IPwdVerifyCallback;
import com.solmevia.accountbase.device.DeviceInfo;
import com.solmevia.accountbase.device.IDeviceCallback;
import com.solmevia.accountbase.device.IDeviceListener;
import com.solmevia.accountbase.device.UserDevices;

public interface MsCoreAccountService {
    /**
     * 获取Account Apk版本号
     *
     * @param packageName 传递当前调用方包名：packageName
     */
    @Keep
    int getAccountApkVersion(String packageName);

    /**
     * Authorization and token are looked up by the caller's package name, unlike isLogin, which
     * takes no package.
     */
    @Keep
    boolean isAuthorized(String pkg);

    @Keep
    String getToken(String pkg);

    @Keep
    boolean isLogin();

    /**
     * The overload below adds an Activity; both take the caller package and report through an
     * ILoginCallback.
     */
    @Keep
    void login(String pkg, ILoginCallback callback);

    @Keep
    void login(Activity activity, String pkg, ILoginCallback callback);

    @Keep
    void verifyPwd(Activity activity, String pkg, String pwd, IPwdVerifyCallback callback);

    /**
     * forwardPkg and activityFullName are passed alongside the caller package, and the outcome
     * arrives on the ICommonCallback.
     */
    @Keep
    void showAuth(Context context, String pkg, ICommonCallback callback, String forwardPkg, String activityFullName);

    @Keep
    void addAccountListener(IAccountListener listener);

    @Keep
    void removeAccountListener(IAccountListener listener);

    /**
     * Auth listeners are registered per package, so removal passes both the package and the
     * listener, whereas account listeners need only the listener.
     */
    @Keep
    void addAuthListener(String pkg, IAuthListener listener);

    @Keep
    void removeAuthListener(String pkg, IAuthListener listener);

    /**
     * device manager
     */
    @Keep
    void bindDevice(String bleMac, String iccid, DeviceInfo info, IDeviceCallback callback);

    /**
     * Unbind and update identify the device by DeviceInfo alone, whereas binding also takes a BLE
     * MAC and an ICCID.
     */
    @Keep
    void unbindDevice(DeviceInfo info, IDeviceCallback callback);

    @Keep
    void updateDevice(DeviceInfo info, IDeviceCallback callback);

    /**
     * Returns the device list directly; later changes can be followed through addDeviceListener.
     */
    @Keep
    UserDevices getDevices();

    @Keep
    void addDeviceListener(IDeviceListener listener);

    @Keep
    void removeDeviceListener(IDeviceListener listener);

    /**
     * bindTrustCircle takes the source device and getCert is keyed by caller package; both answer
     * through IDeviceCallback.
     */
    @Keep
    void bindTrustCircle(DeviceInfo from, IDeviceCallback callback);

    @Keep
    void getCert(String pkg, IDeviceCallback callback);

    @Keep
    String getAccountId();

    @Keep
    String getAccountAvatar();

    @Keep
    AccountInfoResult getAccountInfo();
}
