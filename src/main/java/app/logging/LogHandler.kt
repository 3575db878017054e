package app.logging

/**
 * The handler type that LogConfig carries.
 */
interface LogHandler
