/*
 * Exercises SkyRanger's client proxies against host services that StandInHosts.install sets up
 * before every test. Each test builds a proxy from a provider ComponentName, a service class name
 * and an interface, then calls it. The tests check return values, out-array contents, callback
 * threads, connection and listener events, and the IPCException codes sent back. The helpers code
 * and thrown turn a call's failure into its error code or into the Throwable itself.
 */
package com.solmevia.skyranger;

import static com.solmevia.skyranger.StandInHosts.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ComponentName;
import android.os.Looper;

import com.solmevia.mscoreservice.CoreServicesStandIn;
import com.solmevia.mscoreshare.api.MsCoreInitService;
import com.solmevia.skyranger.annotation.ext.BlackList;
import com.solmevia.skyranger.annotation.ext.WhiteList;
import com.solmevia.skyranger.annotation.method.UIThread;
import com.solmevia.skyranger.annotation.type.Callback;
import com.solmevia.skyranger.api.ProcessStateListener;
import com.solmevia.skyranger.api.ProviderStateListener;
import com.solmevia.skyranger.exception.IPCException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import connection.ConnectionManager;

@RunWith(RobolectricTestRunner.class)
public class SkyRangerTest {
    private static final ComponentName INIT = new ComponentName("com.solmevia.mscoreservice", "com.solmevia.mscoreservice.InitRemoteProvider");
    private static final ComponentName REMOTE = new ComponentName("com.solmevia.mscoreservice", "com.solmevia.mscoreservice.RemoteProvider");
    /**
     * SkyRanger.create takes the host class as a name string and the interface to proxy as a
     * separate argument.
     */
    private static final String ECHO = EchoService.class.getName();

    /** A service a host runs for these tests. */
    public interface Echo {
        String echo(String text);

        /**
         * The host fills the array in place, and the test shows that those writes reach the
         * caller's own array.
         */
        void fill(int[] values);

        void listen(Listener listener);

        void fail();
    }

    @Callback
    public interface Listener {
        @UIThread
        void onMain(String text);

        void onWorker(String text);
    }

    public static class EchoService implements Echo {
        @Override
        public String echo(String text) {
            return text + "!";
        }

        @Override
        public void fill(int[] values) {
            for (int i = 0; i < values.length; i++) {
                values[i] = i + 1;
            }
        }

        @Override
        public void listen(Listener listener) {
            // A fresh thread makes both callbacks start off the main thread, so the test sees
            // which thread SkyRanger hands each one to.
            new Thread(() -> {
                listener.onWorker("w");
                listener.onMain("m");
            }).start();
        }

        @Override
        public void fail() {
            // This exception is thrown in the host, and the caller receives it as an IPCException
            // whose message contains this text.
            throw new IllegalStateException("host says no");
        }
    }

    /** Two services whose echo(String) have opposite lists for this app. */
    public static class ShutEcho extends EchoService {
        @Override
        @BlackList("com.solmevia.weather")
        public String echo(String text) {
            return text;
        }
    }

    public static class OpenEcho extends EchoService {
        @Override
        @WhiteList("com.solmevia.weather")
        public String echo(String text) {
            // Returns the text without the "!", so a result of "b" shows that this override ran
            // rather than EchoService.echo.
            return text;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts with emptied SkyRanger static state and a
        // newly initialised client.
        StandInHosts.install();
    }

    @Test
    public void proxiesReachTheHostServiceAndReturnItsResults() {
        // The fourth argument names the host method getSingle, and the proxied call must return
        // CoreServicesStandIn.MSCORE_VERSION.
        MsCoreInitService init = SkyRanger.createSingleton(INIT, "com.solmevia.mscoreservice.apiimpl.MsCoreInitServiceImpl", MsCoreInitService.class, "getSingle");
        assertEquals(CoreServicesStandIn.MSCORE_VERSION, init.getMsCoreApkVersion("com.solmevia.weather", "1.1.91"));
        Echo echo = SkyRanger.create(REMOTE, ECHO, Echo.class);
        assertEquals("hi!", echo.echo("hi"));
        // A zeroed array of three goes out, and after the call it holds 1, 2, 3, from the host's
        // values[i] = i + 1.
        int[] values = new int[3];
        echo.fill(values);
        assertArrayEquals(new int[]{1, 2, 3}, values);
    }

