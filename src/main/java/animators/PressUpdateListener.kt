package animators

/** The scale effect's animator listener under the name its press animator uses. */
typealias PressUpdateListener = updaters.ReleaseUpdateListener
