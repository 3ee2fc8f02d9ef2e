/*
 * A Dialog that hides the soft keyboard for the focused view before it dismisses.
 */
package com.braredex.parntermanager.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class EditTextDialog extends Dialog{

	private Context mContext;
	
	public EditTextDialog(Context context) {
		super(context);
		this.mContext = context;
	}
	
	public EditTextDialog(Context context, int theme){
		super(context,theme);
		this.mContext = context;
	}

	@Override 
	//解决对话框消失后，键盘不能完全消失的问题
	public void dismiss() {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		// If nothing has focus there is no window token to use, so the keyboard is left as it is.
		// HIDE_NOT_ALWAYS does not hide a keyboard that was shown with SHOW_FORCED.
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		super.dismiss();
	}
}
