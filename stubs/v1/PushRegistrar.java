package v1;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the push SDK's registrar (a library of the push host, not served by any registry):
 * registers and unregisters this app with the push host through the host's provider
 * content://com.sky.push/app_data/&lt;package&gt;, naming the package as the call's arg. Returns whether
 * the host answered.
 */
public final class PushRegistrar {
    private PushRegistrar() {
    }

    public static boolean register(Context context) {
        return call(context, "register");
    }

    public static boolean unregister(Context context) {
        return call(context, "unregister");
    }

    private static boolean call(Context context, String method) {
        try {
            Uri uri = Uri.parse("content://com.sky.push/app_data/" + context.getPackageName());
            Bundle result = context.getContentResolver().call(uri, method, context.getPackageName(), null);
            return result != null;
        } catch (RuntimeException e) {
            Log.w("PushRegistrar", method + " failed: " + e);
            return false;
        }
    }
}
