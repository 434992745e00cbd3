/*
 * Wraps GLSurfaceView so its renderer and lifecycle hooks forward to native engine methods from
 * the massengine library. The library is loaded once when the class is first used. The renderer
 * calls nativeInit when the GL surface is created, stores the size and calls nativeResize on each
 * size change, and calls nativeRender every frame. The other public methods pass focus, pause and
 * resume, pop-up buttons and accelerometer values straight through to their native counterparts.
 */
package com.fenvono.framework;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MassGLSurfaceView extends GLSurfaceView {
	
	static {
		// Without this library every native call here throws UnsatisfiedLinkError.
		System.loadLibrary("massengine");
	}
	
	/**
	 * Display density set in the constructor, e.g. 2.0 on a 320 dpi screen; not the engine's game
	 * scale, which androidGetScreenScale returns.
	 */
	public float screenScale_ = 1.0f;
	/**
	 * Pixel size from the last onSurfaceChanged, 0 until the first one arrives.
	 */
	public float screenWidth_ = 0.0f;
	public float screenHeight_ = 0.0f;
	
	protected MassAndroidActivity activity_;
	
	public MassGLSurfaceView(Context context, MassAndroidActivity activity)
	{
		super(context);
		activity_ = activity;
		screenScale_ = context.getResources().getDisplayMetrics().density;
		setRenderer(new MassRenderer());
	}
	
	protected class MassRenderer implements GLSurfaceView.Renderer
	{
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config)
		{
			nativeInit(activity_);
		}
		
		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height)
		{
			// Runs on the render thread that GLSurfaceView calls renderers on, not the UI thread.
			screenWidth_ = width;
			screenHeight_ = height;
			nativeResize(width, height);
		}
		
		@Override
		public void onDrawFrame(GL10 gl)
		{
			nativeRender();
		}
	}
	
	public void popUpButton(int id, int button)
	{
		nativePopUpButton(id, button);
	}
	
	public void accelerate(float x, float y, float z)
	{
		nativeAccelerate(x, y, z);
	}
	
	public void onPauseFocus()
	{
		nativePauseFocus();
	}
	
	public void onResumeFocus()
	{
		nativeResumeFocus();
	}
	
	@Override
	public void onPause()
	{
		// The view's render thread is paused before the engine hears of it; on resume the thread
		// restarts first.
		super.onPause();
		nativePause();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		nativeResume();
	}
	
	/**
	 * Not a View lifecycle method, so the owner has to call it.
	 */
	public void onDestroy()
	{
		nativeDestroy();
	}
	
	//game scale of the engine, the keyboard bounds come in its units
	public float androidGetScreenScale()
	{
		return nativeGetScreenScale();
	}
	
	protected native void nativeInit(MassAndroidActivity activity);
	protected native void nativeResize(int width, int height);
	protected native void nativeRender();
	protected native void nativePause();
	protected native void nativeResume();
	protected native void nativePauseFocus();
	protected native void nativeResumeFocus();
	protected native void nativeDestroy();
	protected native void nativePopUpButton(int id, int button);
	protected native void nativeAccelerate(float x, float y, float z);
	protected native float nativeGetScreenScale();
	public native boolean nativeIsAdBuy();
	public native void nativeClosePurchase(String productId, String receipt, String signature);
	public native void nativeInformOfFailedPurchase(String productId);
	public native void nativeCancelPurchase(String productId);
}
