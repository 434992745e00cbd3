/*
 * Drives the activity's engine-facing methods, one feature per test: tilt and focus, back-press,
 * pop-ups, the loading indicator, game-data files, Google Play Games, the software keyboard, ads,
 * device helpers and YAML text. Each test checks what reached the engine through engine_ or what
 * Robolectric's shadows recorded. latestDialog idles the main looper before fetching a dialog.
 * click idles again after a press so the button's handler has run.
 */
package com.fenvono.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.chartboost.sdk.Chartboost;
import com.fenvono.rlh.R;
import com.google.android.gms.games.GamesClient;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

public class MassAndroidActivityTest extends GameTest {
	
	AlertDialog latestDialog()
	{
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}
	
	void click(AlertDialog dialog, int button)
	{
		dialog.getButton(button).performClick();
		idle();
	}
	
	String read(String path) throws Exception
	{
		// Reads the whole file with the platform's default charset.
		return new String(Files.readAllBytes(new File(path).toPath()));
	}
	
	@Test
	public void pauseResumeFocusAndTilt()
	{
		SensorManager sensors = (SensorManager)RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The sensor is registered before startGame so the activity finds it in onCreate and
		// listens to it.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		startGame();
		SensorManager gameSensors = (SensorManager)game_.getSystemService(Context.SENSOR_SERVICE);
		assertTrue(shadowOf(gameSensors).hasListener(game_, accelerometer));
		
		// The engine gets x negated and all three axes divided by 10: 10 gives -1.0, 20 gives 2.0,
		// -30 gives -3.0.
		shadowOf(gameSensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {10, 20, -30}).build());
		game_.onWindowFocusChanged(false);
		game_.onWindowFocusChanged(true);
		controller_.pause();
		assertFalse(shadowOf(gameSensors).hasListener(game_));
		controller_.resume();
		assertTrue(shadowOf(gameSensors).hasListener(game_, accelerometer));
		// Focus changes and lifecycle changes reach the engine as separate calls, in the order
		// they happened.
		assertEquals("[accelerate -1.0 2.0 -3.0, pauseFocus, resumeFocus, pause, resume]", engine_.toString());
	}
	
	@Test
	public void backAsksBeforeQuitting()
	{
		startGame();
		game_.onBackPressed();
		AlertDialog dialog = latestDialog();
		assertEquals("Are you sure you want to quit?", shadowOf(dialog).getMessage());
		// The negative button keeps the game running, yet the engine still sees a pause and then a
		// resume around the question.
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("[pause, resume]", engine_.toString());
		assertFalse(game_.isFinishing());
		
		game_.onBackPressed();
		click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(game_.isFinishing());
	}
	
	@Test
	public void popUpShowsTheButtonsAskedForAndTellsTheEngine()
	{
		startGame();
		// Arguments are id, title, message, then a show flag and a label for the negative,
		// positive and neutral buttons; buttons not asked for are GONE.
		game_.androidStartPopUp(7, "Title", "Message", false, "", true, "OK", false, "");
		AlertDialog dialog = latestDialog();
		assertEquals("Title", shadowOf(dialog).getTitle());
		assertEquals("Message", shadowOf(dialog).getMessage());
		assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		
		game_.androidStartPopUp(8, "Title", "Message", true, "Cancel", true, "OK", true, "More");
		dialog = latestDialog();
		assertEquals("More", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
		click(dialog, DialogInterface.BUTTON_NEUTRAL);
		game_.androidStartPopUp(9, "Title", "Message", true, "Cancel", true, "OK", true, "More");
		click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
		// Each press sends the pop-up id and a button code: positive 0, neutral 1, negative -1.
		assertEquals("[popUpButton 7 0, popUpButton 8 1, popUpButton 9 -1]", engine_.toString());
	}
	
	@Test
	public void loadingIndicatorShowsAndHides()
	{
		startGame();
		game_.androidShowLoadingIndicator();
		idle();
		ProgressDialog indicator = (ProgressDialog)ShadowDialog.getLatestDialog();
		assertEquals("Loading...", shadowOf(indicator).getMessage());
		assertTrue(indicator.isShowing());
		game_.androidHideLoadingIndicator();
		idle();
		assertFalse(indicator.isShowing());
	}
	
	@Test
	public void gameDataFilesAreCopiedJoinedAndSaved() throws Exception
	{
		startGame();
		// Nothing has been copied yet, so the check fails until androidCheckResourceFile has run.
		assertFalse(game_.androidCheckResource("level.dat"));
		game_.androidCheckResourceFile("level.dat");
		game_.androidCheckResourceFile("big.dat");
		assertTrue(game_.androidCheckResource("level.dat"));
		assertEquals("level one", read(MassAndroidActivity.assetsDirectory + "level.dat"));
		assertEquals("first part, second part", read(MassAndroidActivity.assetsDirectory + "big.dat"));
		game_.androidSaveFile(MassAndroidActivity.assetsDirectory + "save.dat", "saved".getBytes(), 5);
		assertEquals("saved", read(MassAndroidActivity.assetsDirectory + "save.dat"));
		
		// A missing file alone leaves the game running; with the second argument true the activity
		// finishes.
		game_.androidCheckResourceFile("missing.dat");
		assertFalse(game_.isFinishing());
		game_.androidCheckResourceFile("missing.dat", true);
		assertTrue(game_.isFinishing());
		controller_.destroy();
		assertFalse(new File(MassAndroidActivity.assetsDirectory).exists());
	}
	
	@Test
	public void resourceLoadingDialogsShowTheirStrings()
	{
		// Each row holds a handler code, a title string and a message string. Each round starts a
		// new game and sends the code as arg1 through the activity's handler.
		int[][] dialogs = {
			{MassAndroidActivity.HANDLER_LOAD_RESOURCES_FIRST_TIME, R.string.load_resources_first_time_title, R.string.load_resources_first_time_message},
			{MassAndroidActivity.HANDLER_LOAD_RESOURCES_CREATE_DIRECTORY_ERROR, R.string.load_resources_create_directory_error_title, R.string.load_resources_create_directory_error_message},
			{MassAndroidActivity.HANDLER_LOAD_RESOURCES_COPY_FILE_ERROR, R.string.load_resources_copy_file_error_title, R.string.load_resources_copy_file_error_message}};
		for(int[] shown : dialogs)
		{
			startGame();
			Message msg = game_.handler.obtainMessage();
			msg.arg1 = shown[0];
			game_.handler.sendMessage(msg);
			AlertDialog dialog = latestDialog();
			assertEquals(game_.getString(shown[1]), shadowOf(dialog).getTitle());
			assertEquals(game_.getString(shown[2]), shadowOf(dialog).getMessage());
			click(dialog, DialogInterface.BUTTON_POSITIVE);
			// Pressing OK finishes the activity for the two error dialogs but not for the
			// first-time one.
			assertEquals(shown[0] != MassAndroidActivity.HANDLER_LOAD_RESOURCES_FIRST_TIME, game_.isFinishing());
		}
	}
	
	@Test
	public void googlePlayGamesSignsInFirst()
	{
		startGame();
		GamesClient games = game_.getGamesClient();
		game_.androidGooglePlayLeaderboard("board", 10);
		game_.androidGooglePlayAchievement("badge", -1000);
		// Before androidGooglePlay has signed in, scores and achievements leave the client
		// untouched.
		assertTrue(games.bestScores_.isEmpty() && games.unlockedAchievements_.isEmpty());
		game_.androidGooglePlay();
		idle();
		assertTrue(game_.androidIsGoogleSignIn());
		
		game_.androidGooglePlayShowLead();
		idle();
		// 5001 is the request code the leaderboard screen is started with.
		assertEquals(5001, shadowOf(game_).getNextStartedActivityForResult().requestCode);
		game_.androidGooglePlayShowAchiev();
		idle();
		assertEquals(games.getAchievementsIntent().getAction(), shadowOf(game_).getNextStartedActivityForResult().intent.getAction());
		game_.androidGooglePlayLeaderboard("board", 10);
		// Scores 10 and then 5 leave 10 recorded for the board.
		game_.androidGooglePlayLeaderboard("board", 5);
		// A negative count unlocks the achievement; a positive count adds steps and 0 adds none,
		// so "steps" ends at 3.
		game_.androidGooglePlayAchievement("badge", -1000);
		game_.androidGooglePlayAchievement("steps", 3);
		game_.androidGooglePlayAchievement("steps", 0);
		assertEquals("{board=10}", games.bestScores_.toString());
		assertEquals("[badge]", games.unlockedAchievements_.toString());
		assertEquals("{steps=3}", games.achievementSteps_.toString());
	}
	
	@Test
	public void softwareKeyboardEditsText()
	{
		startGame();
		// Shown twice and, further down, hidden twice: the first hide leaves the field attached
		// and only the second removes it.
		game_.androidShowSoftwareKeyboard(10, false, false, false, 0, 0, false);
		game_.androidShowSoftwareKeyboard(10, false, false, false, 0, 0, false);
		// Bounds are in game units: with screenScale_ held at 1 and a game scale of 2, width 100
		// and height 30 become 200 and 60 pixels.
		game_.mGLView.screenScale_ = 1.0f;
		gameScale_ = 2.0f;
		game_.androidSoftwareKeyboardSetBounds(10, 20, 100, 30, 1);
		game_.androidSoftwareKeyboardSetText("abc");
		idle();
		EditText edit = game_.findViewById(100);
		assertEquals(200, edit.getLayoutParams().width);
		assertEquals(60, edit.getLayoutParams().height);
		assertTrue(edit.isFocused());
		assertEquals("abc", edit.getText().toString());
		
		// Typing updates editText_.text_ at once, while appString_ and isFinished_ are only set on
		// the Done action.
		edit.append("d");
		assertEquals("abcd", game_.editText_.text_);
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("abcd", game_.editText_.appString_);
		assertTrue(game_.editText_.isFinished_);
		
		game_.androidHideSoftwareKeyboard();
		idle();
		assertTrue(edit.isAttachedToWindow());
		game_.androidHideSoftwareKeyboard();
		idle();
		assertNull(game_.findViewById(100));
	}
	
	@Test
	public void adsFollowTheAdSystemAndTheSmartWall()
	{
		startGame();
		Chartboost chartboost = Chartboost.sharedChartboost();
		// Loading before androidAdSystemInit is ignored, so no ad is ready.
		game_.androidAdSystemLoadFullScreenAd(MassAdSystem.AD_SYSTEM_CHARTBOOST, MassAdSystem.FULL_SCREEN_AD_INTERSTITIAL);
		assertFalse(game_.androidIsAdReady());
		game_.androidAdSystemInit(MassAdSystem.AD_SYSTEM_CHARTBOOST);
		game_.androidAdSystemLoadFullScreenAd(MassAdSystem.AD_SYSTEM_CHARTBOOST, MassAdSystem.FULL_SCREEN_AD_INTERSTITIAL);
		assertTrue(game_.androidIsAdReady() && chartboost.isInterstitialCached_);
		// More Apps is asked while an interstitial is loaded, so nothing is shown.
		game_.androidAdSystemShowFullScreenAd(MassAdSystem.AD_SYSTEM_CHARTBOOST, MassAdSystem.FULL_SCREEN_AD_MORE_APPS);
		assertNull(chartboost.shownAd_);
		game_.androidAdSystemShowFullScreenAd(MassAdSystem.AD_SYSTEM_CHARTBOOST, MassAdSystem.FULL_SCREEN_AD_INTERSTITIAL);
		assertEquals(Chartboost.INTERSTITIAL, chartboost.shownAd_);
		assertFalse(game_.androidIsAdReady());
		game_.androidAdSystemHideFullScreenAd(MassAdSystem.AD_SYSTEM_CHARTBOOST);
		assertNull(chartboost.shownAd_);
		game_.androidAdSystemLoadFullScreenAd(MassAdSystem.AD_SYSTEM_CHARTBOOST, MassAdSystem.FULL_SCREEN_AD_MORE_APPS);
		// Shutdown drops the loaded More Apps ad, so nothing is ready afterwards.
		game_.androidAdSystemShutdown(MassAdSystem.AD_SYSTEM_CHARTBOOST);
		assertFalse(game_.androidIsAdReady());
		
		// Called after the ad system's Chartboost was shut down; once posted work runs, the shared
		// instance still shows More Apps.
		game_.showCBMoreApps();
		idle();
		assertEquals(Chartboost.MORE_APPS, chartboost.shownAd_);
		assertTrue(chartboost.isMoreAppsCached_);
		
		game_.androidAdSystemInit(MassAdSystem.AD_SYSTEM_AIRPUSH);
		game_.androidAdSystemLoadFullScreenAd(MassAdSystem.AD_SYSTEM_AIRPUSH, MassAdSystem.FULL_SCREEN_AD_INTERSTITIAL);
		game_.androidAdSystemShowFullScreenAd(MassAdSystem.AD_SYSTEM_AIRPUSH, MassAdSystem.FULL_SCREEN_AD_INTERSTITIAL);
		// For Airpush, load only records the type and show starts one smart wall.
		assertEquals(1, game_.massAdSystem_.airpush_.smartWallAdsStarted_);
		
		// androidInitAirpush keeps its own Airpush apart from the ad system's. Init and destroy
		// each start one wall here, two in all.
		game_.androidInitAirpush();
		assertEquals(1, game_.airpush.smartWallAdsStarted_);
		controller_.destroy();
		assertEquals(2, game_.airpush.smartWallAdsStarted_);
		
		startGame();
		isAdBuy_ = true;
		game_.androidInitAirpush();
		controller_.destroy();
		// With isAdBuy_ true only one wall is started instead of two.
		assertEquals(1, game_.airpush.smartWallAdsStarted_);
	}
	
	@Test
	public void deviceOrientationNetworkUrlPowerAndResize()
	{
		startGame();
		// 0 asks for portrait, 1 for landscape.
		game_.androidChangeOrientation(0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game_.getRequestedOrientation());
		game_.androidChangeOrientation(1);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game_.getRequestedOrientation());
		
		assertTrue(game_.androidIsOnline());
		// A null active network counts as offline.
		shadowOf((ConnectivityManager)game_.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(game_.androidIsOnline());
		
		game_.androidOpenUrl("https://example.com/");
		Intent browser = shadowOf(game_).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://example.com/", browser.getDataString());
		
		game_.powerModeOn();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		game_.powerModeOff();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		
		// Uses the view setup placed in the content, not startGame's replacement, and gives it a
		// known size so the resize can be checked.
		game_.mGLView = (MassGLSurfaceView)((ViewGroup)game_.findViewById(android.R.id.content)).getChildAt(0);
		game_.mGLView.screenWidth_ = 480;
		game_.mGLView.screenHeight_ = 320;
		Configuration landscape = new Configuration(game_.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// On a configuration change the view's layout size is set from screenWidth_ and
		// screenHeight_, here 480 by 320.
		controller_.configurationChange(landscape);
		assertEquals(480, game_.mGLView.getLayoutParams().width);
		assertEquals(320, game_.mGLView.getLayoutParams().height);
	}
	
	@Test
	public void textHelpersBuildYaml()
	{
		startGame();
		// Error YAML: a document marker, an error key, then one list item holding code and text,
		// indented to line up.
		assertEquals("---\nerror:\n - code: 7\n   text: no network", game_.createYamlError("7", "no network"));
		assertEquals("---\nfacebook:\n - text: posted", game_.createFacebookYamlText("posted"));
		assertEquals("---\nfacebook:\n - id: 1\n   name: Ann Lee\n   first_name: Ann\n   last_name: Lee", game_.createFacebookYamlText("1", "Ann Lee", "Ann", "Lee"));
		// With no Facebook session the helpers report logged out and an empty token.
		assertFalse(game_.androidFacebookIsLoggedIn());
		assertEquals("", game_.androidFacebookGetAccessToken());
	}
}
