// Stand-in for the LevelPlay ad SDK (ad service): the init listener.
package com.unity3d.mediation;

public interface LevelPlayInitListener
{
    void onInitSuccess(LevelPlayConfiguration configuration);

    void onInitFailed(LevelPlayInitError error);
}
