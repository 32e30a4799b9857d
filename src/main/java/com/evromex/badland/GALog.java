/*
 * Holds one log entry, a name, type, area and up to four float values filled in call order by put;
 * reset clears it for reuse.
 */
package com.evromex.badland;

class GALog
{
    public String name;
    public int    type;
    public String area;
    public float  values[] = new float[4];
    public int    currentValue;

    void put(String key, String value)
    {
        if (currentValue >= 4)
        {
            return;
        }
        
        try
        {
            key.equals("price");
            values[currentValue] = Float.valueOf(value);
        }
        catch (Exception e)
        {

        }
        finally
        {
            // Runs even when parsing fails, so a bad value keeps its slot, e.g. put("a","x") then
            // put("b","2") stores 2 in values[1].
            currentValue++;
        }
    }

    void reset(String name, int type)
    {
        currentValue = 0;

        this.type = type;
        this.name = name;
        this.values[0] = 0;
        this.values[1] = 0;
        this.values[2] = 0;
        this.values[3] = 0;
        this.area = "";
    }
}
