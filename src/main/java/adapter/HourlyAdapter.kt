/*
 * Binds a list of HourlyInfo rows into item_hourly views for a RecyclerView. Row 0 shows the text
 * already held in formatTime. Every other row builds its time label on each bind from the row's
 * time stamp and zone, using a pattern fitted to the first configured locale. Null fields in a row
 * fall back to defaults instead of failing.
 */
package adapter

import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.ConfigurationCompat
import androidx.recyclerview.widget.RecyclerView
import com.solmevia.weather.R
import com.solmevia.weather.model.HourlyInfo
import kotlinx.coroutines.WeatherHelpers
import java.util.Calendar
import java.util.TimeZone

/**
 * The page's hourly strip: time, icon and temperature per hour. Item 0 is the "now" entry and shows
 * its label; the others show their hour in the entry's zone, in the 12/24-hour form read at bind.
 */
class HourlyAdapter(private val items: ArrayList<HourlyInfo>) : RecyclerView.Adapter<HourlyAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val time: TextView = view.findViewById(R.id.time)
        val icon: ImageView = view.findViewById(R.id.icon)
        val temperature: TextView = view.findViewById(R.id.temperature)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_hourly, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val context = holder.itemView.context
        // Only the first position skips formatting, whichever entry happens to sit there.
        holder.time.text = if (position == 0) {
            item.formatTime
        } else {
            val date = Calendar.getInstance(TimeZone.getTimeZone(item.timezone ?: ""))
            // A null time stamp is read as 0 ms.
            date.timeInMillis = item.timeInMillis ?: 0L
            // is24HourFormat is read on every bind, so a change to the device's clock setting
            // shows once rows rebind; "Hm" asks for hour and minute in 24-hour form, and
            // getBestDateTimePattern turns either skeleton into the locale's own order and
            // separators.
            val skeleton = if (DateFormat.is24HourFormat(context)) "Hm" else context.getString(R.string.hour_format)
            DateFormat.format(
                DateFormat.getBestDateTimePattern(ConfigurationCompat.getLocales(context.resources.configuration)[0]!!, skeleton),
                date
            )
        }
        // A null weather type is read as 0, and a null isNight as day.
        holder.icon.setImageResource(WeatherHelpers.weatherIcon(item.weatherType ?: 0, item.isNight ?: false))
        holder.temperature.text = context.getString(R.string.temperature, item.temperature)
    }
}
