package com.g5e.ktales2.android.full;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
