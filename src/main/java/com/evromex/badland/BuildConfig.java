package com.evromex.badland;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.evromex.badland";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "googleFull";
    public static final int VERSION_CODE = 217314;
    public static final String VERSION_NAME = "3.2.1.14";
}
