/*
 * Top-level shortcuts that forward to Logger, spreading the vararg into its own vararg.
 */
package app.logging

/**
 * Only the debug form accepts a null tag.
 */
fun logDebug(tag: String?, message: String, vararg objects: Any?) = Logger.logDebug(tag, message, *objects)

fun logInfo(tag: String, message: String, vararg objects: Any?) = Logger.logInfo(tag, message, *objects)

fun logErrorFormatted(tag: String, message: String, vararg objects: Any?) =
    Logger.logErrorFormatted(tag, message, *objects)
