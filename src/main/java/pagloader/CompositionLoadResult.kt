package pagloader

import org.libpag.PAGComposition

/** What a [LoadTask] ends with: the loaded composition, or the error that stopped it. */
class CompositionLoadResult(val composition: PAGComposition?, val error: Throwable?)
