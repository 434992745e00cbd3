/*
 * Products given to the constructor come back as JSON strings from getSkuDetails.
 */
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the store's billing service, which can't be had here. It knows the products it is given
 * and answers unpaid: no purchase starts and nothing is owned, so nothing can be consumed.
 */
public class InAppBillingService extends IInAppBillingService.Stub {
	
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	
	private final Map<String, String> productDetails_ = new LinkedHashMap<String, String>();
	
	public InAppBillingService(String[] productIds, String[] prices, String[] titles, String[] descriptions) throws JSONException
	{
		for(int i = 0; i < productIds.length; i++)
		{
			JSONObject details = new JSONObject();
			details.put("productId", productIds[i]);
			details.put("price", prices[i]);
			details.put("title", titles[i]);
			details.put("description", descriptions[i]);
			productDetails_.put(productIds[i], details.toString());
		}
	}
	
	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
	{
		ArrayList<String> detailsList = new ArrayList<String>();
		for(String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
		{
			if(productDetails_.containsKey(sku))
			{
				detailsList.add(productDetails_.get(sku));
			}
		}
		Bundle skuDetails = new Bundle();
		skuDetails.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		skuDetails.putStringArrayList("DETAILS_LIST", detailsList);
		return skuDetails;
	}
	
	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
	{
		Bundle buyIntentBundle = new Bundle();
		// Always this code, unlike the Play Store service, which returns a BUY_INTENT when billing
		// works.
		buyIntentBundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
		return buyIntentBundle;
	}
	
	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
	{
		return BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
	}
}
