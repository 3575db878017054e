package dropdown

/**
 * One choice of a spinner: its text and whether it is the picked one.
 */
class SpinnerOption(var label: String, var isChecked: Boolean)
