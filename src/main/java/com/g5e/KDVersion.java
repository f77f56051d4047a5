/*
 * Holds the build timestamp as a compile-time string constant.
 */
package com.g5e;

public final class KDVersion {
	public static final String		BUILD_DATE				= "Jul 06 2015 19:04:33";
}
