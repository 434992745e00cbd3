package com.chartboost.sdk;

/**
 * Stand-in for the Chartboost ad network, which can't be had here: it keeps which ads are cached
 * and which one is shown.
 */
public class Chartboost {
	
	public static final String INTERSTITIAL = "interstitial";
	public static final String MORE_APPS = "more apps";
	
	private static Chartboost sharedChartboost_ = null;
	
	public boolean isInterstitialCached_ = false;
	public boolean isMoreAppsCached_ = false;
	public String shownAd_ = null;
	
	public static Chartboost sharedChartboost()
	{
		if(sharedChartboost_ == null)
		{
			sharedChartboost_ = new Chartboost();
		}
		return sharedChartboost_;
	}
	
	public void cacheInterstitial()
	{
		isInterstitialCached_ = true;
	}
	
	public void showInterstitial()
	{
		isInterstitialCached_ = false;
		shownAd_ = INTERSTITIAL;
	}
	
	public void cacheMoreApps()
	{
		isMoreAppsCached_ = true;
	}
	
	public void showMoreApps()
	{
		isMoreAppsCached_ = false;
		shownAd_ = MORE_APPS;
	}
	
	public void closeImpression()
	{
		shownAd_ = null;
	}
}
