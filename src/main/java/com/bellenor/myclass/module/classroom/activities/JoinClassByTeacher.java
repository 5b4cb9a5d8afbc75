/*
 * Screen for joining the class passed in the "QueryClass" extra: it shows that class, takes a
 * course name, lets the user pick any of their children from a grid and sends a join request. The
 * grid adapter, the click handlers and the helpers share mkids and mSelectedMaps, which maps each
 * student id to its selection flag; a missing entry counts as unselected. Each toggle rebuilds the
 * row of selected children in llChild within the width from calculateLinearWidth. getKidIds turns
 * the same map into the id list sent with the request. A child returned from the add-child screen
 * is appended to mkids and the grid is refreshed.
 */
package com.bellenor.myclass.module.classroom.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.google.inject.Inject;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.api.transform.CropCircleTransformation;
import com.bellenor.myclass.api.transform.util.TransformUtil;
import com.bellenor.myclass.bean.QueryClassBean;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.AddClassBean;
import com.bellenor.myclass.model.ChildBean;
import com.bellenor.myclass.module.classroom.fragment.ClassFragment;
import com.bellenor.myclass.module.framework.activities.MainTabActivity;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.util.DeviceUtils;
import com.bellenor.myclass.view.FocusAlertDialog;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class JoinClassByTeacher extends BaseActivity {
    @InjectView(R.id.tv_name)
    TextView            tvName;
    @InjectView(R.id.tv_class_des)
    TextView            tvClassDes;
    @InjectView(R.id.et_course)
    EditText            etCourse;
    @InjectView(R.id.tv_cld)
    TextView            tvChild;
    @InjectView(R.id.ll_child)
    LinearLayout        llChild;
    @InjectView(R.id.rl_child)
    RelativeLayout      rlChild;
    @InjectView(R.id.iv_child)
    ImageView           ivChild;
    @InjectView(R.id.btn_sure)
    Button              btnSure;
    @InjectView(R.id.view_divider)
    View                vDividerLine;
    @InjectView(R.id.gv_child)
    GridView            gvChild;

    @Inject
    LayoutInflater      mInflater;



    private QueryClassBean       mClass;
    /**
     * Replaced in initData by the list from userManager, so the adapter, the helpers and
     * onActivityResult all work on that list.
     */
    private ArrayList<ChildBean.Child> mkids         = new ArrayList<ChildBean.Child>();
    private ChildGridViewAdapter mChildGVAdapter;
    private FocusAlertDialog     mDialog;
    private ProgressDialog       mProgressDialog;
    /**
     * Room left for the selected-children row, computed once in initData and passed to layoutChild
     * on every toggle.
     */
    private float                layoutWidth;
    /**
     * Keyed by student id rather than grid position, so selections stay attached to the right
     * child when mkids grows; a false value and a missing key both mean unselected.
     */
    private HashMap<Long, Boolean> mSelectedMaps  = new HashMap<Long, Boolean>();


    /**
     * Whether the child grid is expanded; it starts collapsed and is flipped by taps on rlChild.
     */
    private boolean isVisible = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_class_teacher);
        onBack();
        setHeadTitle(R.string.cls_entry);
        // initData must run after setContentView because calculateLinearWidth measures the
        // injected tvChild, and before setAdapter so the adapter sees the kids list.
        initData();
        initView();
        initListener();
        setAdapter();
    }

    /**
     * Applies the same arrow, divider and grid visibility as the rlChild toggle, so the first
     * frame matches isVisible (collapsed, since it starts false).
     */
    private void setAdapter() {
        mChildGVAdapter = new ChildGridViewAdapter();
        gvChild.setAdapter(mChildGVAdapter);
        if (isVisible) {
            ivChild.setImageResource(R.drawable.arrow_up);
            vDividerLine.setVisibility(View.VISIBLE);
            gvChild.setVisibility(View.VISIBLE);
        } else {
            ivChild.setImageResource(R.drawable.arrow_down);
            vDividerLine.setVisibility(View.GONE);
            gvChild.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // A missing extra falls back to an empty bean, so later getTitle and getClassid calls do
        // not dereference null.
        mClass = (QueryClassBean) getIntent().getSerializableExtra("QueryClass");
        if (null == mClass) {
            mClass = new QueryClassBean();
        }

        mkids = userManager.getKids();
        layoutWidth = calculateLinearWidth();
    }

    private void initView() {
        tvName.setText(mClass.getTitle());
        tvClassDes.setText("班主任 " + mClass.getAdminName() + " 编号 " + mClass.getClassid());

        // The course field is normally empty at this point, so the confirm button starts disabled;
        // the watcher below keeps it in step afterwards.
        String course = etCourse.getText().toString().trim();
        if (TextUtils.isEmpty(course)) {
            btnSure.setEnabled(false);
        } else {
            btnSure.setEnabled(true);
        }

        String selectChildHint = getString(R.string.select_child_hint);
        SpannableStringBuilder mSelectChildSSb = new SpannableStringBuilder(selectChildHint);
        mSelectChildSSb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.notice_entry_red_nor)), 7,
                mSelectChildSSb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    private void initListener() {
        etCourse.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Trimming means a course made only of spaces still keeps the button disabled, and
                // the request sends the same trimmed text.
                if (TextUtils.isEmpty(arg0.toString().trim())) {
                    btnSure.setEnabled(false);
                } else {
                    btnSure.setEnabled(true);
                }
            }
        });

        rlChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isVisible) {
                    isVisible = true;
                    ivChild.setImageResource(R.drawable.arrow_up);
                    vDividerLine.setVisibility(View.VISIBLE);
                    gvChild.setVisibility(View.VISIBLE);
                } else {
                    isVisible = false;
                    ivChild.setImageResource(R.drawable.arrow_down);
                    vDividerLine.setVisibility(View.GONE);
                    gvChild.setVisibility(View.GONE);
                }
            }
        });

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes any dialog left from an earlier tap before a new one replaces the
                // reference, so it is not left on screen.
                if (null != mProgressDialog && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                mProgressDialog = MCProgressDialog.show(mContext, "", getString(R.string.join_class));
                // Arguments after the listener are the session id, the class id, the trimmed
                // course and the comma-joined ids of the selected children.
                mApi.execRequest(6, mProgressDialog, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject resp) {
                        AddClassBean mBean = ResponseParser.parseJSONObjectToAddClass(resp);
                        // A response code of "1" means success: the class list fragment is flagged
                        // to reload and the server message is shown in a dialog whose OK opens
                        // MainTabActivity; any other code only shows the message as a toast.
                        if ("1".equals(mBean.getRespCode())) {
                            ClassFragment.isNeedRefresh = true;
                            if (null != mDialog && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }

                            mDialog = new FocusAlertDialog(mContext, R.style.Dialog);
                            mDialog.setDes(mBean.getError());
                            mDialog.setOKListener(new FocusAlertDialog.OnOKListener() {
                                @Override
                                public void onOKListener() {
                                    Intent it = new Intent(mContext, MainTabActivity.class);
                                    startActivity(it);
                                }
                            });
                            mDialog.show();
                        } else {
                            AppManager.toast_Short(mContext, mBean.getError());
                        }
                    }
                }, userManager.getSessionid(), mClass.getClassid(), etCourse.getText().toString().trim(), getKidIds());
            }
        });

        gvChild.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last cell is the add-child tile, e.g. with two kids getCount is 3 and
                // position 2 opens AddNewChildActivity; request code 2 is what onActivityResult
                // matches.
                if (position == mChildGVAdapter.getCount() - 1) {
                    Intent it = new Intent(mContext, AddNewChildActivity.class);
                    startActivityForResult(it, 2);
                } else {
                    // Only the tapped cell's selector image is updated here instead of refreshing
                    // the whole grid; getView reads the same map, so recycled cells show the same
                    // state.
                    ImageView ivSelector = (ImageView) view.findViewById(R.id.iv_select);
                    Long studentId = mkids.get(position).getStudentId();
                    Boolean isSelected = mSelectedMaps.get(studentId);
                    ivSelector.setVisibility(View.VISIBLE);
                    // Flips the flag: true becomes false, and false or absent becomes true, with
                    // zt_qx for selected and zt_bf for unselected as in getView.
                    if (null != isSelected && isSelected) {
                        mSelectedMaps.put(studentId, false);
                        ivSelector.setImageResource(R.drawable.zt_bf);
                    } else {
                        mSelectedMaps.put(studentId, true);
                        ivSelector.setImageResource(R.drawable.zt_qx);
                    }

                    ArrayList<ChildBean.Child> mSelectedKids = getSelectedKids();
                    layoutChild(mSelectedKids, layoutWidth);
                }
            }
        });
    }

    /**
     * Walks mkids in list order and keeps the children whose flag is true, so the row follows grid
     * order rather than tap order.
     */
    private ArrayList<ChildBean.Child> getSelectedKids() {
        ArrayList<ChildBean.Child> mSelectedKids = new ArrayList<ChildBean.Child>();
        for (int i = 0; i < mkids.size(); i++) {
            Long studentId = mkids.get(i).getStudentId();
            Boolean isSelected = mSelectedMaps.get(studentId);
            if (null != isSelected && isSelected) {
                mSelectedKids.add(mkids.get(i));
            }
        }

        return mSelectedKids;
    }

    /**
     * Width left for the selected-children row: screen width minus a fixed 50dp and minus the
     * label text with its padding; e.g. a 1080px screen, 50dp at 3x density = 150px and a 120px
     * label give 810px.
     */
    private float calculateLinearWidth() {
        int screenWidth = DeviceUtils.getDeviceWidth(mContext);
        float textLength = tvChild.getPaint().measureText(getString(R.string.children)) + tvChild.getPaddingLeft() + tvChild.getPaddingRight();
        return screenWidth - DensityUtils.dp2px(mContext, 50) - textLength;
    }

    /**
     * Rebuilds the row from scratch, adding each child only while the remaining width exceeds its
     * width; one that does not fit is skipped but later narrower ones can still go in. E.g. 300px
     * available and widths 120, 200, 100: add 120 (180 left), skip 200, add 100 (80 left).
     */
    private void layoutChild(ArrayList<ChildBean.Child> mSelectedKids, float maxLayoutWidth) {
        llChild.removeAllViews();
        for (int i = 0; i < mSelectedKids.size(); i++) {
            ChildBean.Child mKid = mSelectedKids.get(i);
            // Inflated with no parent, so the view is attached only if it fits in the width check
            // below.
            View childView = mInflater.inflate(R.layout.layout_child, null);
            ImageView ivIcon = (ImageView) childView.findViewById(R.id.iv_icon);
            TextView tvChildName = (TextView) childView.findViewById(R.id.tv_child_name);
            tvChildName.setText(mKid.getName());

            String headPortrait = mKid.getHeadPortrait();
            if (!TextUtils.isEmpty(headPortrait)) {
                // With a portrait URL Glide loads it cropped to a circle, falling back to the
                // default circle avatar while loading or on error; an empty URL sets that avatar
                // directly.
                Glide.with(mContext).load(headPortrait).placeholder(R.drawable.icon_defaultavatar_circle).error(R.drawable.icon_defaultavatar_circle)
                        .bitmapTransform(new CropCircleTransformation(mContext)).crossFade().into(ivIcon);
            } else {
                ivIcon.setImageResource(R.drawable.icon_defaultavatar_circle);
            }
            float childViewWidth = calculateChildWidth(mKid.getName(), tvChildName);
            if (maxLayoutWidth > childViewWidth) {
                llChild.addView(childView);
                maxLayoutWidth -= childViewWidth;
            }
        }
    }

    /**
     * Estimated cell width: the measured name text plus the TextView's side padding, plus 25dp for
     * the icon and 16dp for spacing, all in pixels.
     */
    private float calculateChildWidth(String text, TextView tvChildName) {
        float textLength = tvChildName.getPaint().measureText(text);
        float tvWidth = tvChildName.getPaddingLeft() + tvChildName.getPaddingRight() + textLength;
        float imageWidth = DensityUtils.dp2px(mContext, 25);
        float paddingWidth = DensityUtils.dp2px(mContext, 16);
        return tvWidth + imageWidth + paddingWidth;
    }

    /**
     * 组装孩子id
     * <p>
     * id之间用","隔开
     * </p>
     */
    private String getKidIds() {
        // Ids follow mkids order, joined with commas; e.g. selected ids 12 and 35 give "12,35",
        // and no selection gives an empty string.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < mkids.size(); i++) {
            ChildBean.Child mKid = mkids.get(i);
            Boolean isSelected = mSelectedMaps.get(mKid.getStudentId());
            if (null != isSelected && isSelected) {
                long id = mKid.getStudentId();
                buffer.append(id + ",");
            }
        }

        // Removes the trailing comma left by the loop; the length check skips this when nothing
        // was appended.
        if (buffer.length() > 0) {
            buffer.deleteCharAt(buffer.lastIndexOf(","));
        }
        return buffer.toString();
    }

    @Override
    public void finish() {
        super.finish();

        // Dialogs are dismissed and dropped when the screen closes so neither outlives the
        // activity window.
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;

        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    class ChildGridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell beyond the kids for the add-child tile, so an empty kids list still
            // shows that tile.
            return mkids.size() + 1;
        }

        @Override
        public long getItemId(int position) {
            // The add-child tile has no child, so its id falls back to its position; every other
            // cell uses the child's student id.
            return position >= mkids.size() ? position : getItem(position).getStudentId();
        }

        @Override
        public ChildBean.Child getItem(int position) {
            return position >= mkids.size() ? null : mkids.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;
            // View-holder reuse: lookups run only for newly inflated cells, and recycled cells
            // read their views back from the tag.
            if (null == convertView) {
                convertView = mInflater.inflate(R.layout.gridview_item_select_child, null);
                mHolder = new ViewHolder();

                buildDataToView(convertView, mHolder);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }

                // The last cell is always redrawn as the add tile and its selector hidden, since a
                // recycled cell may have shown a child's selector.
                if (position == getCount() - 1) {
                    mHolder.ivIcon.setImageResource(R.drawable.selector_add_photo);
                    mHolder.tvName.setText("新增孩子");
                    mHolder.ivSelected.setVisibility(View.GONE);
                } else {
                    ChildBean.Child mKid = mkids.get(position);
                    String headPortrait = mKid.getHeadPortrait();
                    if (!TextUtils.isEmpty(headPortrait)) {
                        Glide.with(mContext).load(headPortrait).placeholder(R.drawable.icon_defaultavatar_square)
                                .error(R.drawable.icon_defaultavatar_square)
                                .bitmapTransform(TransformUtil.getDefaultRoundeCornersTransform(mContext)).crossFade()
                                .into(mHolder.ivIcon);
                    } else {
                        mHolder.ivIcon.setImageResource(R.drawable.icon_defaultavatar_square);
                    }
                    mHolder.tvName.setText(mKid.getName());

                    Boolean bl = mSelectedMaps.get(mKid.getStudentId());
                    mHolder.ivSelected.setVisibility(View.VISIBLE);
                    if (null != bl && bl) {
                        mHolder.ivSelected.setImageResource(R.drawable.zt_qx);
                    } else {
                        mHolder.ivSelected.setImageResource(R.drawable.zt_bf);
                    }
                }
            return convertView;
        }

        void buildDataToView(View convertView, ViewHolder mHolder) {
            mHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_child_icon);
            mHolder.ivSelected = (ImageView) convertView.findViewById(R.id.iv_select);
            mHolder.tvName = (TextView) convertView.findViewById(R.id.tv_child_name);
        }

        class ViewHolder {
            ImageView ivIcon;
            ImageView ivSelected;
            TextView tvName;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 2:
                    ChildBean.Child mChild = (ChildBean.Child) data.getSerializableExtra("Child");
                    // Only a child with a positive student id is added; it starts unselected
                    // because mSelectedMaps has no entry for it.
                    if (mChild.getStudentId() > 0) {
                        mkids.add(mChild);
                        mChildGVAdapter.notifyDataSetChanged();
                    }
                    break;

            }
        }
    }

}
