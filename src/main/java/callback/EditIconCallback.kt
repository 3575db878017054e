package callback

/** Callback type SkyEditText takes for its icons. */
interface EditIconCallback
