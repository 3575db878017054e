/*
 * Declared as a fun interface, so a lambda taking the checked list implements it.
 */
package choice

/**
 * Told the checked items of a multi-choice dialog list each time they change.
 */
fun interface MultiChoiceCallback<T> {
    fun onChoiceChanged(checkedItems: List<T>)
}
