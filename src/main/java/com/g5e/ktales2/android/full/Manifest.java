/*
 * Holds the app-specific permission name as a constant for code to reference.
 */
package com.g5e.ktales2.android.full;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.g5e.ktales2.android.full.permission.C2D_MESSAGE";
    }
}
