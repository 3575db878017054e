/*
 * Bounds an LRU cache of bitmaps by their summed size in kilobytes instead of by entry count.
 */
package com.solmevia.weather.bg

import android.graphics.Bitmap
import android.util.LruCache

class BitmapCache(maxSize: Int) : LruCache<String, Bitmap>(maxSize) {

    override fun sizeOf(key: String, value: Bitmap): Int {
        return value.byteCount / 1024;
    }
}
