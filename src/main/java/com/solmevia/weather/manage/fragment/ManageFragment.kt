/*
 * Drives the city manager page: a CityListAdapter over a snapshot of AreaManager.areas, a
 * SearchResultAdapter fed from ManageViewModel, and a title bar whose action toggles edit mode.
 * Deletes and finished drags don't touch AreaManager directly. They send the new saved-city list
 * to WeatherDataManager.setCustomAreas, and the list refreshes from AreaManager whenever areasFlow
 * emits. Search mode is left only through exitSearch, which the cancel view, back press and a
 * newly added city all call. editMode is mirrored into AreaManager.editing and reset when the view
 * goes.
 */
package com.solmevia.weather.manage.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import androidx.activity.addCallback
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import app.listeners.MultiClickListener
import com.solmevia.skydesign.swiperecyclerview.SwipeMenuBuilder
import com.solmevia.weather.AddCityBottomPanelDialogFragment
import com.solmevia.weather.MainActivity
import com.solmevia.weather.R
import com.solmevia.weather.WeatherDataManager
import com.solmevia.weather.manage.AreaManager
import com.solmevia.weather.manage.adapter.CityListAdapter
import com.solmevia.weather.manage.adapter.SearchResultAdapter
import com.solmevia.weather.manage.viewmodel.ManageViewModel
import com.solmevia.weather.model.AreaInfo
import insets.ApplyInsetsListener
import kotlinx.coroutines.launch
import search.SearchResult
import touch.ItemStateChangedListener
import ui.layout.MainPageBinding
import com.solmevia.skydesign.text.ActionClickListener as EditClickListener
import com.solmevia.weather.main.fragment.ActionClickListener as DoneClickListener

/**
 * The city manager's page: the location and the saved cities (tap: show its page; swipe: delete;
 * edit mode: drag to reorder) and a search through the server whose results open the add-city
 * panel.
 */
class ManageFragment : Fragment() {

    lateinit var binding: MainPageBinding
    lateinit var adapter: CityListAdapter
    private val viewModel by activityViewModels<ManageViewModel>()
    /**
     * A tap on a search result opens the add-city panel for it.
     */
    private val searchAdapter = SearchResultAdapter(::showAddPanel)

    /**
     * The setter copies every change into AreaManager.editing, so code outside this screen can
     * read the mode.
     */
    var editMode = false
        set(value) {
            field = value
            AreaManager.editing = value
        }

    /**
     * Gates the text watcher and the back handling; exitSearch clears it.
     */
    var searchMode = false

    /** Whether the search bar is in search mode (its cancel text showing). */
    val searchShown: Boolean
        get() = binding.searchInputBar.isSearchShown

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = MainPageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setOnApplyWindowInsetsListener(ApplyInsetsListener())
        // animate false draws the normal title bar without a fade on first display.
        showTitleBar(edit = false, animate = false)
        binding.titleBar.setNavigationIconAndListener(R.drawable.sky_base_icon_back) { requireActivity().finish() }
        binding.titleBar.showNavigationButton()

        adapter = CityListAdapter()
        val list = binding.cityRecyclerView
        list.layoutManager = LinearLayoutManager(requireContext())
        // Only saved-city rows outside edit mode get the single delete item. Row 0 and every row
        // in edit mode get no swipe menu.
        list.setSwipeMenuCreator { builder, position ->
            // The location row can't be deleted.
            if (position > 0 && !adapter.editMode) {
                builder.setMenuMode(SwipeMenuBuilder.MenuMode.ONE)
                builder.leftMenuView.iconView?.setImageResource(R.drawable.ic_manage_delete)
            }
        }
        list.setOnItemMenuClickListener { _, position, _, _ -> deleteArea(position) }
        // Adapter positions are used so that the move counts rows as the adapter sees them.
        list.setOnItemMoveListener { from, to -> adapter.move(from.bindingAdapterPosition, to.bindingAdapterPosition) }
        // The new order is saved once, when the drag settles to idle, rather than on every step,
        // and only if a move actually happened.
        list.itemStateChangedListener = ItemStateChangedListener { _, state ->
            if (state == ItemTouchHelper.ACTION_STATE_IDLE && adapter.moved) {
                WeatherDataManager.setCustomAreas(ArrayList(adapter.customAreas))
            }
        }
        // openArea ignores taps while in edit mode.
        list.setOnItemClickListener { position, _ -> openArea(position) }
        list.adapter = adapter

        binding.overscrollListView.layoutManager = LinearLayoutManager(requireContext())
        binding.overscrollListView.adapter = searchAdapter

