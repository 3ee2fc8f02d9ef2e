/*
 * Builds ProgressDialogs with a title and message, from strings or resource ids, and supplies a
 * click listener that only dismisses its dialog.
 */
package com.braredex.parntermanager.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;

public class DialogHelper {
	@SuppressWarnings("deprecation")
	public static ProgressDialog getProgressDialogInstance(Activity owner, String title, String strMessage) {
		ProgressDialog dialog;
		// An embedded child activity passes its parent, so the dialog attaches to the parent
		// activity.
		if (owner.isChild()) {
			dialog = new ProgressDialog(owner.getParent());
		} else {
			dialog = new ProgressDialog(owner);
		}
		dialog.setMessage(strMessage);
		dialog.setTitle(title);
		return dialog;
	}

	@SuppressWarnings("deprecation")
	public static ProgressDialog getProgressDialogInstance(Activity owner, int title, int messageResource) {
		Resources r = owner.getResources();
		String strMessage = r.getString(messageResource);
		String strTitle = r.getString(title);

		// Both ids are resolved first; an unknown id throws before any dialog is created.
		return getProgressDialogInstance(owner, strTitle, strMessage);
	}

	public static class DefaultListener implements DialogInterface.OnClickListener {

		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}

	}
}
