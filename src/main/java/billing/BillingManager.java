/*
 * Connects in-app purchases to the game: init creates the billing processor with this object as
 * its callback handler, and purchaseProduct starts a purchase once setup has reported ready. On a
 * completed purchase, whether through the purchase callback or through handleResult with
 * RESULT_OK, it looks up the details for the last product requested and passes three of their
 * fields to EffectLoader.onPurchaseCompleted. A single shared instance holds the activity, the
 * processor, the ready flag and the pending product id.
 */
package billing;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import app.handler.EffectLoader;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.fensadex.knightage.TemMidlet;

public class BillingManager  implements BillingProcessor.IBillingHandler {
	private static final String publicKey = "YOUR_PLAY_LICENSE_KEY";
	private static final String placeholder = null;

	private BillingProcessor billingProcessor = null;
	private boolean ready = false;
	static BillingManager instance = null;
	Activity activity;
	/**
	 * Id of the last purchase started. Both completion paths look details up by this id, not by
	 * the productId the callback receives.
	 */
	String pendingProduct = "";

	public static BillingManager getInstance() {
		if (instance == null) {
			instance = new BillingManager();
		}
		return instance;
	}

	/**
	 * When the service is unavailable, a toast is shown, but the processor is still created.
	 */
	public void init(Activity context) {
		this.activity = context;
		if (!BillingProcessor.isIabServiceAvailable(context)) {
			showToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");

		}

		billingProcessor = new BillingProcessor(context, publicKey, this);
		billingProcessor.c();
	}

	private void showToast(String string) {
		Toast.makeText(activity, string, Toast.LENGTH_LONG).show();

	}

	public void purchaseProduct(String product) {
		// Until setup reports ready, the request is dropped without being queued, and
		// pendingProduct is left unchanged.
		if (this.ready) {
			this.pendingProduct = product;
			billingProcessor.a(activity, product);
		}

	}

	@Override
	public void onBillingError(int errorCode, Throwable error) {
	}

	// Billing setup finished; purchases may be started from now on
	@Override
	public void b() {
		this.ready = true;
	}

	@Override
	public void onProductPurchased(String productId,
			TransactionDetails transactionDetails) {
		TransactionDetails trans = this.billingProcessor
				.f(this.pendingProduct);
		// When no details come back, EffectLoader is not notified.
		if (trans != null)
			EffectLoader.getInstance().onPurchaseCompleted(trans.a, trans.c,
					trans.b);

	}

	@Override
	public void a() {
	}

	public void consumePurchase(String pendingProduct2) {
		if (this.billingProcessor != null)
			this.billingProcessor.c(pendingProduct2);

	}

	/**
	 * Only RESULT_OK is acted on; an exception during the lookup is printed and swallowed, so the
	 * purchase is not reported.
	 */
	public void handleResult(int resultCode, Intent intent) {
		if (resultCode == Activity.RESULT_OK) {
			try {
				TransactionDetails trans = this.billingProcessor
						.f(this.pendingProduct);
				if (trans != null)
					EffectLoader.getInstance().onPurchaseCompleted(trans.a, trans.c,
							trans.b);

			} catch (Exception e) {
				System.out.println("Failed to parse purchase data.");
				e.printStackTrace();
			}
		}
	}

	public void release() {
		if (this.billingProcessor != null)
			this.billingProcessor.d();

	}

	/**
	 * Needs init first: unlike consumePurchase and release, it does not check billingProcessor for
	 * null.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		return this.billingProcessor.handleActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Runs once for each id in TemMidlet.productIds, and does nothing for any of them while the
	 * processor is null.
	 */
	public void consumeAllProducts() {
		for (int i = 0; i < TemMidlet.productIds.length; i++) {
			if (this.billingProcessor != null)
			this.billingProcessor.c(TemMidlet.productIds[i]);
	
		}
	};
}
