package com.bravalio.platform.android.config;

public class XinydConfig {

	/** Set once the platform has answered the game package info request. */
	public static boolean isGetGamePackageInfoFinished = false;
}
