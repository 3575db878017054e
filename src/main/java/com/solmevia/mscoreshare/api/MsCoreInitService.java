/*
 * Init contract whose version query takes a permission string beside the caller's package name.
 */
package com.solmevia.mscoreshare.api;

import androidx.annotation.Keep;

import com.solmevia.skyranger.annotation.type.ValidityCheck;

@Keep
@ValidityCheck
public interface MsCoreInitService {
    /**
     * 获取本地安装的MsCore Apk版本号
     *
     * @param packageName 传递当前调用方包名：packageName
     */
    int getMsCoreApkVersion(String packageName, String permission);
}
