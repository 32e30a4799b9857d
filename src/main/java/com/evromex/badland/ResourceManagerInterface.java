/*
 * Looks up strings by integer ID, with two predefined storage-permission IDs.
 */
package com.evromex.badland;

public interface ResourceManagerInterface
{
    public static int STORAGE_PERMISSION_REQUIRED = 0;
    public static int STORAGE_PERMISSION_EXPLANATION = 1;

    String getString(int id);
}
