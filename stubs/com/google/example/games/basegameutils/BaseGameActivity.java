package com.google.example.games.basegameutils;

import android.app.Activity;

import com.google.android.gms.games.GamesClient;

/**
 * Stand-in for Google Play Games' BaseGameActivity, whose sign-in service can't be had here.
 * The player is signed out until a user-initiated sign-in, which the stand-in's player accepts.
 */
public class BaseGameActivity extends Activity {
	
	private GamesClient gamesClient_ = null;
	private boolean isSignedIn_ = false;
	
	public boolean isSignedIn()
	{
		return isSignedIn_;
	}
	
	public void beginUserInitiatedSignIn()
	{
		isSignedIn_ = true;
	}
	
	public GamesClient getGamesClient()
	{
		if(gamesClient_ == null)
		{
			gamesClient_ = new GamesClient();
		}
		return gamesClient_;
	}
}
