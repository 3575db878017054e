// Stands in for libpag (org.libpag), a native PAG animation renderer that can't load on the JVM.
package org.libpag;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/** A .pag file found in the app's assets or on disk; its content is never decoded. */
public class PAGFile extends PAGComposition {
    private static final String ASSETS = "assets://";
    private final String path;

    private PAGFile(String path) {
        this.path = path;
    }

    /** Where the file was loaded from ("assets://name" for an asset). */
    public String path() {
        return path;
    }

    /** The asset of that name, or null when the app has none. */
    public static PAGFile Load(AssetManager assets, String name) {
        // Any asset that opens gives a file here, PAG data or not; libpag decodes it and gives
        // null when that fails, as for disk paths.
        try (InputStream ignored = assets.open(name)) {
            return new PAGFile(ASSETS + name);
        } catch (IOException e) {
            return null;
        }
    }

    /** The file at that path, or null when there is none. */
    public static PAGFile Load(String path) {
        return new File(path).isFile() ? new PAGFile(path) : null;
    }

    /** Loads "assets://name" from the context's assets, anything else from disk. */
    static PAGFile load(Context context, String path) {
        if (path == null) {
            return null;
        }
        return path.startsWith(ASSETS) ? Load(context.getAssets(), path.substring(ASSETS.length())) : Load(path);
    }
}
