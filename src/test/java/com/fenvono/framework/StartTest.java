/*
 * Starts RlhActivity without GameTest's replaced view and checks what a plain start sets up. It
 * checks four things: the GL view is the content's first child, the text field exists, a Flurry
 * session holds the activity, and the billing connection is bound. Pausing and stopping ends the
 * Flurry session.
 */
package com.fenvono.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.fenvono.rlh.RlhActivity;
import com.flurry.android.FlurryAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	
	@Test
	public void hostStartsTheGame()
	{
		ActivityController<RlhActivity> controller = Robolectric.buildActivity(RlhActivity.class).setup();
		MassAndroidActivity activity = controller.get();
		
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertSame(activity.mGLView, content.getChildAt(0));
		// An exact class check, so an anonymous subclass such as GameTest's would fail it.
		assertEquals(MassGLSurfaceView.class, activity.mGLView.getClass());
		assertNotNull(activity.editText_);
		assertSame(activity, FlurryAgent.sessionContext_);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().contains(activity.mServiceConn));
		
		controller.pause().stop();
		assertNull(FlurryAgent.sessionContext_);
	}
}
