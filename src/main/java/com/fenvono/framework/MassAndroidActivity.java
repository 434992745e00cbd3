/*
 * Base activity that links a native game view (MassGLSurfaceView) to Android services such as
 * dialogs, a soft-keyboard text field, Google Play Games, in-app billing, ads and analytics. Game
 * code calls the android* methods, which mostly store their arguments in fields and post a Message
 * whose arg1 selects a branch in the handler, so the UI work runs later on the thread that owns
 * the handler. A purchase runs androidPurchaseProduct, then the handler, then
 * sendAndroidStoreRequest, then the store screen, then onActivityResult, then a consume or close
 * step, and ends in a native callback on mGLView. androidCheckResourceFile copies game data from
 * the APK assets into assetsDirectory, joining files split into numbered parts, and on failure it
 * can set clearSdCache_ so that onDestroy deletes that directory. mGLView and editText_ are
 * created in the first onResume, and billing calls need initInAppService to have bound mService
 * first.
 */
package com.fenvono.framework;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airpush.android.Airpush;
import com.android.vending.billing.IInAppBillingService;
import com.chartboost.sdk.Chartboost;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.games.GamesClient;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.fenvono.rlh.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONObject;

public abstract class MassAndroidActivity extends BaseGameActivity implements SensorEventListener {
	
	/**
	 * Static and only read in this class: onPause and onResume register or unregister the
	 * accelerometer listener only when this manager is non-null and isAccelerometerActive_ is
	 * true.
	 */
	protected static SensorManager mSensorManager; 
	protected static Sensor mAccelerometer;
	/**
	 * When true, androidCheckResourceFile returns at once and copies nothing from the assets.
	 */
	public static boolean useDownloader_ = false;
	public static String PACKAGE_REGULAR = "com.fenvono.rlh";
	public static String PACKAGE_YETI = "com.fenvono.rlhYeti";
	public static String PACKAGE_VALENTINE = "com.fenvono.rlhValentine";
	public static String appName = "";
	public static String tapjoyAppId = "";
	public static String tapjoySecretKey = "";
	/**
	 * File names are appended to this prefix with no separator in between, so it needs a trailing
	 * separator; onDestroy deletes the directory's files when clearSdCache_ is set.
	 */
	public static String assetsDirectory = "";
	public static String dataDirectory = "";
	
	public static String FILE_CONFIG_URL = "";
	public static String CONFIG_VERSION = "";
	
	public static String DATA_PATH = "";
	public static String USER_AGENT = "";
	
	/**
	 * Number of entries read from the parallel STORE_PRODUCT_* arrays; index i in each array
	 * describes the same product, and loops run from 0 to this count minus one, so every array
	 * must hold at least this many entries.
	 */
	public static int STORE_PRODUCT_NUMBER = 0;
	public static String[] STORE_PRODUCT_ID = new String[0];
	public static String[] STORE_PRODUCT_NAME = new String[0];
	public static float[] STORE_PRODUCT_COST = new float[0];
	/**
	 * Price, title and description are filled from the store reply by getInAppProductsDataThread;
	 * an empty price makes androidGetProductData request that data.
	 */
	public static String[] STORE_PRODUCT_PRICE = new String[0];
	public static String[] STORE_PRODUCT_TITLE = new String[0];
	public static String[] STORE_PRODUCT_DESCRIPTION = new String[0];
	
	/**
	 * Store SKU for each product; it is sent to the billing service and compared with the
	 * productId field of store replies.
	 */
	public static String[] STORE_PRODUCT_ANDROID_MARKET_ID = new String[0];
	/**
	 * MANAGED products are consumed with the store after purchase before native code is told, and
	 * UNMANAGED ones go straight to closePurchase.
	 */
	public enum Managed {
	    MANAGED, UNMANAGED
	}
	  public static Managed[] STORE_PRODUCT_ANDROID_MARKET_MANAGED_TYPE = new Managed[0];
	
	//Google Play games request codes
	final int RC_RESOLVE = 5000; 
	/**
	 * Request code for the achievements and leaderboards screens; onActivityResult acts only on
	 * request code 1001, so results with this code are ignored.
	 */
	final int RC_UNUSED = 5001;
	
	public String currPackage = "";
	
	protected static boolean isAccelerometerActive_ = false;

	public static String flurryKey_ = "";
	
	public Context context_;
	protected MassGLSurfaceView mGLView;
	protected GamesClient mGamesClient;
	protected PowerManager.WakeLock wakeLock;
	
	/**
	 * Index into the STORE_PRODUCT_* arrays of the product being bought, -1 until
	 * sendAndroidStoreRequest finds it; onActivityResult uses it to look up the managed type.
	 */
	public int purchaseProductNumber_ = -1;
	/**
	 * One set of purchase fields is shared by the whole activity, reset by androidPurchaseProduct
	 * and filled from the store reply, so only one purchase can be tracked at a time.
	 */
	public String purchaseProductId_ = "";
	public String purchaseProductAndroidId_ = "";
	public String purchaseProductDeveloperPayload_ = "";
	public String purchaseProductToken_ = "";
	public String purchaseProductReceipt_ = "";
	public String purchaseProductSignature_ = "";
	
	/**
	 * Popup fields are written by androidStartPopUp and read later by the handler; a second call
	 * made before the message is handled overwrites the first popup's values.
	 */
	protected String popUpTitle_;
	protected String popUpMessage_;
	protected int popUpId_;
	protected boolean popUpIsCancel_;
	protected boolean popUpIsOk_;
	protected boolean popUpIsOkSecond_;
	protected String popUpCancelText_;
	protected String popUpOkText_;
	protected String popUpOkSecondText_;
	
	public boolean isTapjoyFeaturedApp_ = true;
	
	public boolean isPaused_ = true;
	public boolean isFocused_ = false;
	public boolean isXperiaPlay_ = false;
	
	/**
	 * Set when the handler shows the indicator; hiding dismisses it but keeps the reference, and
	 * the next show replaces it.
	 */
	protected ProgressDialog loadingIndicator_ = null;
	/**
	 * Set when resource copying fails with a restart requested; onDestroy then deletes the files
	 * in assetsDirectory so they are copied again on the next launch.
	 */
	protected boolean clearSdCache_ = false;
	

	public Airpush airpush;//used for showing ads
	
	/**
	 * Billing service proxy, assigned when the connection made by initInAppService comes up and
	 * set to null on disconnect; each billing call runs inside a try block, so a null proxy ends
	 * in the catch path.
	 */
	IInAppBillingService mService;
	ServiceConnection mServiceConn;
	