        // The field takes no focus until a tap has opened the search.
        val searchEt = binding.searchInputBar.searchEt
        searchEt.isFocusable = false
        searchEt.isFocusableInTouchMode = false
        // Taps on the field are ignored in edit mode.
        val enterSearch = MultiClickListener(this, 5)
        searchEt.setOnClickListener { if (!editMode) enterSearch.onClick(it) }
        // While in search mode, each text change sends the whole text, and an empty field sends an
        // empty query.
        searchEt.doAfterTextChanged { if (searchMode) viewModel.search(it?.toString() ?: "") }
        binding.searchInputBar.searchViewRightView.setOnClickListener { exitSearch() }

        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            // Back leaves search first, then edit mode through the Done button, so it follows the
            // same path as a tap, and otherwise closes the screen.
            when {
                searchMode -> exitSearch()
                editMode -> binding.titleBar.mPositiveActionButton?.performClick()
                else -> requireActivity().finish()
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Results are collected only while the view is STARTED, and each restart collects
                // again from the flow.
                launch { viewModel.searchResults.collect { showSearchResults(it) } }
                launch {
                    // A city added from the search ends it.
                    WeatherDataManager.areasFlow.collect {
                        // Replaces the adapter's copy and so drops any drag order not yet saved.
                        adapter.refresh()
                        if (searchMode) exitSearch()
                    }
                }
                // Any weather change rebinds every row, since each row reads its weather at bind
                // time.
                launch { WeatherDataManager.locationWeatherFlow.collect { adapter.notifyDataSetChanged() } }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Resetting here also clears AreaManager.editing, so the flag doesn't outlive this screen.
        editMode = false
    }

    /** Shows the title bar in its normal or edit form; its action enters or leaves edit mode. */
    fun showTitleBar(edit: Boolean, animate: Boolean = true) {
        val bar = binding.titleBar
        bar.setTitleText(if (edit) R.string.edit_cities else R.string.manage_cities)
        bar.mPositiveActionTextView?.apply {
            visibility = View.VISIBLE
            setText(if (edit) R.string.done else R.string.edit)
        }
        bar.mPositiveActionButton?.apply {
            visibility = View.VISIBLE
            // The same button switches between the two imported ActionClickListener types,
            // depending on the form it shows.
            setOnClickListener(if (edit) DoneClickListener(1, this@ManageFragment) else EditClickListener(this@ManageFragment, 1))
        }
        // Long-press drag is allowed only in edit form, and the normal form also stops any running
        // search-bar animation.
        if (!edit) {
            binding.searchBar.clearAnimation()
            binding.cityRecyclerView.setLongPressDragEnabled(false)
        } else {
            binding.cityRecyclerView.setLongPressDragEnabled(true)
        }
        if (animate) {
            bar.startAnimation(AnimationUtils.loadAnimation(requireContext(), android.R.anim.fade_in))
        }
    }

    private fun openArea(position: Int) {
        // Taps are ignored in edit mode, and a negative position is ignored too.
        if (editMode || position < 0) return
        // The position counts the location row as 0, matching the order of AreaManager.areas that
        // the main screen pages through.
        startActivity(Intent(requireContext(), MainActivity::class.java).putExtra("select_position", position))
        requireActivity().finish()
    }

    private fun deleteArea(position: Int) {
        val remaining = ArrayList(adapter.customAreas)
        // The list position counts the location row, so the saved index is position - 1. Example:
        // position 2 removes customAreas[1], while position 0 gives -1 and returns.
        if (position - 1 !in remaining.indices) return
        remaining.removeAt(position - 1)
        WeatherDataManager.setCustomAreas(remaining)
    }

    private fun showSearchResults(results: List<SearchResult>?) {
        // A null list with non-blank text shows the spinner. A null list with blank text shows
        // neither the spinner nor the empty message.
        val searching = results == null && binding.searchInputBar.searchEt.text.isNotBlank()
        binding.circleLoading.visibility = if (searching) View.VISIBLE else View.GONE
        if (searching) binding.circleLoading.start() else binding.circleLoading.stop()
        searchAdapter.submit(results ?: emptyList())
        // The empty message shows only for a finished search that found nothing.
        binding.tvNoCity.visibility = if (results != null && results.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun showAddPanel(result: SearchResult) {
        // A result without a name gets an empty city, and the panel's tag is the place's area.
        val area = AreaInfo(id = result.id, city = result.name ?: "", area = result.area)
        AddCityBottomPanelDialogFragment.Factory.newInstance(area, true).show(childFragmentManager, area.area)
    }

    fun exitSearch() {
        // Clearing the flag first stops the text watcher from sending a query for any text change
        // that follows.
        searchMode = false
        val searchEt = binding.searchInputBar.searchEt
        (searchEt.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(searchEt.windowToken, 0)
        binding.searchInputBar.showSearch(false, true)
        searchEt.isFocusable = false
        searchEt.isFocusableInTouchMode = false
        // The empty query clears the results explicitly, since the watcher no longer sends one.
        viewModel.search("")
        binding.searchResultLayout.visibility = View.GONE
        binding.normalContentView.visibility = View.VISIBLE
        binding.normalActionView.visibility = View.VISIBLE
        binding.contentScrollLayout.setEnableOverScroll(true)
    }
}
