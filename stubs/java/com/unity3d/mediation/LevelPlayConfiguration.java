// Stand-in for the LevelPlay ad SDK (ad service): the configuration handed to onInitSuccess.
package com.unity3d.mediation;

public class LevelPlayConfiguration
{
}
