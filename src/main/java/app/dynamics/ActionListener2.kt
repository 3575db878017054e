package app.dynamics

/** The per-frame listener under the name the widgets use. */
typealias ActionListener2 = UpdateListener
