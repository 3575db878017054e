package app.logging

import androidx.appcompat.widget.i_2

class LogConfig(builder: Builder) {
    class Builder {
        var widget: i_2? = null
    }

    /**
     * Throws a NullPointerException if the builder's widget was never set.
     */
    val widget: LogHandler = builder.widget!!
}
