package callback

/** Callback type SkyEditText takes for its underline tips. */
interface UnderlineTipCallback
