// Stand-in for the LevelPlay ad SDK (ad service): an init failure.
package com.unity3d.mediation;

public class LevelPlayInitError
{
    private final String m_message;

    public LevelPlayInitError(String message)
    {
        m_message = message;
    }

    @Override
    public String toString()
    {
        return "LevelPlayInitError{" + m_message + "}";
    }
}
