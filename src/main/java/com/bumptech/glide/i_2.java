package com.bumptech.glide;

/**
 * The app's own helpers of this name (not Glide's).
 */
public final class i_2 {
    private i_2() {
    }
}
