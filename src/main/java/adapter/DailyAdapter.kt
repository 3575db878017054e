/*
 * Binds a fixed list of DailyInfo rows into item_daily views for a RecyclerView, with one server
 * time stamp shared by every row. ViewHolder looks up the five views once per inflated row, and
 * onBindViewHolder fills them, taking the first column from dayLabel. Neither the list nor the
 * time stamp can be swapped here, so new data means a new adapter.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solmevia.weather.R
import com.solmevia.weather.model.DailyInfo
import kotlinx.coroutines.WeatherHelpers
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * The page's daily list: day, icon, weather name and low / high per day. The day reads "Today" or
 * "Tomorrow" against the server time in the day's zone, else the weekday.
 */
class DailyAdapter(private val items: List<DailyInfo>, private val serverTime: Long) :
    RecyclerView.Adapter<DailyAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val day: TextView = view.findViewById(R.id.day)
        val icon: ImageView = view.findViewById(R.id.icon)
        val name: TextView = view.findViewById(R.id.weather_name)
        val lowTemperature: TextView = view.findViewById(R.id.low_temperature)
        val highTemperature: TextView = view.findViewById(R.id.high_temperature)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_daily, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val context = holder.itemView.context
        holder.day.text = dayLabel(item, context.getString(R.string.today), context.getString(R.string.tomorrow))
        // The second argument, which the hourly list fills from isNight, is always false for daily
        // rows.
        holder.icon.setImageResource(WeatherHelpers.weatherIcon(item.weatherType, false))
        holder.name.text = item.name
        holder.lowTemperature.text = context.getString(R.string.temperature, item.lowTemperature)
        holder.highTemperature.text = context.getString(R.string.temperature, item.highTemperature)
    }

    /**
     * Formats serverTime as yyyy-MM-dd in the row's own zone and compares that text with
     * item.date, so the label follows the row's zone rather than the device's; a date that fails
     * to parse is returned unchanged.
     */
    private fun dayLabel(item: DailyInfo, today: String, tomorrow: String): String {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        format.timeZone = TimeZone.getTimeZone(item.timezone)
        val date = try {
            format.parse(item.date)
        } catch (e: java.text.ParseException) {
            null
        } ?: return item.date
        return when (item.date) {
            format.format(serverTime) -> today
            // Tomorrow is whichever day serverTime plus DAY_MILLIS falls on in that zone; any
            // other parsable date shows its short weekday name in the default locale, in the same
            // zone.
            format.format(serverTime + DAY_MILLIS) -> tomorrow
            else -> SimpleDateFormat("EEE", Locale.getDefault()).apply { timeZone = format.timeZone }.format(date)
        }
    }

    companion object {
        /**
         * 24 * 60 * 60 * 1000 = 86,400,000 ms, kept as Long to match serverTime.
         */
        private const val DAY_MILLIS = 24 * 60 * 60 * 1000L
    }
}
