// Stand-in for the LevelPlay ad SDK (ad service): facts about a loaded or shown ad.
package com.unity3d.mediation;

public class LevelPlayAdInfo
{
    private final String m_adUnitId;

    public LevelPlayAdInfo(String adUnitId)
    {
        m_adUnitId = adUnitId;
    }

    public String getAdUnitId()
    {
        return m_adUnitId;
    }

    @Override
    public String toString()
    {
        return "LevelPlayAdInfo{adUnitId=" + m_adUnitId + "}";
    }
}
