/*
 * Looks up a five-argument native logging method on Nlog by reflection, once, on first access of
 * the property.
 */
package com.solmevia.skylog

import com.solmevia.util.Nlog
import java.lang.reflect.Method

object LogcatProxy {
    val nLogFeaturePrintln: Method? by lazy {
        try {
            Nlog::class.java.getMethod(
                "println_with_feature_native",
                Int::class.java,
                Int::class.java,
                Int::class.java,
                String::class.java,
                String::class.java
            )
        } catch (e: ReflectiveOperationException) {
            // When the lookup fails the property holds null, so callers must check it before
            // invoking.
            null
        }
    }
}
