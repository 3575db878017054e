package swipe

/** The swipe list's item state listener; one interface with touch.ItemStateChangedListener. */
typealias ItemStateChangedListener = touch.ItemStateChangedListener
