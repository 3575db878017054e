package com.solmevia.mscoreclientsdk.api;

import androidx.annotation.Keep;

/**
 * Shares its signatures with MsCoreAccountService and MsCoreInitService; keep them in step.
 */
@Keep
public interface MsCoreClientService {
    /**
     * 获取Account Apk版本号
     *
     * @param packageName 传递当前调用方包名：packageName
     */
    int getAccountApkVersion(String packageName);

    /**
     * 获取本地安装的MsCore Apk版本号
     *
     * @param packageName 传递当前调用方包名：packageName
     */
    int getMsCoreApkVersion(String packageName);

}
