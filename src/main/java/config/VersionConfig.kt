/*
 * Holds the apk versions that `ApiVersionInvocationHandler` checks, stored through `VersionCache`
 * delegates.
 */
package config

import app.util.VersionCache

object VersionConfig {
    var mscoreApkVersion: Int by VersionCache<Int>()
    var accountApkVersion: Int by VersionCache<Int>()
}
