package com.bellenor.myclass.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.bellenor.myclass.yxt.R;

/**
 * Bottom payment picker. The pay button is enabled only while one of the two boxes is checked.
 */
public class ChargeBtmDialog extends Dialog {

    public static final int PAY_TYPE_ALI = 1;
    public static final int PAY_TYPE_WX = 2;

    private Button btnCancel;
    private Button btnPay;
    private CheckBox mAliPayBox;
    private CheckBox mWeiXinPayBox;
    private LinearLayout llApiPay;
    private LinearLayout llWeiXinPay;
    private View divider;
    private View divider2;

    private int payType;

    private boolean isAliPay = false;
    private boolean isWeiXinPay = false;

    private OnPayListener mPayListener;

    public ChargeBtmDialog(Context context) {
        super(context);
    }

    /**
     * payType hides the other option. Any other value, including the default 0 from the other
     * constructors, shows both rows.
     */
    public ChargeBtmDialog(Context context, int payType, int themeResId) {
        super(context, themeResId);
        this.payType = payType;
    }

    public ChargeBtmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the window tweaks and findViewById below.
        setContentView(R.layout.dialog_charge_btm);

        // Set Width and Position of the Dialog
        initDialogWidth();
        initDialogPosition();
        initView();
        initListener();
    }

    private void initDialogWidth() {
        Window win = getWindow();
        // Decor padding is removed so that MATCH_PARENT spans the full window width.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 设置高度
        win.setAttributes(lp);
    }

    /**
     * 设置Dialog的位置
     */
    private void initDialogPosition() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM); // dialog显示在底部
        window.setWindowAnimations(R.style.dialog_bottom_animation); // 添加动画效果
    }

    private void initView() {
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnPay = (Button) findViewById(R.id.btn_pay);
        mAliPayBox = (CheckBox) findViewById(R.id.cb_ali_pay);
        mWeiXinPayBox = (CheckBox) findViewById(R.id.cb_weixin_pay);
        llApiPay = (LinearLayout) findViewById(R.id.ll_cb_ali);
        llWeiXinPay = (LinearLayout) findViewById(R.id.ll_cb_weixin);
        divider = findViewById(R.id.view_divider);
        divider2 = findViewById(R.id.view_divider2);

        // Starts disabled; only the checkbox listeners enable it.
        btnPay.setEnabled(false);
        switch (payType){
            case PAY_TYPE_ALI:
                llWeiXinPay.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;
            case PAY_TYPE_WX:
                llApiPay.setVisibility(View.GONE);
                divider2.setVisibility(View.GONE);
                break;
        }
    }

    private void initListener() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChargeBtmDialog.this.dismiss();
            }
        });

        mAliPayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isAliPay = b;
                if (isAliPay) {
                    // Checking one box unchecks the other, so the pair acts like radio buttons.
                    // The other box's listener then clears its own flag.
                    mWeiXinPayBox.setChecked(false);
                }
                setBtnPayStatus();
            }
        });

        mWeiXinPayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isWeiXinPay = b;
                if (isWeiXinPay) {
                    mAliPayBox.setChecked(false);
                }
                setBtnPayStatus();
            }
        });

        // Tapping the row toggles the box, which runs the same listener as tapping the box itself.
        llApiPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean box = mAliPayBox.isChecked();
                mAliPayBox.setChecked(!box);
            }
        });

        llWeiXinPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean box = mWeiXinPayBox.isChecked();
                mWeiXinPayBox.setChecked(!box);
            }
        });

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the listener is told the chosen type.
                ChargeBtmDialog.this.dismiss();
                if (mPayListener != null) {
                    // Defaults to PAY_TYPE_ALI when neither box is checked. The disabled button
                    // normally keeps that from happening.
                    int type = PAY_TYPE_ALI;//支付宝
                    if (mWeiXinPayBox.isChecked()) {
                        type = PAY_TYPE_WX;
                    } else if (mAliPayBox.isChecked()) {
                        type = PAY_TYPE_ALI;
                    }
                    mPayListener.onPay(type);
                }
            }
        });
    }

    private void setBtnPayStatus() {
        // Follows the two flags, not the boxes directly.
        if (!isAliPay && !isWeiXinPay) {
            btnPay.setEnabled(false);
        } else {
            btnPay.setEnabled(true);
        }
    }

    public void setOnPayListener(OnPayListener payListener) {
        this.mPayListener = payListener;
    }

    public interface OnPayListener {
        public void onPay(int payType);
    }
}
