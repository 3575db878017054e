/*
 * Checks that starting push registers this app's package in the host's "sky_push_host" preferences
 * under "apps", that the device id is non-null and the same on a second read, and that
 * unregistering empties the set.
 */
package com.solmevia.mscoreclientsdk.apiimpl

import android.content.Context
import com.solmevia.mscoreclientsdk.MsCoreManager
import com.solmevia.skyranger.StandInHosts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MsCorePushServiceImplTest {
    @Test
    fun startRegistersGetsTheHostsDeviceIdAndUnregisters() {
        val app = StandInHosts.install()
        // The service is made once per process; this test's Application is the process's now.
        MsCorePushServiceImpl.instance.context = app
        val push = MsCoreManager.pushService.value
        // A lambda, so that each call reads the preferences again after start or unregister.
        val apps = { app.getSharedPreferences("sky_push_host", Context.MODE_PRIVATE).getStringSet("apps", emptySet()) }
        push.start()
        assertEquals(setOf(app.packageName), apps())
        val id = push.deviceId
        println("device id $id")
        assertNotNull(id)
        // The second read must return the same id, not a new one.
        assertEquals(id, push.deviceId)
        push.unregisterPush()
        assertEquals(emptySet<String>(), apps())
    }
}
