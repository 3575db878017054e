/*
 * Thin forwarders to Logger; the spread operator passes the varargs on as separate arguments, not
 * one array.
 */
package logging

import app.logging.Logger

fun logDebug(tag: String?, message: String, vararg objects: Any?) = Logger.logDebug(tag, message, *objects)

fun logErrorFormatted(tag: String, message: String, vararg objects: Any?) =
    Logger.logErrorFormatted(tag, message, *objects)
