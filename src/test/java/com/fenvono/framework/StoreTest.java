/*
 * Tests the purchase path from androidPurchaseProduct to the engine's closePurchase or
 * failedPurchase. It runs against no store, a store that refuses, and PaidStore.
 * startGameWithStore makes Robolectric answer the activity's billing bind with the given binder,
 * so it must run before startGame binds the service. buyAndAnswer checks the buy flow was launched
 * with request code 1001, then returns purchase JSON and a signature through onActivityResult.
 * engine_ is never cleared, so lines from an earlier start stay in it.
 */
package com.fenvono.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.InAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StoreTest extends GameTest {
	
	//a store that takes payment: only tests set this
	class PaidStore extends IInAppBillingService.Stub {
		/**
		 * 0 lets a consume succeed; 8 makes the consume fail and the purchase end in
		 * failedPurchase.
		 */
		int consumeResponse_ = 0;
		List<String> consumedTokens_ = new ArrayList<String>();
		
		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
		{
			Bundle buyIntentBundle = new Bundle();
			buyIntentBundle.putInt("RESPONSE_CODE", 0);
			// The test never reads this intent; it answers the purchase itself through
			// callOnActivityResult.
			buyIntentBundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
			return buyIntentBundle;
		}
		
		@Override
		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
		{
			return null;
		}
		
		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
		{
			consumedTokens_.add(purchaseToken);
			return consumeResponse_;
		}
	}
	
	void startGameWithStore(IBinder store)
	{
		// Registered for this action and package only.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "InAppBillingService"), store);
		startGame();
	}
	
	InAppBillingService unpaidStore() throws Exception
	{
		// Knows coins with a price, title and description, and nothing for full_game.
		return new InAppBillingService(new String[] {"com.fenvono.rlh.coins"}, new String[] {"0,99 EUR"}, new String[] {"Coins"}, new String[] {"A bag of coins"});
	}
	
	void buyAndAnswer(String productId, int resultCode)
	{
		game_.androidPurchaseProduct(productId);
		idle();
		assertEquals(1001, shadowOf(game_).getLastIntentSenderRequest().requestCode);
		Intent data = new Intent();
		// A consume receives the purchaseToken "token" from this JSON.
		data.putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"p\",\"developerPayload\":\"d\",\"purchaseToken\":\"token\"}");
		data.putExtra("INAPP_DATA_SIGNATURE", "signature");
		shadowOf(game_).callOnActivityResult(1001, resultCode, data);
		idle();
	}
	
	@Test
	public void unpaidStoreFailsThePurchase() throws Exception
	{
		startGameWithStore(unpaidStore());
		game_.androidPurchaseProduct("coins");
		idle();
		assertEquals("failedPurchase coins", engine_.get(0));
	}
	
	@Test
	public void purchaseFailsForUnknownIdNoStoreOrCancel()
	{
		// With no store bound, buying fails at once; an id not in the catalogue fails too.
		startGame();
		game_.androidPurchaseProduct("coins");
		idle();
		game_.androidPurchaseProduct("unknown");
		idle();
		assertEquals("[failedPurchase coins, failedPurchase unknown]", engine_.toString());
		
		startGameWithStore(new PaidStore());
		buyAndAnswer("coins", Activity.RESULT_CANCELED);
		// Skips the two failures above, which engine_ still holds after the second start.
		assertEquals("[failedPurchase coins]", engine_.subList(2, engine_.size()).toString());
	}
	
	@Test
	public void paidPurchaseConsumesOnlyManagedProducts()
	{
		PaidStore store = new PaidStore();
		startGameWithStore(store);
		buyAndAnswer("coins", Activity.RESULT_OK);
		buyAndAnswer("full_game", Activity.RESULT_OK);
		// Only coins is consumed: RlhActivity marks it MANAGED and full_game UNMANAGED.
		assertEquals("[token]", store.consumedTokens_.toString());
		
		store.consumeResponse_ = 8;
		buyAndAnswer("coins", Activity.RESULT_OK);
		// closePurchase passes the purchase JSON and signature on unchanged, and the refused
		// consume turns the third purchase into failedPurchase.
		assertEquals("[closePurchase coins {\"productId\":\"p\",\"developerPayload\":\"d\",\"purchaseToken\":\"token\"} signature, "
				+ "closePurchase full_game {\"productId\":\"p\",\"developerPayload\":\"d\",\"purchaseToken\":\"token\"} signature, "
				+ "failedPurchase coins]", engine_.toString());
	}
	
	@Test
	public void productDataComesFromCatalogueAndStore() throws Exception
	{
		startGameWithStore(unpaidStore());
		// The id comes from the catalogue's market ids, not from the store.
		assertEquals("com.fenvono.rlh.coins", game_.androidGetProductData("coins", "id"));
		// The price stays empty until the store's details have been fetched; after idle it holds
		// the store's text.
		assertEquals("", game_.androidGetProductData("coins", "price"));
		idle();
		assertEquals("0,99 EUR", game_.androidGetProductData("coins", "price"));
		assertEquals("Coins", game_.androidGetProductData("coins", "title"));
		assertEquals("A bag of coins", game_.androidGetProductData("coins", "description"));
		// Products this store doesn't know, unknown ids and unknown fields all give an empty
		// string.
		assertEquals("", game_.androidGetProductData("full_game", "title"));
		assertEquals("", game_.androidGetProductData("unknown", "id"));
		assertEquals("", game_.androidGetProductData("coins", "size"));
	}
}
