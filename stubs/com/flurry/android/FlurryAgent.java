package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for Flurry analytics: the served package lacks onStartSession(Context, String).
 * It keeps the open session, sends nothing.
 */
public class FlurryAgent {
	
	public static Context sessionContext_ = null;
	
	public static void onStartSession(Context context, String apiKey)
	{
		sessionContext_ = context;
	}
	
	public static void onEndSession(Context context)
	{
		if(context == sessionContext_)
		{
			sessionContext_ = null;
		}
	}
}
