// Stand-in for the LevelPlay ad SDK (ad service): the reward handed to onAdRewarded.
package com.unity3d.mediation.rewarded;

public class LevelPlayReward
{
}
