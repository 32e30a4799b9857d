// Stand-in for Play Games' achievements client: unlocked achievements are kept in memory for the run; the screen is a plain intent.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class AchievementsClient {
	private static final String ACTION_SHOW = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
	private static final Set<String> s_unlocked = new CopyOnWriteArraySet<String>();

	private final GoogleSignInAccount m_account;

	AchievementsClient(GoogleSignInAccount account) {
		m_account = account;
	}

	public Task<Void> unlockImmediate(String id) {
		return Games.answer(m_account, () -> {
			s_unlocked.add(id);
			return null;
		});
	}

	public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
		return Games.answer(m_account, () -> {
			// Only unlocked achievements are listed, unlike Play Games, which also returns the
			// locked and revealed ones with their states.
			List<Achievement> achievements = new ArrayList<Achievement>();
			for (String id : s_unlocked) {
				achievements.add(new Achievement(id, Achievement.STATE_UNLOCKED));
			}
			return new AnnotatedData<AchievementBuffer>(new AchievementBuffer(achievements));
		});
	}

	public Task<Intent> getAchievementsIntent() {
		return Games.answer(m_account, () -> new Intent(ACTION_SHOW));
	}
}
