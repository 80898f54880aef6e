/*
 * Holds one permission name as a compile-time string constant.
 */
package com.dalralin;

public final class Manifest {
    public static final class permission {
        public static final String dalralin="getui.permission.GetuiService.com.dalralin";
    }
}