	/**
	 * These IDs travel in Message.arg1 rather than msg.what and are matched by the if-chain in
	 * handleMessage.
	 */
	public static final int HANDLER_SHOW_LOADING_INDICATOR = 0;
	public static final int HANDLER_HIDE_LOADING_INDICATOR = 1;
	public static final int HANDLER_SHOW_PAYMENT_DIALOG = 2;
	public static final int HANDLER_SHOW_PAYPAL_PAYMENT_DIALOG = 3;
	public static final int HANDLER_INIT_TAPJOY = 4;
	public static final int HANDLER_OPEN_FEINT_DASHBOARD_OPEN = 5;
	public static final int HANDLER_SHOW_GREYSTRIPE_AD = 6;
	public static final int HANDLER_INIT_OPENFEINT = 7;
	public static final int HANDLER_INIT_GREYSTRIPE = 8;
	public static final int HANDLER_SHOW_ALERT_DIALOG = 9;
	public static final int HANDLER_PAYPAL_LOAD_LIBRARY = 10;
	public static final int HANDLER_LOAD_RESOURCES_FIRST_TIME = 11;
	public static final int HANDLER_LOAD_RESOURCES_CREATE_DIRECTORY_ERROR = 12;
	public static final int HANDLER_LOAD_RESOURCES_COPY_FILE_ERROR = 13;
	public static final int HANDLER_SHOW_TAPJOY_FEATURED_APP = 14;
	public static final int HANDLER_SHOW_TAPJOY_FEATURED_APP_CUSTOM_VIEW = 15;
	public static final int HANDLER_SHOW_INTERSTITIAL_AD = 16;
	public static final int HANDLER_SHOW_ANDROID_STORE_PAYMENT_DIALOG = 17;
	public static final int HANDLER_ANDROID_KEYBOARD_SHOW = 18;
	public static final int HANDLER_ANDROID_KEYBOARD_HIDE = 19;
	public static final int HANDLER_ANDROID_KEYBOARD_SET_BOUNDS = 20;
	public static final int HANDLER_ANDROID_KEYBOARD_SET_TEXT = 21;
	public static final int HANDLER_ANDROID_FACEBOOK_GET_PROFILE_THREAD = 22;
	public static final int HANDLER_ANDROID_FACEBOOK_POST_MESSAGE_ON_WALL = 23;
	public static final int HANDLER_GET_IN_APP_PRODUCTS_DATA_THREAD = 24;
	public static final int HANDLER_IN_APP_PURCHASE_CONSUME = 25;
	public static final int HANDLER_GOOGLE_PLAY = 26;
	public static final int HANDLER_GOOGLE_PLAY_LEADERBOARD = 27;
	public static final int HANDLER_GOOGLE_PLAY_ACHIEVEMENT = 28;
	public static final int HANDLER_GOOGLE_PLAY_ACHIEV_SHOW = 29;
	public static final int HANDLER_GOOGLE_PLAY_LEAD_SHOW = 30;
	public static final int HANDLER_SHOW_CB_MOREAPPS = 31;
	
	/**
	 * A Handler built with no Looper argument binds to the thread that constructs the activity,
	 * the main thread, so messages posted from game code run their dialog and view work there.
	 */
	protected final Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			int msgId = msg.arg1;
			if(msgId == HANDLER_SHOW_LOADING_INDICATOR)
			{
				// The dialog is indeterminate and, as the last argument, true.
				loadingIndicator_ = ProgressDialog.show(MassAndroidActivity.this, "", "Loading...", true);
			}
			else if(msgId == HANDLER_HIDE_LOADING_INDICATOR)
			{
				if(loadingIndicator_ != null)
				{
					loadingIndicator_.dismiss();
				}
			}
			else if(msgId == HANDLER_SHOW_ALERT_DIALOG)
			{	
				AlertDialog alertDialog = new AlertDialog.Builder(MassAndroidActivity.this).create();
				alertDialog.setTitle(popUpTitle_);
				alertDialog.setMessage(popUpMessage_);
				// Copied into a final local so each button reports the id of the popup that was
				// shown, even if popUpId_ changes before the click.
				final int popUpId = popUpId_;
				
				// Each button is added only when its flag is set, and the native side receives 1
				// for the neutral button, 0 for the positive one and -1 for the negative one.
				if(popUpIsOkSecond_)
				{
					alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, popUpOkSecondText_, new DialogInterface.OnClickListener() {
					      public void onClick(DialogInterface dialog, int which) {
					    	  mGLView.popUpButton(popUpId, 1);
					    } });
				}
				
