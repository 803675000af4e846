/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package com.quadevo.musicalfm;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.quadevo.musicalfm.permission.C2D_MESSAGE";
    }
}
