/*
 * Drives two repeating PAG animations from a Handler on the main looper. Each handled message
 * plays its animation once and sends the same message again after INTERVAL. A caller starts each
 * chain by sending message 1 or 2 through handler, and stop() clears both chains at once.
 */
package com.solmevia.weather.bg

import android.content.Context
import android.os.Handler
import android.os.Message
import org.libpag.PAGImageView

/**
 * Thunder flashes over the thunder scenes (types 10 and 18): message 1 plays the lightning once on
 * the secondary view, message 2 the flash once on the overlay view; each re-arms itself until
 * [stop].
 */
class PlaybackTimer(context: Context, private val secondaryView: PAGImageView?, private val overlayView: PAGImageView?) {
    /** True until the first arming, which uses shorter delays. */
    var firstPlay = true

    val handler = object : Handler(context.mainLooper) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> playOnce(secondaryView, "lightning.pag")
                2 -> playOnce(overlayView, "thunder.pag")
                else -> return
            }
            // Reached only for messages 1 and 2, since any other message returns early. This
            // re-send repeats each chain every 4000 ms.
            sendEmptyMessageDelayed(msg.what, INTERVAL)
        }
    }

    private fun playOnce(view: PAGImageView?, asset: String) {
        // A null view skips the play, but the message is still re-armed.
        view ?: return
        view.setPath("assets://$asset")
        // Plays the file once per message; the handler decides when it plays again.
        view.setRepeatCount(1)
        view.play()
    }

    /** Drops the pending flashes; the caller re-arms them with new messages. */
    fun stop() {
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        /** The steady interval between flashes, as WeatherBgView uses after the first arming. */
        private const val INTERVAL = 4000L
    }
}
