/*
 * Forwards every call made on a dynamic proxy to `realObject` by reflection. Before forwarding, it
 * checks any `ApkVersionSupport` annotation on the method against the version stored in
 * `VersionConfig`. Failures are logged, and the underlying cause is rethrown in place of the
 * reflection wrapper.
 */
package app.service.providers

import app.logging.Logger
import com.solmevia.mscoreshare.anno.ApkVersionSupport
import com.solmevia.mscoreshare.ex.MsCoreException
import config.VersionConfig
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

open class ApiVersionInvocationHandler(val realObject: Any) : InvocationHandler {

    companion object {
        @JvmStatic
        fun checkApkVersion(requestApkVersion: Int, apkName: String) {

            // Apk names other than the two listed keep 0, so any requested version above 0 fails
            // for them.
            var apkVersion = 0
            if ("com.solmevia.mscoreservice" == apkName) {
                apkVersion = VersionConfig.mscoreApkVersion
            } else if ("com.solmevia.account" == apkName) {
                apkVersion = VersionConfig.accountApkVersion
            }

            // Equal versions pass: with a request of 5, a configured 5 passes and a configured 4
            // throws.
            if (apkVersion < requestApkVersion) {
                throw MsCoreException(
                    1,
                    "the method requires app apk called $apkName version above $requestApkVersion, but current apk version is $apkVersion"
                )
            }
        }
    }

    override fun invoke(proxy: Any?, method: Method, args: Array<Any?>?): Any? {
        try {
            val annotation = method.getAnnotation(ApkVersionSupport::class.java)
            if (annotation != null) {
                val minMscoreApkVersion = annotation.minMscoreApkVersion
                val apkName = annotation.apkName
                checkApkVersion(minMscoreApkVersion, apkName)
            }
            // Null or empty args dispatch with no arguments; otherwise they are spread into the
            // target call.
            return if (args != null && args.isNotEmpty()) {
                method.invoke(realObject, *args)
            } else {
                method.invoke(realObject)
            }
        } catch (ignored: Exception) {
            Logger.logError("InvocationHandlerImpl", ignored)
            // `method.invoke` wraps the target's exceptions in `InvocationTargetException`, so
            // rethrowing its cause surfaces the target's own exception; an exception without a
            // cause is rethrown as is.
            throw ignored.cause ?: ignored
        }
    }

}
