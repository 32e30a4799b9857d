// Stand-in for the LevelPlay ad SDK (ad service): the init request, holding the app key.
package com.unity3d.mediation;

public class LevelPlayInitRequest
{
    private final String m_appKey;

    private LevelPlayInitRequest(String appKey)
    {
        m_appKey = appKey;
    }

    public static class Builder
    {
        private final String m_appKey;

        public Builder(String appKey)
        {
            m_appKey = appKey;
        }

        public LevelPlayInitRequest build()
        {
            return new LevelPlayInitRequest(m_appKey);
        }
    }
}
