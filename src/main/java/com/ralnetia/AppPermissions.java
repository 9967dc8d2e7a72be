/*
 * String constants naming a platform permission, a service permission scoped to this package, and
 * a provider authority.
 */
package com.ralnetia;

public final class AppPermissions {
    public static final class Permissions {
        public static final String flashlightPermission = "android.permission.FLASHLIGHT";
        public static final String getuiServicePermission = "getui.permission.GetuiService.com.ralnetia";
        public static final String providerAuthority = "provicer.com.ralnetia1";
    }
}
