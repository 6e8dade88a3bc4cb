/*
 * Loads a native library, then hands the given path to its native method.
 */
package com.bravalio.utils;

public class CrashUtils {
    public static void initbreakpad(String path) {
        // Must precede the native call, or it throws UnsatisfiedLinkError.
        System.loadLibrary("breakpad");
        breakpad(path);
    }
    public static native void breakpad(String path);
}
