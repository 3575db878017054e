/*
 * Contract for log sinks; prepare() comes before log().
 */
package app.logging

/**
 * A sink that LogDispatcher hands every log line to; prepare() runs right before each log().
 */
interface LogListener {
    fun prepare()

    fun log(priority: Int, tag: String?, message: String)
}
