/*
 * Shows one text row per search result and reports a tapped row's result through onPick. Results
 * arrive only through submit, which replaces the whole list.
 */
package com.solmevia.weather.manage.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solmevia.weather.R
import search.SearchResult

/**
 * The places a city search found; a tap hands the place to [onPick].
 */
class SearchResultAdapter(private val onPick: (SearchResult) -> Unit) : RecyclerView.Adapter<SearchResultAdapter.Holder>() {

    private var items: List<SearchResult> = emptyList()

    fun submit(results: List<SearchResult>) {
        // The caller's list is kept as given, and every row is rebound.
        items = results
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_result, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val result = items[position]
        holder.area.text = result.area
        // The listener is set again on every bind, so a recycled row always hands on the result it
        // now shows.
        holder.itemView.setOnClickListener { onPick(result) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val area: TextView = view.findViewById(R.id.search_area)
    }
}
