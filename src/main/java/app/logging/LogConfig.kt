/*
 * Copies the builder's widget at construction; an unset widget throws NullPointerException there.
 */
package app.logging

import androidx.appcompat.widget.AppHelpers

class LogConfig(builder: Builder) {
    class Builder {
        var widget: AppHelpers? = null
    }

    val widget: LogHandler = builder.widget!!
}
