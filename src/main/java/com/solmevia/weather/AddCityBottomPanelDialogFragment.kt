/*
 * Shows a bottom-panel dialog that previews an area's weather, with an optional button to add the
 * area. onCreate reads the arguments built by Factory, inflates the content, wires the buttons and
 * collects location-weather updates. onCreateDialog then sets a callback that styles the panel,
 * attaches that content, shows loading when no cached weather exists, and later inserts the
 * weather page. contentView and loadingView are both assigned in onCreate, before the callback
 * uses them. Dismissal is reported to dismissListener.
 */
package com.solmevia.weather

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.solmevia.skydesign.bottompanel.BottomPanelDialogFragment
import com.solmevia.skydesign.bottompanel.SkyBottomPanelDialog
import com.solmevia.skydesign.progress.SkyCircleLoadingProgress
import com.solmevia.weather.extend.setSafeClickListener
import com.solmevia.weather.main.fragment.WeatherInfoFragment
import com.solmevia.weather.manage.AreaManager
import com.solmevia.weather.manage.viewmodel.ManageViewModel
import com.solmevia.weather.model.AreaInfo
import util.Dimens.DpConverter
import drawable.ColorStateDrawable
import kotlinx.coroutines.launch
import app.logging.Logger
import app.util.AppUtils

class AddCityBottomPanelDialogFragment : BottomPanelDialogFragment(null) {

    companion object {
        private const val DEFAULT_INDEX = 0
    }

    object Factory {

        /**
         * The bundle keys here must match the ones onCreate reads back.
         */
        fun newInstance(areaInfo: AreaInfo, canAdd: Boolean): AddCityBottomPanelDialogFragment {
            return AddCityBottomPanelDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("extra_area_info", areaInfo)
                    putBoolean("extra_can_add", canAdd)
                }
            }
        }
    }

    private lateinit var contentView: View
    private val viewModel by activityViewModels<ManageViewModel>()
    private var areaInfo: AreaInfo? = null
    private var canAddCity = false

    private lateinit var loadingView: SkyCircleLoadingProgress
    var dismissListener: DismissCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, areaInfo stays null: the title is empty and the add button only stops
        // loading and dismisses.
        areaInfo = arguments?.getParcelable("extra_area_info", AreaInfo::class.java)
        canAddCity = arguments?.getBoolean("extra_can_add") ?: false
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.layout_add_city_bottom_panel, null, false)
        // The gradient of the area's weather when it is already loaded.
        val backgroundDrawable = AppUtils.createGradientDrawable(
            WeatherDataManager.locationWeatherMap[areaInfo?.id ?: ""]?.weatherType ?: 0, false
        )
        contentView.background = backgroundDrawable
        this.loadingView = contentView.findViewById(R.id.loading_view)
        contentView.findViewById<TextView>(R.id.title).text = areaInfo?.area
        contentView.findViewById<TextView>(R.id.cancel_btn).setSafeClickListener {
            // The loading animation is stopped before dismissing, so it does not keep running on a
            // closing panel.
            loadingView.stop()
            dialog?.dismiss()
        }
        val btnAdd = contentView.findViewById<TextView>(R.id.add_btn)
        // The add button is hidden either when adding is not allowed or when the area is already
        // managed.
        if (!canAddCity) {
            btnAdd.visibility = View.GONE
        } else {
            if (AreaManager.containsArea(areaInfo?.id ?: "")) {
                btnAdd.visibility = View.GONE
            }
        }
        btnAdd.setSafeClickListener {
            Logger.logDebug("AddCityBottomPanelDialogFragment", "Click add button")
            loadingView.stop()
            // The cap is 20 areas: with 19 stored the area is added and the panel closes; with 20
            // a toast appears and the panel stays open. loadingView.stop has already run in both
            // cases.
            if (AreaManager.areas.size < 20) {
                Logger.logDebug("AddCityBottomPanelDialogFragment", "${areaInfo?.id}Start add city ")
                this.areaInfo?.let { viewModel.addArea(it) }
                dialog?.dismiss()
            } else {
                Toast.makeText(btnAdd.context, getString(R.string.over_add_area_count), Toast.LENGTH_SHORT).show()
            }
        }
        // The local contentView shadows the field, so it is stored here for the setup callback in
        // onCreateDialog to attach.
        this.contentView = contentView
        // Any emission of location weather ends the loading state. It also re-enables the
        // collapsed state that the dialog setup turns off, while the dialog exists. Collection
        // stops with the fragment lifecycle, which outlasts the dialog at both ends.
        lifecycleScope.launch {
            WeatherDataManager.locationWeatherFlow.collect {
                loadingView.stop()
                loadingView.visibility = View.GONE
                (dialog as? SkyBottomPanelDialog)?.behavior?.skipCollapsed = false
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        setupCallback = SetupCallback { panelViews ->
            val dialog = panelViews.dialog
            dialog.behavior.state = 2
            val windowColor = dialog.context.resources.getColorStateList(android.R.color.transparent, null)
            val windowBackgroundDrawable = ColorStateDrawable(windowColor)
            windowBackgroundDrawable.setCornerRadius(
                DpConverter.toPixels(25F)
            )
            dialog.panel?.background = windowBackgroundDrawable
            dialog.behavior.draggable = true
            dialog.behavior.isHideable = true
            panelViews.templateLayout?.setDragVisibility(false)
            // This relies on onCreate having assigned contentView; the lateinit field throws if it
            // was never set.
            dialog.setContentView(contentView)
            dialog.templateLayout?.setPadding(0, 0, 0, 0)
            dialog.behavior.skipCollapsed = true
            dialog.skipAnimation = true
            val cacheData = WeatherDataManager.locationWeatherMap
            // Loading shows only when no weather is cached under this id; the collector in
            // onCreate hides it on the next emission.
            if (!cacheData.containsKey(areaInfo?.id)) {
                loadingView.visibility = View.VISIBLE
                loadingView.start()
            }
            // The area's weather page goes in once the panel has opened.
            contentView.postDelayed({
                val area = areaInfo
                // The commit is skipped if the area is missing, the fragment has been removed, or
                // its state is already saved. A commit after state save would throw
                // IllegalStateException.
                if (area != null && isAdded && !childFragmentManager.isStateSaved) {
                    childFragmentManager.beginTransaction()
                        .replace(R.id.weather_container, WeatherInfoFragment.newSingleInstance(area))
                        .commit()
                }
            }, 350)

        }
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The listener runs after the superclass has handled the dismissal; a null listener is
        // skipped.
        dismissListener?.onDismiss()
    }
}
