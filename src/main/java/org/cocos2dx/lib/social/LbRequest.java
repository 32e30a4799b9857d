package org.cocos2dx.lib.social;

/**
 * A queued leaderboard request: the Play Games leaderboard id, the game's own id for it, the
 * type (0 = top scores, 1 = scores around the player) and the number of entries asked for.
 */
class LbRequest
{
	final String idGoogle;
	final int id;
	final int type;
	final int count;

	LbRequest(String idGoogle, int id, int type, int count)
	{
		this.idGoogle = idGoogle;
		this.id = id;
		this.type = type;
		this.count = count;
	}
}
