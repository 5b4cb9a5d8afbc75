package com.bellenor.myclass.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Adds no behaviour; each constructor only forwards to the matching Dialog constructor.
 */
public class AttendanceStatusDialog extends Dialog {
	
	public AttendanceStatusDialog(Context context) {
		super(context);
	}

	public AttendanceStatusDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	public AttendanceStatusDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

}
