/*
 * Build-time constants: package, version, timeout in milliseconds, debug flag, distribution
 * channel and build type.
 */
package com.ralnetia;

public final class AppConfig {
    public static final String packageName = "com.ralnetia";
    public static final String versionName = "5.0.0";
    public static final int timeoutMs = 5000;
    public static final boolean debug = false;
    public static final String channel = "_91zhushou_4";
    public static final String buildType = "release";
}
