/*
 * Fixed build constants: a platform code, two flags set to 0, and the version number and byte size
 * of the SD and HD expansion packs.
 */
package org.cocos2dx.lib;

public class Cocos2dxBuild {
    public static final int PLATFORM = 2;
    public static final int IS_HUMBLEBUNDLE = 0;
    public static final int IS_SAMSUNG = 0;
    public static final int PACK_VERSION_SD = 117258;
    public static final int PACK_SIZE_SD = 38078640; // expansion file size in
                                                     // Bytes

    public static final int PACK_VERSION_HD = 217258;
    public static final int PACK_SIZE_HD = 113587816; // expansion file size in
                                                      // Bytes

}
