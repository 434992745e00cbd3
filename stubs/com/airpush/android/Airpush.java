package com.airpush.android;

import android.content.Context;

/**
 * Stand-in for the Airpush ad network, which can't be had here: it counts the smart wall ads it starts.
 */
public class Airpush {
	
	public int smartWallAdsStarted_ = 0;
	
	public Airpush(Context context, Object listener)
	{
	}
	
	public void startSmartWallAd()
	{
		smartWallAdsStarted_++;
	}
}
