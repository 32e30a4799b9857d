// Stand-in for the LevelPlay ad SDK (ad service): a load or show failure of an ad unit.
package com.unity3d.mediation;

public class LevelPlayAdError
{
    private final String m_adUnitId;
    private final String m_message;

    public LevelPlayAdError(String adUnitId, String message)
    {
        m_adUnitId = adUnitId;
        m_message = message;
    }

    public String getAdUnitId()
    {
        return m_adUnitId;
    }

    @Override
    public String toString()
    {
        return "LevelPlayAdError{adUnitId=" + m_adUnitId + ", " + m_message + "}";
    }
}
