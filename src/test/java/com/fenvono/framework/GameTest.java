/*
 * Base for the Robolectric tests. startGame runs RlhActivity through setup, then points its
 * mGLView at a view whose native calls are Java overrides. Each override adds a short text line to
 * engine_, so a test compares the whole list as one string. The overrides answer nativeIsAdBuy and
 * nativeGetScreenScale from isAdBuy_ and gameScale_, which a test may change before the call that
 * reads them.
 */
package com.fenvono.framework;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenvono.rlh.RlhActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

//Starts the game as the host does and plays the engine's side: what reaches the engine is recorded in engine_
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	
	protected ActivityController<RlhActivity> controller_;
	protected MassAndroidActivity game_;
	protected final List<String> engine_ = new ArrayList<String>();
	protected boolean isAdBuy_ = false;
	protected float gameScale_ = 1.0f;
	
	protected void startGame()
	{
		controller_ = Robolectric.buildActivity(RlhActivity.class).setup();
		game_ = controller_.get();
		// The replacement is never added to the layout, so the view from setup stays on screen and
		// only the activity's field points here.
		game_.mGLView = new MassGLSurfaceView(game_, game_) {
			@Override protected void nativePause() { engine_.add("pause"); }
			@Override protected void nativeResume() { engine_.add("resume"); }
			@Override protected void nativePauseFocus() { engine_.add("pauseFocus"); }
			@Override protected void nativeResumeFocus() { engine_.add("resumeFocus"); }
			@Override protected void nativePopUpButton(int id, int button) { engine_.add("popUpButton " + id + " " + button); }
			@Override protected void nativeAccelerate(float x, float y, float z) { engine_.add("accelerate " + x + " " + y + " " + z); }
			@Override protected float nativeGetScreenScale() { return gameScale_; }
			@Override public boolean nativeIsAdBuy() { return isAdBuy_; }
			@Override public void nativeClosePurchase(String id, String receipt, String signature) { engine_.add("closePurchase " + id + " " + receipt + " " + signature); }
			@Override public void nativeInformOfFailedPurchase(String id) { engine_.add("failedPurchase " + id); }
		};
	}
	
	protected void idle()
	{
		// Runs work posted to the main looper, such as dialogs and view changes, so the assertions
		// after it see the result.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
