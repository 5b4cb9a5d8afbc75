/*
 * Lets a user create a class by choosing a grade, a class, a review mode and some children,
 * entering a nickname and a course, and submitting them. Grade, class, review mode and new
 * children come from picker screens started for a result, and onActivityResult writes each choice
 * back into fields and views. Children are marked in mSelectedMaps by student id, and three places
 * read that map: the grid adapter, the row of selected-child chips built by layoutChild, and the
 * id list that getKidIds sends. The submit button stays disabled until isBtnEnabled passes. A
 * successful response opens CreateClassSuccessActivity with the invite data and finishes this
 * screen with RESULT_OK.
 */
package com.bellenor.myclass.module.classroom.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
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
import com.bellenor.myclass.bean.ClassBean;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.ChildBean;
import com.bellenor.myclass.module.classroom.fragment.ClassFragment;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.util.DeviceUtils;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class CreateClassActivity extends BaseActivity {
    @InjectView(R.id.title_text)
    TextView tvTitle;
    @InjectView(R.id.btn_sure)
    Button btnCommplete;
    @InjectView(R.id.et_class_name)
    EditText etClassName;
    @InjectView(R.id.tv_grade)
    TextView tvGrade;
    @InjectView(R.id.tv_class)
    TextView tvClass;
    @InjectView(R.id.tv_cld)
    TextView tvChild;
    @InjectView(R.id.iv_child)
    ImageView ivChild;
    @InjectView(R.id.rl_check)
    RelativeLayout rlCheck;
    @InjectView(R.id.rl_child)
    RelativeLayout rlChild;
    @InjectView(R.id.rl_class)
    RelativeLayout rlClass;
    @InjectView(R.id.rl_grade)
    RelativeLayout rlGrade;
    @InjectView(R.id.et_course)
    EditText etCourse;
    @InjectView(R.id.gv_child)
    GridView gvChild;
    @InjectView(R.id.view_divider)
    View vDividerLine;
    @InjectView(R.id.ll_child)
    LinearLayout llChild;
    @InjectView(R.id.tv_check)
    TextView tvCheck;
    @InjectView(R.id.tv_select_child_hint)
    TextView tvSelectChildHint;
    @InjectView(R.id.v_cls_divider_line)
    View vClsDividerLine;
    @Inject
    LayoutInflater mInflater;
    private ProgressDialog mProgressDialog = null;
    /**
     * Grade serial returned by the grade picker; "0" means the grade needs no class. It stays null
     * until a grade is picked.
     */
    private String gradeNum;
    /**
     * Class number sent to the server: "0" when no class applies, otherwise the picked class text,
     * or "" after the grade changes.
     */
    private String classNum;
    private String course;
    /**
     * Filled only by check(), so it holds the trimmed nickname from the moment of submission.
     */
    private String nickName;
    private String child;
    private String check;
    private String grade;
    private String className;
    private ArrayList<ChildBean.Child> mkids = new ArrayList<ChildBean.Child>();
    private ChildGridViewAdapter mChildGVAdapter;
    /**
     * Review mode sent with the request and shown by setCheckedText: 0, 1 or 2. It starts at 0 and
     * is replaced by the review picker's result.
     */
    private int type = 0;
    private int poGrade;
    private int poClass;
    private int poSd;
    private int Icon_expire_side_length;//头像边长

    /**
     * Student id to selected flag. A missing key counts the same as false, so only explicit true
     * entries mean selected.
     */
    private HashMap<Long, Boolean> mSelectedMaps = new HashMap<Long, Boolean>();

    /**
     * Pixel width available to the selected-child chips. It is computed once in initData and is
     * not updated afterwards.
     */
    private float layoutWidth;
    /**
     * Whether the child grid is expanded. It is toggled by the child row and applied first in
     * setAdapter.
     */
    private boolean isVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_class);
        onBack();
        initRes();
        initListener();
        initData();
        setAdapter();
    }

    /**
     * Runs after initData, so the adapter sees the kid list loaded there. With isVisible still
     * false, the grid starts collapsed.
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

    private void initRes() {
        tvTitle.setText(R.string.create_cls);
        setCheckedText(type);
        etClassName.clearFocus();
        String selectChildHint = getString(R.string.select_child_hint);
        SpannableStringBuilder mSelectChildSSb = new SpannableStringBuilder(selectChildHint);
        // Colors the hint from character 7 to its end, so the hint string must be at least 7
        // characters long or setSpan throws.
        mSelectChildSSb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.notice_entry_red_nor)), 7, mSelectChildSSb.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
        tvSelectChildHint.setText(mSelectChildSSb);

    }

    /**
     * Saves the trimmed nickname into nickName as a side effect, and the request below relies on
     * it. A whitespace-only nickname counts as empty and is rejected with a toast.
     */
    private boolean check() {
        nickName = etClassName.getText().toString().trim();
        boolean valid = true;
        if (TextUtils.isEmpty(nickName)) {
            AppManager.toast_Short(this, R.string.cls_tst_nickname);
            valid = false;
        }

        return valid;
    }

    private void initListener() {
        btnCommplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check()) {
                    // Dismisses any earlier dialog before showing a new one, so repeated taps
                    // leave no dialog showing behind the new one.
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    mProgressDialog = MCProgressDialog.show(mContext, "", getString(R.string.creating_class));
                    check = tvCheck.getText().toString().trim();
                    // Request id 5. The argument order after the listener is session, grade
                    // serial, class number, nickname, course, review type, and the comma-separated
                    // ids of the selected kids.
                    mApi.execRequest(5, mProgressDialog, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject resp) {
                            ClassBean mBean = ResponseParser.parseJSONObjectToClassInfo(resp);
                            // Only respCode "1" counts as success; any other code shows the
                            // server's error text and keeps the user on this screen.
                            if ("1".equals(mBean.getRespCode())) {
                                long classid = mBean.getClassid();
                                // Static flag that tells ClassFragment to reload its class list.
                                ClassFragment.isNeedRefresh = true;
                                Intent it = new Intent(mContext, CreateClassSuccessActivity.class);
                                it.putExtra("classid", classid);
                                //邀请信息
                                it.putExtra("inviteTeacher", mBean.getInviteTeacher());
                                it.putExtra("inviteParent", mBean.getInviteParent());
                                it.putExtra("teacherPreviewUrl", mBean.getTeacherPreviewUrl());
                                it.putExtra("parentPreviewUrl", mBean.getParentPreviewUrl());
                                it.putExtra("className", nickName);
                                startActivity(it);
                                // Set before finish() so the screen that started this one receives
                                // RESULT_OK.
                                setResult(Activity.RESULT_OK);
                                finish();
                            } else {
                                AppManager.toast_Short(mContext, mBean.getError());
                            }
                        }
                    }, userManager.getSessionid(), gradeNum, classNum, nickName, course, type, getKidIds());
                }
            }
        });

        rlChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击向下
                if (!isVisible) {
                    isVisible = true;
                    ivChild.setImageResource(R.drawable.arrow_up);
                    vDividerLine.setVisibility(View.VISIBLE);
                    gvChild.setVisibility(View.VISIBLE);
                }
                // 点击向上
                else {
                    isVisible = false;
                    ivChild.setImageResource(R.drawable.arrow_down);
                    vDividerLine.setVisibility(View.GONE);
                    gvChild.setVisibility(View.GONE);
                }
            }
        });

        etClassName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only gates the button; nickName itself is read later by check() at submit time.
                btnCommplete.setEnabled(isBtnEnabled());
            }
        });
        etCourse.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caches the untrimmed course text, which is what the request sends.
                course = etCourse.getText().toString();
                btnCommplete.setEnabled(isBtnEnabled());
            }
        });

        rlCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, AddCheckedActivity.class);
                it.putExtra("Type", type);
                // Request codes: 1 review mode, 2 grade, 3 class, 5 new child. Each is handled by
                // its matching case in onActivityResult.
                startActivityForResult(it, 1);
            }
        });

        rlGrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, SelectGradeActivity.class);
                it.putExtra("Grade", grade);
                startActivityForResult(it, 2);
            }
        });

        rlClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, SelectClassActivity.class);
                it.putExtra("Class", className);
                startActivityForResult(it, 3);
            }
        });

        gvChild.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getCount() is mkids.size() + 1, so the last cell is the add-child tile. With 3
                // kids, position 3 opens AddNewChildActivity and positions 0 to 2 toggle a
                // selection.
                if (position == mChildGVAdapter.getCount() - 1) {
                    Intent it = new Intent(mContext, AddNewChildActivity.class);
                    startActivityForResult(it, 5);
                } else {
                    // Updates only the tapped cell's marker instead of refreshing the whole grid.
                    // getView would draw the same state from mSelectedMaps.
                    ImageView ivSelector = (ImageView) view.findViewById(R.id.iv_select);
                    Long studentId = mkids.get(position).getStudentId();
                    Boolean isSelected = mSelectedMaps.get(studentId);
                    ivSelector.setVisibility(View.VISIBLE);
                    if (null != isSelected && isSelected) {
                        //已经选择过了，再点击一次，变为未选择
                        mSelectedMaps.put(studentId, false);
                        ivSelector.setImageResource(R.drawable.zt_bf);

                    } else {
                        mSelectedMaps.put(studentId, true);
                        ivSelector.setImageResource(R.drawable.zt_qx);
                    }
                    //布局孩子列表控件
                    ArrayList<ChildBean.Child> mSelectedKids = getSelectedKids();
                    // Rebuilds the chip row from scratch after every toggle, in the list's order.
                    layoutChild(mSelectedKids, layoutWidth);
                }
            }
        });

    }

    private void initData() {
        // onResume runs after onCreate and calls isBtnEnabled again, so this disabled state only
        // holds until the screen resumes.
        btnCommplete.setEnabled(false);
        grade = tvGrade.getText().toString();
        course = etCourse.getText().toString();
        mkids = userManager.getKids();
        // Measured from the screen width and the label's paint rather than from a laid-out view,
        // so it can run inside onCreate.
        layoutWidth = calculateLinearWidth();
        Icon_expire_side_length = DensityUtils.dp2px(mContext, 45);
    }

    /**
     * Keeps the order of mkids, not the order in which kids were tapped.
     */
    private ArrayList<ChildBean.Child> getSelectedKids() {
        ArrayList<ChildBean.Child> mSelectedKids = new ArrayList<>();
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
     * 计算线性布局的有效宽度
     */
    private float calculateLinearWidth() {
        int ScreenWidth = DeviceUtils.getDeviceWidth(mContext);
        float textPadding = tvChild.getPaint().measureText(getString(R.string.children)) + tvChild.getPaddingLeft() + tvChild.getPaddingRight();
        // Subtracts a fixed 50dp and the measured label with its padding. For example, a 1080px
        // screen at density 3 loses 150px; with a 130px label that leaves 800px.
        return ScreenWidth - DensityUtils.dp2px(mContext, 50) - textPadding;
    }

    /**
     * Fills the row greedily. A kid whose chip does not fit is skipped, but a later, narrower one
     * can still be added. With 300px and chips of 200, 150 and 80, the first fits (100 left), the
     * second is skipped, and the third fits (20 left). The strict > means a chip that exactly
     * fills the remaining width is skipped.
     */
    private void layoutChild(ArrayList<ChildBean.Child> mSelectedKids, float maxLayoutWidth) {
        llChild.removeAllViews();
        for (int i = 0; i < mSelectedKids.size(); i++) {
            ChildBean.Child mKid = mSelectedKids.get(i);
            // Inflated without a parent, so layout_ attributes on the XML root are not applied.
            View childView = mInflater.inflate(R.layout.layout_child, null);
            ImageView ivIcon = (ImageView) childView.findViewById(R.id.iv_icon);
            TextView tvChildName = (TextView) childView.findViewById(R.id.tv_child_name);
            String head = mKid.getHeadPortrait();
            if (!TextUtils.isEmpty(head)) {
                Glide.with(mContext).load(head).placeholder(R.drawable.icon_defaultavatar_square).error(R.drawable.icon_defaultavatar_square).bitmapTransform(new CropCircleTransformation(mContext)).crossFade().into(ivIcon);
            } else {
                ivIcon.setImageResource(R.drawable.icon_defaultavatar_square);
            }
            tvChildName.setText(mKid.getName());
            // 计算两个控件：文字控件+图片控件的总宽
            float childViewWidth = calculateChildWidth(mKid.getName(), tvChildName);
            if (maxLayoutWidth > childViewWidth) {
                llChild.addView(childView);
                maxLayoutWidth -= childViewWidth;
            }
        }


    }

    /**
     * 获得单个小孩图片+文字布局的宽度
     *
     * @param name     小孩姓名
     * @param textView 显示姓名的控件
     */
    private float calculateChildWidth(String name, TextView textView) {
        // Adds the text width and its padding, a 25dp image and 16dp of padding. For example, 90px
        // of text with no padding at density 2 gives 90 + 50 + 32 = 172px.
        float textWidth = textView.getPaint().measureText(name);
        float tvWidth = textView.getPaddingLeft() + textView.getPaddingRight() + textWidth;
        float imageWidth = DensityUtils.dp2px(mContext, 25);
        float paddingWidth = DensityUtils.dp2px(mContext, 16);
        return tvWidth + imageWidth + paddingWidth;
    }

    private boolean isBtnEnabled() {
        String st1 = etClassName.getText().toString();
        String st2 = etCourse.getText().toString();
        String st3 = tvGrade.getText().toString();
        String st4 = tvClass.getText().toString();
        //选择了“其他”，班级无需填写
        if (TextUtils.isEmpty(st1) || TextUtils.isEmpty(st2) || TextUtils.isEmpty(st3) || (!("0".equals(gradeNum)) && TextUtils.isEmpty(st4))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds a list such as "12,34" by appending "id," for each selected kid and then deleting the
     * last comma. With no selection it returns "". Only kids still in mkids are included, whatever
     * else the map holds.
     */
    private String getKidIds() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < mkids.size(); i++) {
            ChildBean.Child mKid = mkids.get(i);
            Boolean isSelected = mSelectedMaps.get(mKid.getStudentId());
            if (null != isSelected && isSelected) {
                long id = mKid.getStudentId();
                buffer.append(id + ",");
            }
        }
        if (buffer.length() > 0) {
            buffer.deleteCharAt(buffer.lastIndexOf(","));
        }
        return buffer.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled pickers change nothing. From here on, data is dereferenced without a null
        // check.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        switch (requestCode) {
            case 1:
                // If the extra is missing, the mode falls back to 1.
                int status = data.getIntExtra("TYPE", 1);
                type = status;
                setCheckedText(type);
                break;
            case 2:
                String gradeText = data.getStringExtra("Grade");
                grade = gradeText;
                gradeNum = data.getStringExtra("GradeSerial");
                tvGrade.setText(grade);
                //选择"其他"年级，不填写班级
                if ("0".equals(gradeNum)) {
                    classNum = "0";
                    rlClass.setVisibility(View.GONE);
                    vClsDividerLine.setVisibility(View.GONE);
                    etClassName.setText("");
                }else{
                    // Resets the class to empty and rebuilds the nickname from the grade text.
                    classNum = "";
                    className = null;
                    tvClass.setText("");
                    rlClass.setVisibility(View.VISIBLE);
                    vClsDividerLine.setVisibility(View.VISIBLE);
                    // tvClass was just cleared, so this sets the nickname to the grade text alone.
                    updateClassNickName();
                }
                break;
            case 3:
                className = data.getStringExtra("Class");
                tvClass.setText(className);
                // The literal 其他 sends class number "0" and leaves the nickname untouched. Any
                // other class sends its own text as the number and rebuilds the nickname.
                if ("其他".equals(className)){
                    classNum = "0";
                }else {
                    classNum = className;
                    updateClassNickName();
                }

                break;
            case 4:
                course = (String) data.getSerializableExtra("Course");
                etCourse.setText(course);
                break;
            case 5:
                ChildBean.Child mChild = (ChildBean.Child) data.getSerializableExtra("Child");
                // A new child is appended only when its id is positive. It appears before the add
                // tile and is not selected automatically.
                if (mChild.getStudentId() > 0) {
                    mkids.add(mChild);
                    mChildGVAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Joins grade and class. For example, "Grade 3" and "2" give "Grade 3(2)班", and the cursor
     * moves to the end. A grade with no class gives just the grade. A class with no grade leaves
     * the text unchanged.
     */
    private void updateClassNickName() {
        String s1 = tvGrade.getText().toString();
        String s2 = tvClass.getText().toString();
        if (!TextUtils.isEmpty(s1) && !TextUtils.isEmpty(s2)) {
            etClassName.setText(s1 + "(" + s2 + ")班");
            etClassName.setSelection(etClassName.length());
        } else {
            if (TextUtils.isEmpty(s2)) {
                etClassName.setText(s1);
                etClassName.setSelection(etClassName.length());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputes the button state each time the screen returns, including after onCreate has
        // disabled it.
        btnCommplete.setEnabled(isBtnEnabled());
    }

    /**
     * Values other than 0, 1 and 2 leave the previous text in place.
     */
    private void setCheckedText(int type) {
        switch (type) {
            case 0:
                tvCheck.setText(R.string.no_need_review);
                break;
            case 1:
                tvCheck.setText(R.string.need_review);
                break;
            case 2:
                tvCheck.setText(R.string.reject_review);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still showing when the activity is destroyed, so its window is not
        // left attached.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    /**
     * Shows every kid followed by one add-child tile.
     */
    class ChildGridViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mkids.size() + 1;
        }

        @Override
        public long getItemId(int position) {
            // The add tile has no student, so its id is its position.
            if (position >= mkids.size())
                return position;

            return getItem(position).getStudentId();
        }

        @Override
        public ChildBean.Child getItem(int position) {
            if (position >= mkids.size())
                return null;
            return mkids.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;
            if (convertView == null) {
                // The holder caches the three child views once per inflated cell. Later calls
                // reuse it through the view's tag.
                convertView = mInflater.inflate(R.layout.gridview_item_select_child, null);
                mHolder = new ViewHolder();
                buildDataToView(convertView, mHolder);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            // Content is bound on every call, so a recycled view always shows the cell at this
            // position.
                if (position == getCount() - 1) {
                    mHolder.ivIcon.setImageResource(R.drawable.selector_add_photo);
                    mHolder.tvName.setText("新增孩子");
                    mHolder.ivSelected.setVisibility(View.GONE);// 新增按钮没有选择功能
                } else {
                    ChildBean.Child mKid = mkids.get(position);
                    String head = mKid.getHeadPortrait();
                    if (!TextUtils.isEmpty(head)) {
                        Glide.with(mContext).load(head).placeholder(R.drawable.icon_defaultavatar_square).error(R.drawable.icon_defaultavatar_square).bitmapTransform(new CropCircleTransformation(mContext)).crossFade().into(mHolder.ivIcon);
                    } else {
                        mHolder.ivIcon.setImageResource(R.drawable.icon_defaultavatar_square);
                    }
                    mHolder.tvName.setText(mKid.getName());
                    Boolean bl = mSelectedMaps.get(mKid.getStudentId());
                    // Made visible again on every bind because a recycled cell may have been the
                    // add tile, which hides this marker.
                    mHolder.ivSelected.setVisibility(View.VISIBLE);
                    if (null != bl && bl) {
                        mHolder.ivSelected.setImageResource(R.drawable.zt_qx);

                    } else {
                        mHolder.ivSelected.setImageResource(R.drawable.zt_bf);
                    }

                }

            return convertView;
        }

        /**
         * 初始化界面
         */
        void buildDataToView(View convertView, ViewHolder mHolder) {
            mHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_child_icon);
            mHolder.ivSelected = (ImageView) convertView.findViewById(R.id.iv_select);
            mHolder.tvName = (TextView) convertView.findViewById(R.id.tv_child_name);
        }

        class ViewHolder {
            ImageView ivIcon; // 小孩头像
            TextView tvName; // 小孩姓名
            ImageView ivSelected; // 是否选中
        }
    }
}
