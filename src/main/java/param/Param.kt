package param

/**
 * One request parameter; a null [value] is not sent.
 */
data class Param(val name: String, val value: String?)
