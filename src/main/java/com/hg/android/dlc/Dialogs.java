/*
 * Shows a purchase prompt for removing ads unless a stored preference flag has turned it off. One
 * shared dialog is built lazily on the UI thread. Its two buttons are wired to a click listener
 * that either starts a purchase through the billing service and closes the dialog, or only closes
 * it. The caller's dismiss listener runs on either close.
 */
package com.hg.android.dlc;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.hg.android.mg.MoreGames;
import com.hg.android.mg.R;

public class Dialogs {
	private static Dialog removeAdDialog;

	/**
	 * Sets the flag that display checks, so every later display call returns false without showing
	 * anything.
	 */
	public static void disableAdDialog() {
        final SharedPreferences.Editor editor = MoreGames.getSharedPreferences().edit(); 
        editor.putBoolean("dlc_remove_ads_disabled", true);
        editor.commit();
	}
	
	public static boolean display(final Activity context, final BillingService service, final String productId, final String payLoad, final DialogInterface.OnDismissListener onDismiss) {
		final boolean show = !MoreGames.getSharedPreferences().getBoolean("dlc_remove_ads_disabled", false);
		if (!show)
			return false;
		context.runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
		        // The dialog is built once and reused across calls, so it stays tied to the first
		        // Activity passed in; only its listeners are replaced on each call.
		        if (removeAdDialog == null) {
		            removeAdDialog = new Dialog(context);
		            removeAdDialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		            removeAdDialog.setContentView(R.layout.dlg_remove_ads);

		            final Window w = removeAdDialog.getWindow();
		            w.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_info);
		        }
		        final Button ok = (Button) removeAdDialog.findViewById(R.id.dlc_remove_ads_buy);
		        final Button cancel = (Button) removeAdDialog.findViewById(R.id.dlc_remove_ads_later);
                final DialogClickListener listener = new DialogClickListener(removeAdDialog, service, productId, payLoad);
                if (ok != null)
                    ok.setOnClickListener(listener);
                if (cancel != null)
                    cancel.setOnClickListener(listener);
                removeAdDialog.setOnDismissListener(onDismiss);
                removeAdDialog.show();
		    }
		});
		// True means the dialog was queued on the UI thread, not that it is already visible.
		return true;
	}
	
	private static class DialogClickListener implements View.OnClickListener {
        private Dialog ownerDialog;
        private BillingService service;
        private String productId;
        private String payLoad;

        DialogClickListener(final Dialog ownerDialog, final BillingService service, final String productId, final String payLoad) {
            this.ownerDialog = ownerDialog;
            this.service = service;
            this.productId = productId;
            this.payLoad = payLoad;
        }

        @Override
        public void onClick(final View v) {
            final int id = v.getId();
            // The buy button dismisses after requesting the purchase; any other view id is
            // ignored.
            if (id == R.id.dlc_remove_ads_buy) {
                service.requestPurchase(productId, payLoad);
                ownerDialog.dismiss();
            } else if (id == R.id.dlc_remove_ads_later) {
                ownerDialog.dismiss();
            }
        }
    }
}
