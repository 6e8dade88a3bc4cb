package com.bravalio.utils;

import android.content.res.AssetManager;

/**
 * Keeps the app's assets for the code that reads files packed into the apk.
 */
public class ApkUtils {

    public static AssetManager assetManager;

    public static void init(AssetManager assets) {
        assetManager = assets;
    }
}
