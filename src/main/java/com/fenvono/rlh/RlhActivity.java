/*
 * On creation, sets the game-data folder under the app's files directory and looks up the
 * accelerometer. It then fills a two-product store catalogue and creates the ad system, and starts
 * the in-app billing service last.
 */
package com.fenvono.rlh;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.fenvono.framework.MassAdSystem;
import com.fenvono.framework.MassAndroidActivity;

public class RlhActivity extends MassAndroidActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		context_ = this;
		assetsDirectory = getFilesDir().getAbsolutePath() + "/gameData/";
		
		mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		isAccelerometerActive_ = mAccelerometer != null;
		
		STORE_PRODUCT_NUMBER = 2;
		// These arrays are parallel and indexed by product, so each needs STORE_PRODUCT_NUMBER
		// entries: entry 0 is coins, entry 1 the full game.
		STORE_PRODUCT_ID = new String[] {"coins", "full_game"};
		STORE_PRODUCT_NAME = new String[] {"Coins", "Full game"};
		STORE_PRODUCT_COST = new float[] {0.99f, 2.99f};
		// Price, title and description start empty; StoreTest shows the price filled only after
		// the store's details arrive.
		STORE_PRODUCT_PRICE = new String[] {"", ""};
		STORE_PRODUCT_TITLE = new String[] {"", ""};
		STORE_PRODUCT_DESCRIPTION = new String[] {"", ""};
		STORE_PRODUCT_ANDROID_MARKET_ID = new String[] {"com.fenvono.rlh.coins", "com.fenvono.rlh.full_game"};
		STORE_PRODUCT_ANDROID_MARKET_MANAGED_TYPE = new Managed[] {Managed.MANAGED, Managed.UNMANAGED};
		
		massAdSystem_ = new MassAdSystem(this);
		
		initInAppService();
	}
}
