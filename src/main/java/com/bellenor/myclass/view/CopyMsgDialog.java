/*
 * Shows a single copy action in a dialog 90% as wide as the display. Tapping it calls the optional
 * copy listener, then dismisses; the dialog does no copying itself and leaves that to the
 * listener.
 */
package com.bellenor.myclass.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bellenor.myclass.yxt.R;

public class CopyMsgDialog extends Dialog {
    private TextView tvCopy;
    private OnCopyListener mCopyListener;

    public CopyMsgDialog(Context context) {
        super(context);
    }

    public CopyMsgDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_cp_ops);
        initDialogWidth();
        // The view must be found before initListener attaches the click handler to it.
        initView();
        initListener();

    }

    private void initDialogWidth() {
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        Display d = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用

        lp.width = (int) (d.getWidth() * 0.9f);

        window.setAttributes(lp);
    }

    private void initView() {
        tvCopy = (TextView) findViewById(R.id.tv_copy);
    }

    private void initListener() {
        tvCopy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, while the dialog is still showing; with no
                // listener a tap only closes the dialog.
                if (mCopyListener != null) {
                    mCopyListener.onCopyListener();
                }
                dismiss();
            }
        });
    }

    public interface OnCopyListener{
        void onCopyListener();
    }

    public OnCopyListener getCopyListener() {
        return mCopyListener;
    }

    /**
     * Can be set before or after show, since the click handler reads the field at tap time.
     */
    public void setCopyListener(OnCopyListener mCopyListener) {
        this.mCopyListener = mCopyListener;
    }
}
