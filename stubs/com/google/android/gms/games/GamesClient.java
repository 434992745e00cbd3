package com.google.android.gms.games;

import android.content.Intent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Google Play Games' GamesClient, which is not served here: it keeps the best score of each
 * leaderboard, the unlocked achievements and the steps of each incremental one, and gives the intents
 * of the host's leaderboard and achievement screens.
 */
public class GamesClient {
	
	public final Map<String, Long> bestScores_ = new HashMap<String, Long>();
	public final Set<String> unlockedAchievements_ = new HashSet<String>();
	public final Map<String, Integer> achievementSteps_ = new HashMap<String, Integer>();
	
	public void submitScore(String leaderboardId, long score)
	{
		Long best = bestScores_.get(leaderboardId);
		if(best == null || score > best)
		{
			bestScores_.put(leaderboardId, score);
		}
	}
	
	public void unlockAchievement(String id)
	{
		unlockedAchievements_.add(id);
	}
	
	public void incrementAchievement(String id, int numSteps)
	{
		Integer steps = achievementSteps_.get(id);
		achievementSteps_.put(id, (steps == null ? 0 : steps) + numSteps);
	}
	
	public Intent getAchievementsIntent()
	{
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}
	
	public Intent getAllLeaderboardsIntent()
	{
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
	}
}
