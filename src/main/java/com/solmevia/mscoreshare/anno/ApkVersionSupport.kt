package com.solmevia.mscoreshare.anno

/**
 * On a service method: the installed app [apkName] must have at least version
 * [minMscoreApkVersion], or the call fails with MsCoreException(1).
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class ApkVersionSupport(val minMscoreApkVersion: Int, val apkName: String = "com.solmevia.mscoreservice")
