package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The store's in-app billing interface (version 3), with the calls the game makes. Stub is the local
 * binder a billing service extends; there is no remote proxy, as no store runs here.
 */
public interface IInAppBillingService extends IInterface {
	
	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;
	
	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;
	
	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;
	
	public static abstract class Stub extends Binder implements IInAppBillingService {
		
		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
		
		public Stub()
		{
			attachInterface(this, DESCRIPTOR);
		}
		
		public static IInAppBillingService asInterface(IBinder obj)
		{
			if(obj == null)
			{
				return null;
			}
			return (IInAppBillingService)obj.queryLocalInterface(DESCRIPTOR);
		}
		
		@Override
		public IBinder asBinder()
		{
			return this;
		}
	}
}
