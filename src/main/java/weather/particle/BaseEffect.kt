/*
 * Stores the constructor's Context so subclasses can load bitmaps later.
 */
package weather.particle

import android.content.Context

abstract class BaseEffect(context: Context) {
    val appContext: Context =
        context
}
