/*
 * Receives push broadcasts: reads the message id, app data and message type from the intent
 * extras, logs a one-line summary, then hands control to one of the PushMessageListener callbacks
 * chosen by the type. Because onReceive is final, subclasses change behaviour only by implementing
 * those callbacks.
 */
package com.sky.push.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import app.logging.Logger
import listener.PushMessageListener

abstract class PushResultReceiver : BroadcastReceiver(), PushMessageListener {
  final override fun onReceive(context: Context, intent: Intent) {
    val messageId = intent.getStringExtra("key_message_id")
    val appData = intent.getStringExtra("key_app_data")
    val messageType = intent.getIntExtra("key_message_type", 0)
    val message = "onReceive Method messageId: $messageId, messageType: $messageType, payLoad: ${appData?.length} bytes"
    // Wraps an empty array in a one-element array, so the fallback String.format below receives
    // exactly one argument.
    val args = arrayOf<Any>(arrayOf<Any>())
    // If Logger throws anything, the same summary goes to android Log under the same tag, so a
    // logging failure never stops the dispatch below.
    try {
      Logger.info("PUSH_SDK", message, args)
    } catch (e: Throwable) {
      Log.i("PUSH_SDK", String.format(message, *args))
    }
    // A missing type extra reads as 0, which matches no branch, so such broadcasts and any other
    // unlisted types are only logged. Types 21 to 23 share the handler used for 11.
    when (messageType) {
      // SkyMessageType.MSG_PROCESS
      1 -> onProcessMessage()

      // SkyMessageType.MSG_NOTIFICATION_ARRIVED
      10 -> onNotificationArrived()

      // SkyMessageType.MSG_NOTIFICATION
      11 -> onNotificationMessage()

      // SkyMessageType.MSG_NOTIFICATION_CANCEL
      12 -> onNotificationCancel()

      // SkyMessageType.MSG_NOTIFICATION_KEY1, KEY2, KEY3
      21,
      22,
      23 -> onNotificationMessage()
    }
  }
}
