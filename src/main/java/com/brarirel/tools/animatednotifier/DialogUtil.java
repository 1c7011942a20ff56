/*
 * Builds the two promotion dialogs for an activity that uses the managed-dialog calls showDialog
 * and dismissDialog. The prompt dialog shows a formatted message. Its confirm button closes the
 * prompt and opens the contact-picker dialog. Its later button, or cancelling it, calls
 * PromoUtil.confirmLater. The contact picker lists the given cursor through a PromoContactsAdapter
 * in multiple-choice mode and hands the selected contacts to PromoUtil.sendPromoMessage. Each
 * listener dismisses by the same id constant the dialog was shown with.
 */
package com.brarirel.tools.animatednotifier;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brarirel.tools.animatednotifier.promo.PromoContactsAdapter;
import com.brarirel.tools.animatednotifier.promo.PromoUtil;

import java.util.ArrayList;

public class DialogUtil {
	/**
	 * MainActivity switches on these ids in its own onCreateDialog and sends the two promo ids
	 * here, so all four values must stay distinct.
	 */
	public static final int DIALOG_ASSIGNCONTACT 	= 2;
	public static final int DIALOG_SDCARDERROR		= 3;
	public static final int DIALOG_PROMOPROMPT 	= 1;
	public static final int DIALOG_PROMOCONTACT 	= 0;

	/**
	 * Returns null for any type other than the two promo ids. p_contactsCursor is only read for
	 * DIALOG_PROMOCONTACT.
	 */
	public static Dialog createDialog(final Activity p_activity, int p_type, Cursor p_contactsCursor)
	{
		Dialog dialog = null;
		switch(p_type)
		{
		case DIALOG_PROMOCONTACT:
			final PromoContactsAdapter promoAdapter = new PromoContactsAdapter(p_activity.getApplicationContext(), p_contactsCursor);
			dialog = new Dialog(p_activity);
			dialog.setContentView(R.layout.popup_promolist);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
	    	{
				public void onCancel(DialogInterface dialog) {
					p_activity.dismissDialog(DIALOG_PROMOCONTACT);
					PromoUtil.confirmLater(p_activity);
				}
	    	});
	    	ListView dialog_ListView = (ListView) dialog.findViewById(R.id.dialoglist);
	    	dialog_ListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	    	dialog_ListView.setAdapter(promoAdapter);
	    	// With no contacts the send button is hidden, leaving only the negative button, which
	    	// defers the promo the same way a cancel does.
	    	if(promoAdapter.isEmpty())
	    		dialog.findViewById(R.id.dialog_positive).setVisibility(View.GONE);
	    	
	    	else dialog.findViewById(R.id.dialog_positive).setOnClickListener(new View.OnClickListener() {					
				public void onClick(View v) {
					ArrayList<String> list = promoAdapter.getContactsSelected();
					Log.i("Contacts", list.size()+"Size ");
					PromoUtil.sendPromoMessage(p_activity, list);
					p_activity.dismissDialog(DIALOG_PROMOCONTACT);
				}
			});
		dialog.findViewById(R.id.dialog_negative).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				p_activity.dismissDialog(DIALOG_PROMOCONTACT);
				PromoUtil.confirmLater(p_activity);
			}
		});
		break;
		case DIALOG_PROMOPROMPT:
			dialog  = new Dialog(p_activity, R.style.FullHeightDialog);
			dialog.setContentView(R.layout.popup_promo);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			// msg_promo is a format string whose placeholder receives the value returned by
			// PromoUtil.getInvites.
			String msg = String.format(p_activity.getString(R.string.msg_promo), PromoUtil.getInvites(p_activity));
			((TextView)dialog.findViewById(R.id.txt_promo)).setText(msg);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					p_activity.dismissDialog(DIALOG_PROMOPROMPT);
					PromoUtil.confirmLater(p_activity);					
				}
			});
			
			Button btnConfirm = (Button) dialog.findViewById(R.id.btn_confirm);
			btnConfirm.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// The prompt is dismissed before the contact list is shown, so only one of the
					// two promo dialogs is on screen at a time.
					p_activity.dismissDialog(DIALOG_PROMOPROMPT);
					p_activity.showDialog(DIALOG_PROMOCONTACT);
				}
			});
			
			Button btnLater = (Button) dialog.findViewById(R.id.btn_later);
			btnLater.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					p_activity.dismissDialog(DIALOG_PROMOPROMPT);
					PromoUtil.confirmLater(p_activity);					
				}
			});
			break;
		}
		
		return dialog;
	}
}
