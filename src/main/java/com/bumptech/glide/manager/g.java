package com.bumptech.glide.manager;

/**
 * The app's own helpers of this name (not Glide's); also the base class of the MsCore managers.
 */
public class g {
}
