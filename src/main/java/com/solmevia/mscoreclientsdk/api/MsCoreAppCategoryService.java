/*
 * Joins the app-category queries with RestartableService and adds initService, which takes a
 * Context and an MsCoreService; reStart is redeclared from RestartableService.
 */
package com.solmevia.mscoreclientsdk.api;

import android.content.Context;

import androidx.annotation.Keep;

import c2.RestartableService;

import com.solmevia.appcategoryapi.IAppCategoryService;

import app.service.providers.MsCoreService;

@Keep
public interface MsCoreAppCategoryService extends IAppCategoryService, RestartableService {

    /**
     * Skyranger外部初始化入口（调用方SDK无需调用）
     * @param context context
     * @param msCoreService msCoreService
     */
    void initService(Context context, MsCoreService msCoreService);

    /**
     * MscoreCore服务异常时重启
     */
    @Override
    void reStart();
}
