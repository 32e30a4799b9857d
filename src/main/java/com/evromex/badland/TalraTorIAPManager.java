/*
 * Declares an empty class with no fields or methods.
 */
package com.evromex.badland;

public class TalraTorIAPManager {
}