				if(popUpIsOk_)
				{
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, popUpOkText_, new DialogInterface.OnClickListener() {
					      public void onClick(DialogInterface dialog, int which) {
					    	  mGLView.popUpButton(popUpId, 0);
					    } });
				}
				
				if(popUpIsCancel_)
				{
					alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, popUpCancelText_, new DialogInterface.OnClickListener() {
					      public void onClick(DialogInterface dialog, int which) {
					    	  mGLView.popUpButton(popUpId, -1);
					    } });
				}
				
				alertDialog.show();
			}
			else if(msgId == HANDLER_SHOW_PAYMENT_DIALOG)
			{
				if(loadingIndicator_ != null)
				{
					loadingIndicator_.dismiss();
				}
				
				// This posts one more message, so the store request runs on a later pass of this
				// handler rather than inside this branch.
				purchaseProductAndroidStore();
			}
			else if(msgId == HANDLER_LOAD_RESOURCES_FIRST_TIME)
			{
				if(loadingIndicator_ != null)
				{
					loadingIndicator_.dismiss();
				}
				
				AlertDialog alertDialog = new AlertDialog.Builder(MassAndroidActivity.this).create();
				alertDialog.setTitle(R.string.load_resources_first_time_title);
				alertDialog.setMessage(getString(R.string.load_resources_first_time_message));

				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
				      public void onClick(DialogInterface dialog, int which) {
				    	  
				    } });
				
				alertDialog.show();
				
				// The GL view is paused while the dialog is up, and the OK button here does
				// nothing, so this dialog itself does not resume it.
				if(mGLView != null)
				{
					mGLView.onPause();
				}
			}
			else if(msgId == HANDLER_LOAD_RESOURCES_CREATE_DIRECTORY_ERROR)
			{
				if(loadingIndicator_ != null)
				{
					loadingIndicator_.dismiss();
				}
				
				AlertDialog alertDialog = new AlertDialog.Builder(MassAndroidActivity.this).create();
				alertDialog.setTitle(R.string.load_resources_create_directory_error_title);
				// MEDIA_SHARED means external storage is mounted on a USB host, which can block
				// creating the directory, so the message gets an unplug hint.
				String state = Environment.getExternalStorageState();
				if(Environment.MEDIA_SHARED.equals(state)) {
					//Phone connected as storage device.
					alertDialog.setMessage(getString(R.string.load_resources_create_directory_error_message)+" Please unplug the USB cable.");
				}
				else {
					alertDialog.setMessage(getString(R.string.load_resources_create_directory_error_message));
				}

				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
				      public void onClick(DialogInterface dialog, int which) {
				    	  // Both resource error dialogs close the activity on OK.
				    	  finish();
				    } });
				
				alertDialog.show();
				
				if(mGLView != null)
				{
					mGLView.onPause();
				}
			}
			else if(msgId == HANDLER_LOAD_RESOURCES_COPY_FILE_ERROR)
			{
				if(loadingIndicator_ != null)
				{
					loadingIndicator_.dismiss();
				}
				
				AlertDialog alertDialog = new AlertDialog.Builder(MassAndroidActivity.this).create();
				alertDialog.setTitle(R.string.load_resources_copy_file_error_title);
				alertDialog.setMessage(getString(R.string.load_resources_copy_file_error_message));

				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
				      public void onClick(DialogInterface dialog, int which) {
				    	  finish();
				    } });
				
				alertDialog.show();
				
				if(mGLView != null)
				{
					mGLView.onPause();
				}
			}
			else if(msgId == HANDLER_SHOW_ANDROID_STORE_PAYMENT_DIALOG)
			{
				if(loadingIndicator_ != null)
				{
					loadingIndicator_.dismiss();
				}
				
				sendAndroidStoreRequest();
			}
			else if(msgId == HANDLER_ANDROID_KEYBOARD_SHOW)
			{
				// The keyboard branches create, move or remove a view, which has to happen on the
				// handler's thread, so the public keyboard methods only post these IDs.
				editText_.showEditText();
			}
			else if(msgId == HANDLER_ANDROID_KEYBOARD_HIDE)
			{
				editText_.hideEditText();
			}
			else if(msgId == HANDLER_ANDROID_KEYBOARD_SET_BOUNDS)
			{
				editText_.setBoundsEditText();
			}
			else if(msgId == HANDLER_ANDROID_KEYBOARD_SET_TEXT)
			{
				editText_.setText();
			}
			else if(msgId == HANDLER_ANDROID_FACEBOOK_GET_PROFILE_THREAD)
			{
				androidFacebookGetProfile();
			}
			else if(msgId == HANDLER_ANDROID_FACEBOOK_POST_MESSAGE_ON_WALL)
			{
				androidFacebookPostMessageOnWall();
			}
			else if(msgId == HANDLER_GET_IN_APP_PRODUCTS_DATA_THREAD)
			{
				getInAppProductsDataThread();
			}
			else if(msgId == HANDLER_IN_APP_PURCHASE_CONSUME)
			{
				purchaseConsumeThread();
			}
			else if(msgId == HANDLER_GOOGLE_PLAY)
			{
				// Sign-in starts only when the user is not signed in; otherwise this message does
				// nothing.
				if (!isSignedIn()) {
					beginUserInitiatedSignIn();
				} 
			}
			else if(msgId == HANDLER_GOOGLE_PLAY_ACHIEV_SHOW)
			{
				if (!isSignedIn()) {
					beginUserInitiatedSignIn();
				} else {
					// The achievements screen opens only when signed in; otherwise the message
					// starts sign-in, and the user must ask for the screen again afterwards.
					startActivityForResult(getGamesClient().getAchievementsIntent(),
							RC_UNUSED);
				}
			}
			else if(msgId == HANDLER_GOOGLE_PLAY_LEAD_SHOW)
			{
				if (!isSignedIn()) {
					beginUserInitiatedSignIn();
				} else {
					startActivityForResult(getGamesClient().getAllLeaderboardsIntent(),
							RC_UNUSED);
				}
			}
			else if(msgId == HANDLER_SHOW_CB_MOREAPPS)
			{
				Chartboost cb = Chartboost.sharedChartboost();
				// Shows the current More Apps page and then caches the next one for a later call.
				cb.showMoreApps();
				cb.cacheMoreApps();
			}
		}
	};
	
	/**
	 * EditText that keeps the position given by setBounds across layout passes: it tracks its
	 * total shift, and when the parent lays it out at 0 it moves itself back to the stored offset.
	 */
	protected class CustomAndroidEditText extends EditText
	{	
		protected int left_ = 0;
		protected int top_ = 0;
		protected int right_ = 0;
		protected int bottom_ = 0;
		protected int offsetLeft_ = 0;
		protected int offsetTop_ = 0;
		
		public CustomAndroidEditText(Context context)
		{
			super(context);
		}
		
		/**
		 * Only left and top set the offset targets; the stored right and bottom are not read in
		 * onLayout, which uses the r and b it is given.
		 */
		protected void setBounds(int l, int t, int r, int b)
		{
			left_ = l;
			top_ = t;
			right_ = r;
			bottom_ = b;
			offsetLeft_ = left_;
			offsetTop_ = top_;
		}
		
		//Track offsets so a layout pass at 0,0 keeps the position set in setBounds
		@Override
		public void offsetLeftAndRight(int offset)
		{
			// Adds every external shift to the tracked offset, so offsetLeft_ follows the view's
			// current left edge.
			offsetLeft_ += offset;
			super.offsetLeftAndRight(offset);
		}
		
		@Override
		public void offsetTopAndBottom(int offset)
		{
			offsetTop_ += offset;
			super.offsetTopAndBottom(offset);
		}
		
		@Override
		protected void onLayout(boolean changed, int left, int top, int r, int b)
		{
			// Example: after setBounds(100, 50, ...), a layout at left 0 shifts the view by 100
			// and passes 100 on, while a layout at left 30 takes 30 as the new offset.
			// super.offsetLeftAndRight is called directly so the shift is not added to offsetLeft_
			// a second time.
			int _left = left;
			int _top = top;
			if(left != offsetLeft_)
			{
				if(left == 0)
				{
					super.offsetLeftAndRight(offsetLeft_);
					_left = offsetLeft_;
				}
				else
				{
					offsetLeft_ = left;
				}
			}
			if(top != offsetTop_)
			{
				if(top == 0)
				{
					super.offsetTopAndBottom(offsetTop_);
					_top = offsetTop_;
				}
				else
				{
					offsetTop_ = top;
				}
			}
			super.onLayout(changed, _left, _top, r, b);
		}
	};
	public CustomEditText editText_ = null;
	/**
	 * Controller for the overlay text field, created by the activity in the first onResume; game
	 * code sets its fields and posts messages, and the view itself is created lazily in
	 * setBoundsEditText and removed when the show count drops back to zero.
	 */
	public class CustomEditText implements TextWatcher, TextView.OnEditorActionListener
	{	
		public float originX_ = 0.0f;
		public float originY_ = 0.0f;
		public float sizeX_ = 0.0f;
		public float sizeY_ = 0.0f;
		/**
		 * Ratio of screen scale to game scale, set in androidSoftwareKeyboardSetBounds; origin and
		 * size are already divided by it.
		 */
		public float scale_ = 0.0f;
		/**
		 * Maximum number of characters; a value of 0 or less adds no length filter.
		 */
		public int limit_ = -1;
		public boolean autocapitalization_ = false;
		public boolean autocorrection_ = false;
		public boolean noReturnOnEmpty_ = false;
		public int keyboard_ = 0;
		public int returnKey_ = 0;
		public boolean password_ = false;
		
		public CustomAndroidEditText editText_ = null;
		public int setSizeX_ = 0;
		public int setSizeY_ = 0;
		
		/**
		 * Counts nested show calls; hideEditText removes the view only when the count reaches zero
		 * and clamps it there, so extra hides cannot push it negative.
		 */
		public int showCounter_ = 0;
		public int ID = 100;
		
		// ---------- TextWatcher---------
		public String text_ = "";
	    /**
	     * Text passed between game and field: the game sets it before SET_TEXT, and it is replaced
	     * by the field contents when Done is pressed, while text_ follows every edit.
	     */
	    public String appString_ = "";
	    public String appStringPrevious_ = "";
	    /**
	     * Becomes true when Done is pressed and is reset by the next showEditText.
	     */
	    public boolean isFinished_ = false;
	    
	    void showEditText()
	    {
	    	// Only counts and clears the finished flag; the view appears when setBoundsEditText
	    	// runs.
	    	showCounter_++;
			isFinished_ = false;
	    }
	    
	    void hideEditText()
	    {
	    	showCounter_--;
	    	if(showCounter_ <= 0)
	    	{
	    		showCounter_ = 0;
	    		Log.e("MassAndroid", "hideEditText");
	    		if(editText_ != null)
	    		{
	    			// Removes the view from whatever container addContentView placed it in and
	    			// drops the reference, so the next setBoundsEditText builds a new one.
	    			ViewGroup parent = (ViewGroup)editText_.getParent();
	    			parent.removeView(editText_);
	    			editText_ = null;
	    		}
	    	}
	    }
	    
	    void setBoundsEditText()
	    {
	    	// The first call builds and adds the view with the current options, and later calls
	    	// only move it, so option changes such as password_ or limit_ take effect only after a
	    	// hide has removed the view.
	    	if(editText_ == null)
	    	{
	    		editText_ = new CustomAndroidEditText(MassAndroidActivity.this);
	    		editText_.setId(ID);
	    		editText_.setBackgroundColor(Color.TRANSPARENT);
	    		editText_.setTextColor(Color.WHITE);
	    		editText_.addTextChangedListener(this);

	    		editText_.setPadding(0, 0, 0, 0);
	    		// Layout size is in pixels, truncated from the float size.
	    		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)sizeX_, (int)sizeY_);
	    		editText_.setGravity(Gravity.FILL_VERTICAL | Gravity.CENTER_HORIZONTAL);
	    		// Example: sizeY_ 40 and scale_ 2 give 40 × 2 × 0.65 = 52; setTextSize with one
	    		// argument reads the value in sp.
	    		editText_.setTextSize(sizeY_ * scale_ * 0.65f);
	    		editText_.setImeOptions(EditorInfo.IME_ACTION_DONE);
	    		// The password variation is OR-ed onto plain text only when password_ is set.
	    		editText_.setInputType(InputType.TYPE_CLASS_TEXT | (password_ ? InputType.TYPE_TEXT_VARIATION_PASSWORD : 0));
	    		if(limit_ > 0)
	    		{
	    			editText_.setFilters(new InputFilter[] { new InputFilter.LengthFilter(limit_) });
	    		}
		        editText_.setMaxLines(1);
		        editText_.setOnEditorActionListener(this);
	    		// Shows appString_ in the new view before it is added.
	    		setText();
	    		
	    		editText_.setFocusable(true);
	    		// Example: origin (100, 50) and size (200, 40) give the bounds (100, 50, 300, 90).
	    		editText_.setBounds((int)originX_,(int)originY_, (int)originX_+(int)sizeX_, (int)originY_+(int)sizeY_);
	    		// addContentView lays the field over the GL view instead of replacing it.
	    		MassAndroidActivity.this.addContentView(editText_, params);
	    	}
	    	else
	    	{
	    		editText_.setBounds((int)originX_,(int)originY_, (int)originX_+(int)sizeX_, (int)originY_+(int)sizeY_);
	    	}
	    	// Focus brings up input, and requestLayout forces an onLayout pass that applies the
	    	// new bounds.
	    	editText_.requestFocus();
			editText_.requestLayout();
	    }
	    
		/** Called when the text is about to change.*/
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    }
	 
	    /** Called when part of the text has been replaced. */
	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int after) {
	    }
	 
	    /** Called when the text has changed. */
	    @Override
	    public void afterTextChanged(Editable s) {
	        
	        //access the changed text
	    	text_ = s.toString();
	    	Log.e("MassAndroid", "afterTextChanged: " + text_);
	        
	    }
	    
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the Done action copies the field into appString_ and marks the input finished;
			// returning false leaves the event unconsumed.
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				appString_ = v.getText().toString();
				appStringPrevious_ = appString_;
				isFinished_ = true;
				Log.e("MassAndroid", "EditorInfo.IME_ACTION_DONE: " + text_);
		    }
			return false;
		}
	    
	    public void setText()
	    {
	    	if(editText_ != null)
	    	{
	    		// The watcher is detached while the text is set in code, so this change is not
	    		// reported as a user edit.
	    		editText_.removeTextChangedListener(this);
		    	editText_.setText(appString_);
		    	editText_.addTextChangedListener(this);
	    	}
	    }
	};
	
	public void androidShowInterstitialAd(String _adId) {
		Message msg = handler.obtainMessage();
		msg.arg1 = HANDLER_SHOW_INTERSTITIAL_AD;
		handler.sendMessage(msg);
	}
	
	/**
	 * Same check with no restart, so copy errors are not acted on.
	 */
	public void androidCheckResourceFile(String filename)
	{
		androidCheckResourceFile(filename, false);
	}
	
	public boolean androidCheckResource(String filename)
	{
		// Returns true only for a file under assetsDirectory that exists and is longer than 0
		// bytes, so an empty file counts as missing.
		boolean ret = false;
		File dataFile = null;
		try
		{
			dataFile = new File(assetsDirectory+filename);
		}
		catch (Exception e)
		{
		}
		if(dataFile != null)
		{
			if(dataFile.exists() && dataFile.length() > 0)
			{
				ret = true;
			}
		}
		
		return ret;
	}
	
	public void androidInitAirpush() {
		// Uses the application context for Airpush, then starts its smart wall ad right away.
		airpush = new Airpush(this.getApplicationContext(), null);
	airpush.startSmartWallAd();
	}
	
	public void androidSaveFile(String filename, byte[] data, int dataSize)
	{
		// Writes the whole data array to filename, used as a full path and not joined to
		// assetsDirectory; errors are only logged.
		File dataFile = null;
		try
		{
			dataFile = new File(filename);
		}
		catch (Exception e)
		{
		}
		if(dataFile != null)
		{
			InputStream in = new ByteArrayInputStream(data);
			OutputStream out;
			try {
				out = new FileOutputStream(filename);
				copyFile(in, out); 
		       	out.flush();
				out.close();
			} catch (Exception e) {
				Log.e("MassAndroid", e.getMessage());
			}
		}
		
	}
	
	/**
	 * Makes sure assetsDirectory+filename exists and is not empty, copying it from the assets
	 * folder "gameData/" when it is missing; with _restartGame set, any failure sets clearSdCache_
	 * and finishes the activity.
	 */
	public void androidCheckResourceFile(String filename, boolean _restartGame)
	{
		if(useDownloader_)
		{
			return;
		}
		
		//On failure with _restartGame the cache is cleared and the game closed
		boolean isDirectoryError = false;
		boolean isFileError = false;
		
		// mDataDir stays null only if the File constructor throws.
		File mDataDir = null;
		try
		{
			mDataDir = new File(assetsDirectory);
		}
		catch (Exception e)
		{
			isDirectoryError = true;
		}
		if(mDataDir == null)
		{
			if(_restartGame)
			{
				clearSdCache_ = true;
				finish();
			}
		}
		else
		{
			if (!mDataDir.exists())
			{
		        // Creates the directory and checks again; if it still does not exist, that counts
		        // as a directory error.
		        mDataDir.mkdirs();
		        mDataDir.mkdir();
		        if(!mDataDir.exists())
		        {
		        	isDirectoryError = true;
		        }
			}
			//Now check if specific file is correct
			
			File dataFile = null;
			try
			{
				dataFile = new File(assetsDirectory+filename);
			}
			catch (Exception e)
			{
			}
			if(dataFile == null)
			{
		
				Log.e("MassAndroid", "File null");
				if(_restartGame)
				{
					clearSdCache_ = true;
					finish();
				}
			}
			else
			{
				boolean doDataLoad = false;
				// An existing but empty file is treated like a missing one and copied again.
				if(!dataFile.exists() || dataFile.length() <= 0)
				{
					doDataLoad = true;
				}

				if(doDataLoad)
				{
					//File doesn't exist, so copy it from the assets
					AssetManager assetManager = getAssets();
					 
					// A file in parts starts with "filename.001"; if that asset cannot be opened,
					// the unsplit name is tried instead.
					boolean splittedFile_ = true;//large files are stored in parts: .001, .002, ...
					InputStream in = null;
					OutputStream out = null;
					try {
						in = assetManager.open("gameData/" + filename + ".001");
			        } catch (Exception e) 
			        {
			        	in = null;
			        }
					 if (in != null)
				     {
						 splittedFile_ = true;
					 }
					 else
					 {
						 splittedFile_ = false;
						 try {
							 in = assetManager.open("gameData/" + filename);
						        } catch (Exception e) 
						        {
						        	in = null;
						        }
					 }

					if(in == null)
					{
						isFileError = true;
					}
					else
					{
			        try {
			        	
			        	// Opening the output truncates any earlier partial file before the first
			        	// part is written.
			        	out = new FileOutputStream(assetsDirectory + filename);
			        	copyFile(in, out); 
			        	in.close();
						 //if splitted, concat files..
						  if(splittedFile_)
						  {
							  boolean doBreakIn = false;
							  // Later parts are numbered 2 to 50 with three digits: 7 gives ".007"
							  // and 23 gives ".023"; the loop stops at the first part that cannot
							  // be opened, so at most 50 parts are joined.
							  for(int iIn = 2; iIn <= 50; iIn++)
							  {
								  String inFileNumber = "";
								  if(iIn < 10)
								  {
									  inFileNumber = ".00";
								  }
								  else
								  {
									  inFileNumber = ".0";
								  }
								  inFileNumber += iIn;
								  
									
								 	try {
								 		in = assetManager.open("gameData/" + filename + inFileNumber);
								        } catch (Exception e) 
								        {
								        	 		doBreakIn = true;
								        }
								 	
								 	if(doBreakIn)
								 	{
								 		break;
								 	}
								 	// Each part is appended to the same stream, so the output is
								 	// the parts joined in number order.
								 	copyFile(in, out); 
							       	in.close();
							  }
							
							  
						  }

				       	out.flush();
					    out.close();
				    } catch (Exception e) {
				    		isFileError = true;
				    		try {
				    			if(out != null)
				    			{
				    				out.close();
				    			}
				    			in.close();
				    		} catch (IOException e2) {
				    		}
				    		dataFile.delete();//a partial file would pass later checks
				    }
					}

				}
			
				// Errors lead to finish only when _restartGame is set; otherwise they are dropped
				// here.
				if(_restartGame)
				{

			      	if(isDirectoryError)
					{
						clearSdCache_ = true;
						finish();
					}
			      	else if(isFileError)
					{
						clearSdCache_ = true;
						finish();
					}
				}
			}
		}
	}
	
    /**
     * Copies in 1024-byte chunks until read returns -1 and closes neither stream, which the
     * callers do.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
	    byte[] buffer = new byte[1024];
	    int read;
	    while ((read = in.read(buffer)) != -1) {
	      out.write(buffer, 0, read);
	    }
	}
	
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
       
        if (hasFocus){
        	if(mGLView != null)
        	{
				mGLView.onResumeFocus();
			}
        } else {
        	if(mGLView != null)
        	{
				mGLView.onPauseFocus();
			}
        }
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		if(isAccelerometerActive_ && mSensorManager != null)
		{
			// Unregisters only when the listener could have been registered in onResume under the
			// same conditions.
			mSensorManager.unregisterListener(this);
		}

		if(mGLView != null)
		{
			mGLView.onPause();
		}
	}

	@Override
	protected void onResume() {
		// The first resume creates the GL view as the content and the keyboard controller, and
		// later resumes only resume the view, so editText_ and mGLView are null until the first
		// onResume.
		super.onResume();
		if(isAccelerometerActive_ && mSensorManager != null)
		{
			mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		}
		if(mGLView == null)
		{
			mGLView = new MassGLSurfaceView(this, MassAndroidActivity.this);
			// setContentView replaces any earlier content, and the text field is added over it
			// later.
			setContentView(mGLView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
			//Add keyboard for input, not editable for activity...
			editText_ = new CustomEditText();
		}
		else
		{
			mGLView.onResume();
		}
	}
	
	@Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return super.onKeyDown(keyCode, event);
  }
  
@Override
public void onBackPressed() {
	// Does not call super, so back only quits through the Yes button; No calls onResume directly,
	// which registers the sensor again and resumes the view.
	onPause();
	AlertDialog alertDialog = new AlertDialog.Builder(this).create();
	alertDialog.setMessage("Are you sure you want to quit?");

	// setButton and setButton2 set the positive and negative buttons.
	alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {
	      public void onClick(DialogInterface dialog, int which) {
	    	  finish(); 
	    } });
	alertDialog.setButton2("No", new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {
	    	MassAndroidActivity.this.onResume();
	} });
	alertDialog.show();
	  
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Shows the Airpush smart wall on exit only when native code reports that ads were not
		// bought and Airpush was started.
		if(mGLView != null && !mGLView.nativeIsAdBuy() && airpush != null)
		{
		airpush.startSmartWallAd();//Popup ads only if ads were not bought
		}
		if(mGLView != null)
		{
			mGLView.onDestroy();
		}
		
		// Cleared so any later callback that checks mGLView skips the destroyed view.
		mGLView = null;
		if(clearSdCache_)
		{
			try
			{
				boolean isOk = true;
				// Deletes each entry and then the directory, but only when every delete worked,
				// since File.delete fails on a directory that is not empty.
				File mDataDir = new File(assetsDirectory);
				if (mDataDir.exists())
				{
					String[] fileList = mDataDir.list();
					if(fileList != null)
					{
						for (String file : fileList){
							File deleteFile = new File(assetsDirectory + "/" + file);
							if(deleteFile != null)
							{
								if(!deleteFile.delete())
								{
									isOk = false;
								}
							}
						}
					}
					
					if(isOk)
					{
						mDataDir.delete();
					}
				}
			}
			catch(Exception e)
			{
				
			}
		}
		
		// Unbinds billing only if initInAppService created a connection, and then shuts down the
		// ad system if one is set.
		destroyInAppService();
	      
	      if(massAdSystem_ != null)
	      {
	    	  massAdSystem_.shutdown();
	      }
	}
	
	public MassAndroidActivity()
	{
		super();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Flurry sessions use context_ and flurryKey_, and neither is assigned in this class.
		FlurryAgent.onStartSession(context_,flurryKey_);
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		FlurryAgent.onEndSession(context_);
	}
	
	//Accelerometer
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Example: x = 9.8 gives -0.98; x is negated, and all three axes are scaled by 0.1 before
		// being sent to the GL view.
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];

		float invGravity = 0.1f;
		
		if(mGLView != null)
		{
			mGLView.accelerate(-x * invGravity, y * invGravity, z * invGravity);
		}
	}
	
	public void androidChangeOrientation(int orient) {
		// 0 selects portrait, and any other value selects landscape.
		if (orient == 0) {
			MassAndroidActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			MassAndroidActivity.this
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	public boolean androidIsOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			// Counts as online only when an active network exists and is both available and
			// connected.
			if (netInfo != null && netInfo.isAvailable()
					&& netInfo.isConnected()) {
				return true;
			}
		}

		return false;
	}
	
	public void androidShowTapjoyFeaturedApp() {
		
		if (isTapjoyFeaturedApp_) {
			
			Message msg = handler.obtainMessage();
			msg.arg1 = HANDLER_SHOW_TAPJOY_FEATURED_APP;
			handler.sendMessage(msg);  	
		}
	}
	
	public void androidStartGreystripeAd()
	{
		Message msg = handler.obtainMessage();
		msg.arg1 = HANDLER_INIT_GREYSTRIPE;
		handler.sendMessage(msg);  	

	}
	
	public void androidShowGreystripeAd()
	{
	}

	public void androidShowLoadingIndicator()
	{
		// Requests garbage collection before posting the message that shows the indicator.
		System.gc();
		Message msg = handler.obtainMessage();
		msg.arg1 = HANDLER_SHOW_LOADING_INDICATOR;
		handler.sendMessage(msg);
	}

	public void androidHideLoadingIndicator()
	{
		Message msg = handler.obtainMessage();
		msg.arg1 = HANDLER_HIDE_LOADING_INDICATOR;
		handler.sendMessage(msg);  			
	}
	
	public void androidGooglePlay()
	{  			
		Message msg = handler.obtainMessage();
		msg.arg1 = HANDLER_GOOGLE_PLAY;
		handler.sendMessage(msg); 
	}
	
	public void androidGooglePlayShowLead()
	{  			
		Message msg = handler.obtainMessage();
		msg.arg1 = HANDLER_GOOGLE_PLAY_LEAD_SHOW;
		handler.sendMessage(msg); 
	}
	public void androidGooglePlayShowAchiev()
	{  			
		Message msg = handler.obtainMessage();
		msg.arg1 = HANDLER_GOOGLE_PLAY_ACHIEV_SHOW;
		handler.sendMessage(msg); 
	}
	
	public void androidGooglePlayLeaderboard(String id, long score)
	{  	
		Log.v("MassAndroid", "Leaderboard: " + id + " score: " + score);
		// Scores sent while signed out are logged and dropped.
		if (isSignedIn()) {
			getGamesClient().submitScore(id, score);
		}

	}	
	
	public void androidGooglePlayAchievement(String id, long step)
	{  	
		// A step of 0 is ignored, -1000 unlocks, a positive step increments by (int) step, and any
		// other negative value does nothing.
		if(step != 0)
		{
		Log.v("MassAndroid", "Achievement: " + id + " step: " + step);
		//step: -1000 = unlock, >0 = increment with n steps...
		if (isSignedIn()) {
			if(step == -1000L)
			{
				getGamesClient().unlockAchievement(id);
			}
			else if(step > 0)
			{
				getGamesClient().incrementAchievement(id, (int)step);
			}
		}
		}

	}
	
	public void androidOpenUrl(String url)
	{  			
			// Opens the URL with ACTION_VIEW, so whatever app handles that URI type receives it.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(browserIntent);
	}
	
	public void androidStartPopUp(int _id, String popUpTitle, String popUpMessage, boolean isCancel, String cancelText, boolean isOk, String okText, boolean isOkSecond, String okSecondText)
	{
		Log.v("MassAndroid", "androidStartPopUp");
		
		// Any loading indicator is hidden first; that hide message is posted before the dialog
		// message, so it is handled before the dialog opens.
		androidHideLoadingIndicator();
		
		popUpId_ = _id;
		popUpTitle_ = popUpTitle;
		popUpMessage_ = popUpMessage;
		popUpIsCancel_ = isCancel;
		popUpCancelText_ = cancelText;
		popUpIsOk_ = isOk;
		popUpOkText_ = okText;
		popUpIsOkSecond_ = isOkSecond;
		popUpOkSecondText_ = okSecondText;
			
			Message msg = handler.obtainMessage();
			msg.arg1 = HANDLER_SHOW_ALERT_DIALOG;
			handler.sendMessage(msg); 
	}
	
	public void androidPurchaseProduct(String product_id)
	{
		Log.v("MassAndroid", "androidPurchaseProduct: " + product_id);
	
		// Resets the whole purchase state for a new purchase and sets a fixed developer payload
		// that is passed to getBuyIntent.
		purchaseProductNumber_ = -1;
		purchaseProductId_ = product_id;
		purchaseProductAndroidId_ = "";
		purchaseProductDeveloperPayload_ = "hahlhagl36592yagHUUjapooj";
		purchaseProductToken_ = "";
		purchaseProductReceipt_ = "";
		purchaseProductSignature_ = "";
		
			Message msg = handler.obtainMessage();
			msg.arg1 = HANDLER_SHOW_PAYMENT_DIALOG;
			handler.sendMessage(msg); 
	}
	
	public void closePurchase()
	{
		androidHideLoadingIndicator();
    	// Reports the product together with the receipt JSON and signature from the store reply.
    	mGLView.nativeClosePurchase(purchaseProductId_, purchaseProductReceipt_, purchaseProductSignature_);
	}
	
	public void informOfFailedPurchase()
	{
		androidHideLoadingIndicator();
    	mGLView.nativeInformOfFailedPurchase(purchaseProductId_);
	}
	
	public void cancelPurchase()
	{
		androidHideLoadingIndicator();
		mGLView.nativeCancelPurchase(purchaseProductId_);
	}
	
	void purchaseProductAndroidStore()
	{
		Message msg = handler.obtainMessage();
		msg.arg1 = HANDLER_SHOW_ANDROID_STORE_PAYMENT_DIALOG;
		handler.sendMessage(msg); 
	}
	
	/**
	 * Maps the game product id to its store SKU and starts the store screen; every failure before
	 * that screen opens ends in informOfFailedPurchase.
	 */
	void sendAndroidStoreRequest()
	{
		//Android store, the result arrives in onActivityResult
		
    	String _productId = "";
    	boolean isProduct_ = false;
    	// Example: if purchaseProductId_ matches STORE_PRODUCT_ID[2], the SKU comes from
    	// STORE_PRODUCT_ANDROID_MARKET_ID[2] and purchaseProductNumber_ becomes 2.
    	for(int i = 0; i<STORE_PRODUCT_NUMBER; i++)
    	{	
    		if(purchaseProductId_.equals(STORE_PRODUCT_ID[i]))
    		{			
    			isProduct_ = true;
    			_productId = STORE_PRODUCT_ANDROID_MARKET_ID[i];
    			purchaseProductNumber_ = i;
    			break;
    		}
    	}
    	
    	
    	 //not found
    	if(!isProduct_)
    	{
    		informOfFailedPurchase();
    		return;
    	}
    	else
    	{
    		try
    		{
				// Asks the bound billing service for a buy intent of type "inapp" carrying the
				// stored payload; a null mService throws and lands in the catch block.
				Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(), _productId, "inapp", purchaseProductDeveloperPayload_);
				if(buyIntentBundle != null )
				{
					int response = buyIntentBundle.getInt("RESPONSE_CODE");
					if(response == 0) // success
					{
						PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
						if(pendingIntent != null)
						{
							// 1001 is the request code that onActivityResult matches to handle the
							// purchase result.
							startIntentSenderForResult(pendingIntent.getIntentSender(),
								    1001, new Intent(), 0, 0, 0);
						}
						else
						{
							informOfFailedPurchase();
							return;
						}
						
					}
					else
					{
						//start failed, inform of fail...
						informOfFailedPurchase();
						return;
					}

				}
				else
				{
					//start failed, inform of fail...
					informOfFailedPurchase();
					return;
				}
				
				
    		}
    		catch(Exception e)
    		{
    			informOfFailedPurchase();
				return;
    		}
    		
    		
    	}
    	
    	
	}
	
	void androidShowSoftwareKeyboard(int _limit, boolean _autocapitalization, boolean _autocorrection, boolean _noReturnOnEmpty, int _keyboard, int _returnKey, boolean _password) 
	{
		// Stores the options on the controller before posting SHOW; they are applied only when
		// setBoundsEditText creates the view.
		editText_.limit_ = _limit;
		editText_.autocapitalization_ = _autocapitalization;
		editText_.autocorrection_ = _autocorrection;
		editText_.noReturnOnEmpty_= _noReturnOnEmpty;
		editText_.keyboard_ = _keyboard;
		editText_.returnKey_ = _returnKey;
		editText_.password_ = _password;
		
		Message msg = handler.obtainMessage();
		msg.arg1 = HANDLER_ANDROID_KEYBOARD_SHOW;
		handler.sendMessage(msg);
	}

	public void androidHideSoftwareKeyboard() {

		Message msg = handler.obtainMessage();
		msg.arg1 = HANDLER_ANDROID_KEYBOARD_HIDE;
		handler.sendMessage(msg);
	}

	public void androidSoftwareKeyboardSetBounds(float _originX, float _originY, float _sizeX, float _sizeY, float _scale) 
	{
		
		// Example: screenScale_ 2 and game scale 1 give scale_ 2, so an origin of 100 in game
		// units becomes 50.
		float _gameScale = mGLView.androidGetScreenScale();
		editText_.scale_ = mGLView.screenScale_ / _gameScale;
		

		editText_.originX_ = _originX/editText_.scale_;
		editText_.originY_ = _originY/editText_.scale_;
		editText_.sizeX_ = _sizeX/editText_.scale_;
		editText_.sizeY_ = _sizeY/editText_.scale_;
		
		Message msg = handler.obtainMessage();
		msg.arg1 = HANDLER_ANDROID_KEYBOARD_SET_BOUNDS;
		handler.sendMessage(msg);
	}

	public void androidSoftwareKeyboardSetText(String _text) {
		// The text is stored first, and the posted message copies it into the view if one exists.
		editText_.appString_ = _text;
		
		Message msg = handler.obtainMessage();
		msg.arg1 = HANDLER_ANDROID_KEYBOARD_SET_TEXT;
		handler.sendMessage(msg);
	}
	
	@Override
	protected void  onActivityResult (int requestCode, int resultCode, Intent data)
	{
		 Log.e("MassAndroid", "onActivityResult requestCode: " + requestCode);
		  super.onActivityResult(requestCode, resultCode, data);
		  // Only the billing request code is handled; other results, such as those from the Play
		  // Games screens, only reach super.
		  if (requestCode == 1001 )
		  {
				try
				{
					
					  if(resultCode == RESULT_OK) // success
					  {
						  
						  
						  // You get the product_id from this value
						  purchaseProductReceipt_ = data
	                   .getStringExtra("INAPP_PURCHASE_DATA");
	 
						  purchaseProductSignature_ = data
	                   .getStringExtra("INAPP_DATA_SIGNATURE");
						  
	 
						  // Reads productId, developerPayload and purchaseToken from the receipt
						  // JSON; the token is what purchaseConsumeThread sends back to the store.
						  JSONObject jo = new JSONObject(purchaseProductReceipt_);
						  purchaseProductAndroidId_ = jo.getString("productId");
						  purchaseProductDeveloperPayload_ = jo.getString("developerPayload");
						  purchaseProductToken_ = jo.getString("purchaseToken");
	                  
	                  // purchaseProductNumber_ was set by sendAndroidStoreRequest for this
	                  // purchase, and it selects whether the product is consumed first.
	                  if(STORE_PRODUCT_ANDROID_MARKET_MANAGED_TYPE[purchaseProductNumber_] == Managed.MANAGED)
	                  {
	                	  purchaseConsume();
	                  }
	                  else
	                  {
	                	//not managed
	                	closePurchase();
	                  }
					  }
					  else
					  {
						//cancelled or failed, inform of fail...
						  informOfFailedPurchase();
					  }
					  
				}
				catch(Exception e)
				{
					// Missing extras, bad JSON or an index error all end as a failed purchase.
					informOfFailedPurchase();
					e.printStackTrace();
				}
								    
		  }
          
	}
	
	public String createYamlError(String _errorId, String result)
	{
		// Example: ("42", "bad") gives "---\nerror:\n - code: 42\n   text: bad", with values
		// inserted unquoted.
		String _yaml = "---\n";
		_yaml += "error:\n";
		_yaml += " - code: " + _errorId + "\n"; 
		_yaml += "   text: " + result;
		
		return _yaml;
	}
	
	public String createFacebookYamlText(String result)
	{
		// Builds a one-item facebook list holding only a text field.
		String _yaml = "---\n";
		_yaml += "facebook:\n";
		_yaml += " - text: " + result; 
		
		return _yaml;
	}
	
	public String createFacebookYamlText(String _id, String _name, String _firstName, String _lastName)
	{
		// Builds one facebook item with id, name, first_name and last_name, each inserted
		// unquoted.
		String _yaml = "---\n";
		_yaml += "facebook:\n";
		_yaml += " - id: " + _id + "\n"; 
		_yaml += "   name: " + _name + "\n";
		_yaml += "   first_name: " + _firstName + "\n";
		_yaml += "   last_name: " + _lastName;
		
		
		return _yaml;
	}
	
	public void androidFacebookInit()
	{

	}
	
	public boolean androidIsAdReady()
	{
		// Calls massAdSystem_ directly, so it must be set before this is called.
		return massAdSystem_.isReady();
	}
	
	public boolean androidIsGoogleSignIn()
	{
		return isSignedIn();
	}
	
	public void androidFacebookLogin()
	{
		
	}
	
	//always false, no Facebook login available
	public boolean androidFacebookIsLoggedIn()
	{
		return false;
	}
	
	public void powerModeOn()
	{
	    PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
	    // Each call creates and acquires a new wake lock in the field, so calls to powerModeOn and
	    // powerModeOff must be paired, and powerModeOff releases only the most recent lock.
	    wakeLock = pm.newWakeLock(128, "Power Mode On");
	    wakeLock.acquire();
	}
	
	public void powerModeOff()
	{
	    wakeLock.release();
	}
	
	public void androidFacebookGetProfileThread()
	{
		Message msg = handler.obtainMessage();
		msg.arg1 = HANDLER_ANDROID_FACEBOOK_GET_PROFILE_THREAD;
		handler.sendMessage(msg); 
	}
	
	public void androidFacebookGetProfile()
	{
		
	}
	
	public void androidFacebookLogout()
	{
		
	}
	
	//always empty, no Facebook login available
	public String androidFacebookGetAccessToken()
	{
		return "";
	}
	
	public void showCBMoreApps()
	{
		
		Message msg = handler.obtainMessage();
		msg.arg1 = HANDLER_SHOW_CB_MOREAPPS;
		handler.sendMessage(msg); 	

	}
	
	Bundle androidFacebookPostMessageOnWallParams_ = null;
	public void androidFacebookPostMessageOnWall(String _messageTitle, String _description, String _message, String _iconUrl, String _linkUrl)
	{
		// Parameters are kept in a field because the handler branch calls the overload with no
		// arguments, which reads them back.
		androidFacebookPostMessageOnWallParams_ = new Bundle();

		androidFacebookPostMessageOnWallParams_.putString("name", _messageTitle);
		androidFacebookPostMessageOnWallParams_.putString("caption", _description);
		androidFacebookPostMessageOnWallParams_.putString("description", _message);
		androidFacebookPostMessageOnWallParams_.putString("picture", _iconUrl);
		androidFacebookPostMessageOnWallParams_.putString("link", _linkUrl);
		
		Message msg = handler.obtainMessage();
		msg.arg1 = HANDLER_ANDROID_FACEBOOK_POST_MESSAGE_ON_WALL;
		handler.sendMessage(msg); 			
	}
	
	public void androidFacebookPostMessageOnWall()
	{
		showDialogWithoutNotificationBar("feed", androidFacebookPostMessageOnWallParams_);
	}
	
	private void showDialogWithoutNotificationBar(String action, Bundle params) {
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    if (mGLView != null) {
	    	// Resets the GL view's layout size to the view's screenWidth_ and screenHeight_ values
	    	// after a configuration change.
	    	mGLView.getLayoutParams().width = (int) mGLView.screenWidth_; 
	    	mGLView.getLayoutParams().height = (int) mGLView.screenHeight_; 
	    }
	}

	public void initInAppService()
	{
		// mService is valid only between onServiceConnected and onServiceDisconnected; binding is
		// asynchronous, so it stays null for a while after this returns.
		mServiceConn = new ServiceConnection() {
			   @Override
			   public void onServiceDisconnected(ComponentName name) {
			       mService = null;
			   }

			   @Override
			   public void onServiceConnected(ComponentName name, IBinder service) {
			       mService = IInAppBillingService.Stub.asInterface(service);
			   }
			};
			// The bind intent is pinned to the Play Store package.
			bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), mServiceConn, Context.BIND_AUTO_CREATE);
	}
	
	public void destroyInAppService()
	{
		if (mServiceConn != null) 
		{
	        unbindService(mServiceConn);
	    }
	}
	
	public void getInAppProductsData()
	{
		Message msg = handler.obtainMessage();
		msg.arg1 = HANDLER_GET_IN_APP_PRODUCTS_DATA_THREAD;
		handler.sendMessage(msg);
	}
	
	public void getInAppProductsDataThread()
	{
		try
		{
		
		
        ArrayList<String> skuList = new ArrayList<String> ();
        for(int i = 0 ; i<STORE_PRODUCT_NUMBER; i++)
        {
     	   skuList.add(STORE_PRODUCT_ANDROID_MARKET_ID[i]);
        }
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
        Bundle skuDetails = mService.getSkuDetails(3, getPackageName(), "inapp", querySkus);
        int response = skuDetails.getInt("RESPONSE_CODE");
        
        if (response == 0) {
           ArrayList<String> responseList
              = skuDetails.getStringArrayList("DETAILS_LIST");
        
           for (String thisResponse : responseList) {
              JSONObject object = new JSONObject(thisResponse);
              String sku = object.getString("productId");
              String price = object.getString("price");
              String title = object.getString("title");
              String description = object.getString("description");
              
              for(int i = 0 ; i<STORE_PRODUCT_NUMBER; i++)
              {
            	  if(sku.equals(STORE_PRODUCT_ANDROID_MARKET_ID[i])) 
            	  {
            		  STORE_PRODUCT_PRICE[i] = price;
            		  STORE_PRODUCT_TITLE[i] = title;
            		  STORE_PRODUCT_DESCRIPTION[i] = description;
            		  break;
            	  }
              }
           }
        }
		}
		catch(Exception e)
		{
		}

	}
	
	public String androidGetProductData(String _storeProductId, String _productDataType)
	{
		
		boolean isProduct_ = false;
    	String _productId = "";
    	String _product = "";
    	String _price = "";
    	String _title = "";
    	String _description = "";
    	Managed _type;
		for (int i = 0; i < STORE_PRODUCT_NUMBER; i++) {
			if (_storeProductId.equals(STORE_PRODUCT_ID[i])) {
				isProduct_ = true;
				_product = STORE_PRODUCT_NAME[i];
				_price = STORE_PRODUCT_PRICE[i];
				_productId = STORE_PRODUCT_ANDROID_MARKET_ID[i];
				_type = STORE_PRODUCT_ANDROID_MARKET_MANAGED_TYPE[i];
				_title =STORE_PRODUCT_TITLE[i];
				_description =STORE_PRODUCT_DESCRIPTION[i];
				break;
			}
		}

		
		 //not found
    	if(!isProduct_)
    	{
    		return "";
    		
    	}
    	else
    	{
    		
    		// An empty price means store details have not arrived yet, so a fetch is posted, but
    		// this call still returns the current, possibly empty, value.
    		if(_price.length() == 0)
    		{
    			//store data not loaded yet, request it
    			getInAppProductsData();
    		}
    		
    	if(_productDataType.equals("id"))
    	{
    		return _productId;
    	}
    	else if(_productDataType.equals("title"))
    	{
    		return _title;
    	}
    	else if(_productDataType.equals("description"))
    	{
    		return _description;
    	}
    	else if(_productDataType.equals("price"))
    	{
    		return _price;
    	}
    		
    	}
    	
		return "";
		
	}
	
	public void purchaseConsume()
	{	
		Message msg = handler.obtainMessage();
		msg.arg1 = HANDLER_IN_APP_PURCHASE_CONSUME;
		handler.sendMessage(msg);
	}
	
	public void purchaseConsumeThread()
	{
		try
		{
			// Consumes the purchase token from the receipt; a response of 0 closes the purchase,
			// and anything else, including an exception, counts as a failure.
			int response = mService.consumePurchase(3, getPackageName(), purchaseProductToken_);
			
			if(response == 0) // success
			{
				closePurchase();
			}
			else
			{
				informOfFailedPurchase();
			}

		}
		catch(Exception e)
		{
			informOfFailedPurchase();
			return;
		}
	}

	/**
	 * Not created in this class; each wrapper below does nothing while it is null.
	 */
	protected MassAdSystem massAdSystem_ = null;
	void androidAdSystemInit(int _adSystemId)
	{
		if(massAdSystem_ != null)
		{
			// Each wrapper only forwards its ad system id, and ad type where given, to
			// massAdSystem_.
			massAdSystem_.androidAdSystemInit(_adSystemId);
		}
	}
	
	void androidAdSystemShutdown(int _adSystemId)
	{
		if(massAdSystem_ != null)
		{
			massAdSystem_.androidAdSystemShutdown(_adSystemId);
		}
	}
	
	void androidAdSystemLoadFullScreenAd(int _adSystemId, int _adType)
	{
		if(massAdSystem_ != null)
		{
			massAdSystem_.androidAdSystemLoadFullScreenAd(_adSystemId, _adType);
		}
	}
	
	void androidAdSystemShowFullScreenAd(int _adSystemId, int _adType)
	{
		if(massAdSystem_ != null)
		{
			massAdSystem_.androidAdSystemShowFullScreenAd(_adSystemId, _adType);
		}
	}
	
	void androidAdSystemHideFullScreenAd(int _adSystemId)
	{
		if(massAdSystem_ != null)
		{
			massAdSystem_.androidAdSystemHideFullScreenAd(_adSystemId);
		}
	}
	
}
