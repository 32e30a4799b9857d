package com.evromex.badland;

import java.util.HashMap;
import java.util.Map;

/**
 * The analytics event in progress: its name, its type (FlurryManager.TYPE_*) and its parameters.
 */
public class FlurryLog
{
	String name = "";
	int type = FlurryManager.TYPE_LOG;
	Map<String, String> params = new HashMap<String, String>();

	void reset(String name, int type)
	{
		this.name = name;
		this.type = type;
		params = new HashMap<String, String>();
	}
}
