/*
 * Tracks full-screen ads for two ad networks, Chartboost and Airpush, in two arrays indexed by
 * network id: the ad type loaded and the ad type shown. Calls are meant to come in the order init,
 * load, show, hide, shutdown. Init creates the network object. Load caches a Chartboost ad
 * (Airpush caches nothing) and records the type. Show only goes ahead when the type asked for
 * equals the loaded one, then moves it from loaded to shown. isReady and shutdown walk both
 * networks.
 */
package com.fenvono.framework;

import com.airpush.android.Airpush;
import com.chartboost.sdk.Chartboost;

public class MassAdSystem {
	
	public static final int AD_SYSTEM_CHARTBOOST = 0;
	public static final int AD_SYSTEM_AIRPUSH = 1;
	/**
	 * Length of both arrays and bound of the loops below. An id of 2 or more throws
	 * ArrayIndexOutOfBoundsException wherever the arrays are indexed.
	 */
	public static final int AD_SYSTEM_NUMBER = 2;
	
	public static final int FULL_SCREEN_AD_NONE = -1;
	public static final int FULL_SCREEN_AD_INTERSTITIAL = 0;
	public static final int FULL_SCREEN_AD_MORE_APPS = 1;
	
	protected MassAndroidActivity activity_;
	protected Chartboost chartboost_ = null;
	protected Airpush airpush_ = null;
	/**
	 * FULL_SCREEN_AD_NONE in a slot means nothing of that network waits to be shown.
	 */
	protected int[] loadedAdType_ = {FULL_SCREEN_AD_NONE, FULL_SCREEN_AD_NONE};
	protected int[] shownAdType_ = {FULL_SCREEN_AD_NONE, FULL_SCREEN_AD_NONE};
	
	public MassAdSystem(MassAndroidActivity activity)
	{
		activity_ = activity;
	}
	
	public void androidAdSystemInit(int _adSystemId)
	{
		if(_adSystemId == AD_SYSTEM_CHARTBOOST)
		{
			chartboost_ = Chartboost.sharedChartboost();
		}
		else if(_adSystemId == AD_SYSTEM_AIRPUSH)
		{
			airpush_ = new Airpush(activity_.getApplicationContext(), null);
		}
	}
	
	//Airpush's smart wall loads itself when it starts, Chartboost caches its ads first
	public void androidAdSystemLoadFullScreenAd(int _adSystemId, int _adType)
	{
		// Any id other than Chartboost is checked against the Airpush object. Loading before init
		// returns early and leaves the loaded type unchanged.
		if(_adSystemId == AD_SYSTEM_CHARTBOOST ? chartboost_ == null : airpush_ == null)
		{
			return;
		}
		if(_adSystemId == AD_SYSTEM_CHARTBOOST)
		{
			if(_adType == FULL_SCREEN_AD_MORE_APPS)
			{
				chartboost_.cacheMoreApps();
			}
			else
			{
				chartboost_.cacheInterstitial();
			}
		}
		loadedAdType_[_adSystemId] = _adType;
	}
	
	public void androidAdSystemShowFullScreenAd(int _adSystemId, int _adType)
	{
		// A request for a type other than the loaded one shows nothing and changes nothing, e.g.
		// More Apps asked while an interstitial is loaded.
		if(loadedAdType_[_adSystemId] != _adType)
		{
			return;
		}
		if(_adSystemId == AD_SYSTEM_CHARTBOOST)
		{
			if(_adType == FULL_SCREEN_AD_MORE_APPS)
			{
				chartboost_.showMoreApps();
			}
			else
			{
				chartboost_.showInterstitial();
			}
		}
		else
		{
			airpush_.startSmartWallAd();
		}
		loadedAdType_[_adSystemId] = FULL_SCREEN_AD_NONE;
		shownAdType_[_adSystemId] = _adType;
	}
	
	public void androidAdSystemHideFullScreenAd(int _adSystemId)
	{
		// Only Chartboost has an impression to close; for Airpush this just clears the shown type.
		if(_adSystemId == AD_SYSTEM_CHARTBOOST && shownAdType_[_adSystemId] != FULL_SCREEN_AD_NONE)
		{
			chartboost_.closeImpression();
		}
		shownAdType_[_adSystemId] = FULL_SCREEN_AD_NONE;
	}
	
	public void androidAdSystemShutdown(int _adSystemId)
	{
		// Hide runs first so a shown Chartboost ad is closed while chartboost_ is still set.
		androidAdSystemHideFullScreenAd(_adSystemId);
		loadedAdType_[_adSystemId] = FULL_SCREEN_AD_NONE;
		if(_adSystemId == AD_SYSTEM_CHARTBOOST)
		{
			chartboost_ = null;
		}
		else
		{
			airpush_ = null;
		}
	}
	
	//a loaded full-screen ad waits to be shown
	public boolean isReady()
	{
		for(int i = 0; i < AD_SYSTEM_NUMBER; i++)
		{
			if(loadedAdType_[i] != FULL_SCREEN_AD_NONE)
			{
				return true;
			}
		}
		return false;
	}
	
	public void shutdown()
	{
		for(int i = 0; i < AD_SYSTEM_NUMBER; i++)
		{
			androidAdSystemShutdown(i);
		}
	}
}