    @Test
    public void callbacksComeBackOnTheThreadTheyAskFor() throws Exception {
        List<String> calls = new CopyOnWriteArrayList<>();
        SkyRanger.create(REMOTE, ECHO, Echo.class).listen(new Listener() {
            @Override
            public void onMain(String text) {
                calls.add(text + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void onWorker(String text) {
                calls.add(text + (Looper.myLooper() == Looper.getMainLooper()));
            }
        });
        // await pumps the main looper, which onMain needs. The expected order is onWorker off main
        // ("wfalse"), then onMain on main ("mtrue").
        await(() -> calls.size() == 2);
        assertEquals(List.of("wfalse", "mtrue"), calls);
    }

    @Test
    public void connectDisconnectAndRecycle() throws Exception {
        SkyRanger.connect(REMOTE);
        assertTrue(SkyRanger.isConnect(REMOTE));
        SkyRanger.disconnect(REMOTE);
        assertFalse(SkyRanger.isConnect(REMOTE));
        // A proxy made after disconnect still reaches the host and gets "a!".
        Echo echo = SkyRanger.create(REMOTE, ECHO, Echo.class);
        assertEquals("a!", echo.echo("a"));
        SkyRanger.recycleService(echo);
        // After recycleService, the test polls until a call through the old proxy fails with
        // IPCException code 3, within await's ten seconds.
        await(() -> code(() -> echo.echo("b")) == 3);
    }

    @Test
    public void providerAndProcessListenersHearStartAndStop() throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        SkyRanger.registerProviderStateListener(new ProviderStateListener() {
            @Override
            public void onProviderStart(ComponentName name) {
                events.add("start " + name.getClassName());
            }

            @Override
            public void onProviderStop(ComponentName name) {
                events.add("stop " + name.getClassName());
            }
        });
        SkyRanger.registerProcessStateListener(new ProcessStateListener() {
            @Override
            public void onProcessStart(String processName) {
                events.add("start " + processName);
            }

            @Override
            public void onProcessStop(String processName) {
                events.add("stop " + processName);
            }
        });
        SkyRanger.connect(REMOTE);
        // Both start events arrive before the connection is killed: the provider first, then the
        // host process.
        await(() -> events.size() == 2);
        // binderDied is called directly. The assertion right after it needs both stop events
        // already recorded, the process before the provider.
        ConnectionManager.getConnection(REMOTE).binderDied();
        assertEquals(List.of("start " + REMOTE.getClassName(), "start com.solmevia.mscoreservice",
            "stop com.solmevia.mscoreservice", "stop " + REMOTE.getClassName()), events);
    }

    @Test
    public void ipcExceptionCodesReachTheCaller() {
        // Codes 1 and 21 come from create itself. Code 12 comes only once echo is called on a
        // proxy for AppCategoryService. Code 11 wraps the host's own exception and keeps its
        // message.
        assertEquals(1, code(() -> SkyRanger.create(new ComponentName("com.example.none", "com.example.none.Provider"), ECHO, Echo.class)));
        assertEquals(21, code(() -> SkyRanger.create(REMOTE, "com.example.NoSuchService", Echo.class)));
        assertEquals(12, code(() -> SkyRanger.create(REMOTE, "com.solmevia.appcategoryserver.AppCategoryService", Echo.class).echo("x")));
        IPCException failed = (IPCException) thrown(() -> SkyRanger.create(REMOTE, ECHO, Echo.class).fail());
        assertEquals(11, failed.getErrorCode());
        assertTrue(failed.getMessage(), failed.getMessage().contains("host says no"));
    }

    @Test
    public void eachServiceAppliesItsOwnMethodLists() {
        // ShutEcho blacklists this app's package on echo, so that call is refused with code 13.
        // OpenEcho whitelists it on its own echo, so that call runs and returns the text bare.
        // Both override the same interface method, so the outcome shows the lists are read per
        // service class.
        int shut = code(() -> SkyRanger.create(REMOTE, ShutEcho.class.getName(), Echo.class).echo("a"));
        String open = SkyRanger.create(REMOTE, OpenEcho.class.getName(), Echo.class).echo("b");
        System.out.println("lists: blacklisted echo gave code " + shut + ", whitelisted echo of another service gave '" + open + "'");
        assertEquals(13, shut);
        assertEquals("b", open);
    }

    /**
     * Returns -1 when the call throws something other than an IPCException or throws nothing,
     * since instanceof is false for null.
     */
    private static int code(Runnable call) {
        Throwable e = thrown(call);
        return e instanceof IPCException ? ((IPCException) e).getErrorCode() : -1;
    }

    /**
     * Catches every Throwable, assertion errors included, and returns null when the call
     * completes.
     */
    private static Throwable thrown(Runnable call) {
        try {
            call.run();
        } catch (Throwable e) {
            return e;
        }
        return null;
    }
}
