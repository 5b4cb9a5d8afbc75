/*
 * Shows contacts as checkable rows and returns the checked ones to an OK callback. Callers pass a
 * list with setData or resetData. Both keep that same list object, mark every contact selected and
 * set the "收件人(n)" count; setReceiverNum can overwrite the count. Tapping a row flips that
 * contact's selected flag and redraws through the inner adapter, which reads the same list. The
 * OK, cancel and add controls each call their optional listener and then dismiss the dialog.
 */
package com.bellenor.myclass.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bellenor.myclass.api.Api;
import com.bellenor.myclass.api.transform.util.TransformUtil;
import com.bellenor.myclass.module.notice.contact.Contact;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;

public class ContactReceiveDialog extends Dialog {
    private ListView mLv;
    private TextView tvCancel;
    private TextView tvOk;
    private TextView tvReceiver;
    private OnOkListener mOkListener;
    private OnCancelListener mCancelListener;
    private ContactReceiverAdapter mAdapter;
    /**
     * Starts empty so the adapter and OK handler work if no data is set; setData and resetData
     * replace this reference with the caller's list rather than copying it.
     */
    private ArrayList<Contact> mContact = new ArrayList<>();
    private LayoutInflater mInflater;
    private Api mApi;
    /**
     * Count text for the label, kept as a String so initData can tell "never set" (null) from a
     * count.
     */
    private String receiverNum;
    private ImageView ivAdd;
    private OnAddListener mAddListener;

    public ContactReceiveDialog(Context context) {
        super(context);
    }

