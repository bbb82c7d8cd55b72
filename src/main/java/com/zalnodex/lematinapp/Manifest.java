/*
 * Holds the app-specific C2D_MESSAGE permission name as a constant.
 */
package com.zalnodex.lematinapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.zalnodex.lematinapp.permission.C2D_MESSAGE";
    }
}
