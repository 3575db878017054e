/*
 * Lets the clear action reach the query field and report the clearing.
 */
package app.listeners

import android.widget.EditText

/**
 * A search screen whose query MultiClickListener (action 0) clears.
 */
interface SearchController {
    /**
     * Null when there is no field to clear.
     */
    val searchEditText: EditText?

    /** Called after the query was cleared. */
    fun onSearchCleared()
}