    public ContactReceiveDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_receiver_select);
        // initView must run before initData, which writes to tvReceiver. setAdapter runs last; the
        // row-click listener reads mAdapter only when a row is tapped, and by then it is set.
        initDialogWidthAndHeight();
        initView();
        initData();
        initListener();
        setAdapter();
    }

    private void setAdapter() {
        mAdapter = new ContactReceiverAdapter();
        mLv.setAdapter(mAdapter);
    }

    public void setReceiverNum(int num) {
        // Only the label changes; the list and its selections are untouched, so the shown count
        // can differ from the list size.
        this.receiverNum = num + "";
        if (tvReceiver != null) {
            // tvReceiver is null until onCreate, so before the dialog is shown the count is only
            // stored and initData displays it later.
            tvReceiver.setText("收件人(" + num + ")");
        }
    }

    private void initDialogWidthAndHeight() {
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        Display d = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        lp.width = (int)(d.getWidth() * 0.9f);
        // 90% of the display width and 70% of its height, e.g. 1080×1920 gives 972×1344.
        lp.height = (int)(d.getHeight() * 0.7f);

        window.setAttributes(lp);
    }

    private void initView() {
        mInflater = LayoutInflater.from(getContext());
        mLv = (ListView)findViewById(R.id.lv_receiver_info);
        tvCancel = (TextView)findViewById(R.id.tv_cancel);
        tvOk = (TextView)findViewById(R.id.tv_ok);
        tvReceiver = (TextView)findViewById(R.id.tv_receiver_num);
        ivAdd = (ImageView)findViewById(R.id.iv_add);
    }

    private void initData() {
        // If no count or data was set before showing, receiverNum is null and the label shows
        // the size of the current list instead.
        tvReceiver.setText("收件人(" + (receiverNum != null ? receiverNum : mContact.size() + "") + ")");
        mApi = Api.getInstance(getContext().getApplicationContext());
    }

    public void setData(ArrayList<Contact> mContacts) {
        this.mContact = mContacts;
        receiverNum = mContacts.size() + "";
        if (tvReceiver != null) {
            tvReceiver.setText("收件人(" + receiverNum + ")");
        }
        // Every contact starts selected, so pressing OK without tapping any row returns the whole
        // list.
        for (int i = 0;i < mContact.size();i++) {
            mContact.get(i).setSelected(true);
        }
    }

    /**
     * Same as setData, but also notifies the adapter so a list already on screen redraws.
     */
    public void resetData(ArrayList<Contact> mContacts) {
        this.mContact = mContacts;
        receiverNum = mContacts.size() + "";
        if (tvReceiver != null) {
            tvReceiver.setText("收件人(" + receiverNum + ")");
        }
        for (int i = 0;i < mContact.size();i++) {
            mContact.get(i).setSelected(true);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initListener() {
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCancelListener != null) {
                    mCancelListener.onCancelListener();
                }
                dismiss();
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOkListener != null) {
                    // Collects the contacts whose flag is set, in list order; with none checked
                    // the callback gets an empty list. When no OK listener is set, nothing is
                    // collected and the dialog just closes.
                    ArrayList<Contact> mSelects = new ArrayList<>();
                    for (int i = 0;i < mContact.size();i++) {
                        Contact mSelectContact = mContact.get(i);
                        if (mSelectContact.isSelected()) {
                            mSelects.add(mSelectContact);
                        }
                    }
                    mOkListener.onOkListener(mSelects);
                }
                dismiss();
            }
        });

        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAddListener != null) {
                    mAddListener.onAddListener();
                }
                dismiss();
            }
        });

        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Contact mContact = mAdapter.getItem(position);
                // The flag is changed on the Contact object inside the caller's list, so the
                // change stays visible to the list's holder even after cancel.
                mContact.setSelected(!mContact.isSelected());
                mAdapter.notifyDataSetChanged();
            }

        });
    }

    /**
     * Every method reads mContact at call time, so a list swapped in by setData or resetData is
     * picked up on the next notify or layout.
     */
    class ContactReceiverAdapter extends BaseAdapter {

        private int Icon_expire_side_length = 0;

        public ContactReceiverAdapter() {
            Icon_expire_side_length = DensityUtils.dp2px(getContext(), 45);
        }
        @Override
        public int getCount() {
            return mContact.size();
        }

        @Override
        public Contact getItem(int position) {
            return mContact.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder = null;
            // Rows are recycled: a row is inflated and its three views cached in a ViewHolder tag
            // only when convertView is null.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listview_item_select_receiver_info, null);
                mHolder = new ViewHolder();
                mHolder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
                mHolder.ivCb = (ImageView)convertView.findViewById(R.id.iv_cb);
                mHolder.ivHeadPortrait = (ImageView)convertView.findViewById(R.id.iv_head_portrait);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder)convertView.getTag();
            }
            Contact contact = mContact.get(position);
            mHolder.tvName.setText(contact.getTitle());
            if (contact.isSelected()) {
                mHolder.ivCb.setImageResource(R.drawable.btn_checked);
            } else {
                mHolder.ivCb.setImageResource(R.drawable.btn_unchecked);
            }
            String imgUrl = contact.getHeadPortrait();
            // With a URL, Glide loads it with rounded corners and shows the default avatar while
            // loading or on error. Without a URL, the default avatar is set directly so a recycled
            // row does not keep the previous contact's picture.
            if (!TextUtils.isEmpty(imgUrl)) {
                Glide.with(getContext())
                        .load(imgUrl)
                        .placeholder(R.drawable.icon_defaultavatar_square)
                        .error(R.drawable.icon_defaultavatar_square)
                        .bitmapTransform(TransformUtil.getDefaultRoundeCornersTransform(getContext()))
                        .into(mHolder.ivHeadPortrait);
            } else {
                mHolder.ivHeadPortrait.setImageResource(R.drawable.icon_defaultavatar_square);
            }
            return convertView;
        }
        class ViewHolder {
            TextView tvName;
            ImageView ivCb;
            ImageView ivHeadPortrait;
        }
    }

    public interface OnOkListener{
        void onOkListener(ArrayList<Contact> selects);
    }

    public OnOkListener getmOkListener() {
        return mOkListener;
    }

    public void setOkListener(OnOkListener mOkListener) {
        this.mOkListener = mOkListener;
    }

    public interface OnCancelListener{
        void onCancelListener();
    }

    public OnCancelListener getCancelListener() {
        return mCancelListener;
    }

    public void setCancelListener(OnCancelListener mCancelListener) {
        this.mCancelListener = mCancelListener;
    }

    public interface OnAddListener {
        void onAddListener();
    }

    public OnAddListener getAddListener() {
        return mAddListener;
    }

    public void setAddListener(OnAddListener mAddListener) {
        this.mAddListener = mAddListener;
    }
}
