package callback

/** Callback type SkyEditText takes for its input. */
interface InputCallback
