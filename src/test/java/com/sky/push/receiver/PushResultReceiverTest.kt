/*
 * Sends push broadcasts through a subclass of PushResultReceiver that records which callback each
 * one reaches. Types 1, 10, 11 and 12 reach process, arrived, message and cancel; 21 to 23 also
 * reach message; 0 and 5 reach none of them.
 */
package com.sky.push.receiver

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PushResultReceiverTest {
    /** A push client's receiver, as an app subclasses it. */
    class Receiver : PushResultReceiver() {
        /**
         * The names are recorded in arrival order, so the assertion checks the routing and the
         * order together.
         */
        val calls = mutableListOf<String>()
        override fun onProcessMessage() { calls += "process" }
        override fun onNotificationArrived() { calls += "arrived" }
        override fun onNotificationMessage() { calls += "message" }
        override fun onNotificationCancel() { calls += "cancel" }
    }

    @Test
    fun eachMessageTypeReachesItsCallback() {
        val receiver = Receiver()
        for (type in listOf(1, 10, 11, 12, 21, 22, 23, 0, 5)) {
            receiver.onReceive(RuntimeEnvironment.getApplication(), Intent("push")
                .putExtra("key_message_id", "m$type").putExtra("key_app_data", "{}").putExtra("key_message_type", type))
        }
        // Nine intents give seven calls, because types 0 and 5 are dropped.
        assertEquals(listOf("process", "arrived", "message", "cancel", "message", "message", "message"), receiver.calls)
    }
}
