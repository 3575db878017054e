package theme

/**
 * The class whose lock the application takes briefly at start, before the MsCore services are set
 * up.
 */
object StartLock
