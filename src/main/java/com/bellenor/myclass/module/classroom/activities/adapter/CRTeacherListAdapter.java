/*
 * List adapter for teacher rows that tracks a single checked position and exposes the checked
 * member's id and name. Both constructors and setData rerun the admin search, so the check follows
 * the current admin whenever the data is replaced. setCheckPosition lets the activity move the
 * check. getView reuses rows through a ViewHolder and draws a checked or unchecked mark, the
 * display name, and an avatar loaded with Glide or a default image.
 */
package com.bellenor.myclass.module.classroom.activities.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bellenor.myclass.BaseListViewAdapter;
import com.bellenor.myclass.api.transform.util.TransformUtil;
import com.bellenor.myclass.model.ClassMemberBean;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.yxt.R;

import java.util.List;

import javax.annotation.Nullable;

public class CRTeacherListAdapter extends BaseListViewAdapter<ClassMemberBean.ClassMember> {

    /**
     * -1 means that no row is checked.
     */
    private int checkPosition = -1;
    /**
     * Side length of 45dp, converted to pixels for this context's density.
     */
    private int Icon_expire_side_length;

    
    public CRTeacherListAdapter(List<ClassMemberBean.ClassMember> contents, LayoutInflater mInflater, Context mContext) {
        super(contents, mInflater, mContext);

        Icon_expire_side_length = DensityUtils.dp2px(mContext, 45.0f);
        
        locationAdminPosition();
    }


    public CRTeacherListAdapter(List<ClassMemberBean.ClassMember> contents, LayoutInflater mInflater) {
        // Takes its context from the inflater.
        this(contents, mInflater, mInflater.getContext());
    }

    /**
     * Checks the first member whose isAdmin equals 1. For example, flags [0,1,1] give position 1;
     * an empty list or no admin gives -1.
     */
    private void locationAdminPosition() {
        checkPosition = -1;
        for(int i = 0; i < mContents.size(); i++) {
            if (1 == mContents.get(i).getIsAdmin()) {
                checkPosition = i;
                break;
            }
        }
    }

    @Override
    public void setData(@Nullable List<ClassMemberBean.ClassMember> contents) {
        super.setData(contents);
        locationAdminPosition();
    }

    public String getCheckAdminId(){
        // Returns "" when nothing is checked or the position is past the end. Concatenating with
        // "" turns the numeric uid into a String.
        return (checkPosition > -1 && checkPosition < getCount()) ? ""+ mContents.get(checkPosition).getUid() : "";
    }
    
    public String getCheckAdminName() {
        return (checkPosition > -1 && checkPosition < getCount()) ? mContents.get(checkPosition).getName() + "" : "";
    }

    public int getCheckPosition() {
        return checkPosition;
    }

    public void setCheckPosition(int checkPosition) {
        // Stores the position without bounds checks; the two getters above guard it.
        this.checkPosition = checkPosition;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are member uids.
        return mContents.get(position).getUid();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listview_item_teacher, null);
            mHolder = new ViewHolder();
            inflaterViews(mHolder, convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        ClassMemberBean.ClassMember classMember = getItem(position);
        buildDataToView(mHolder, classMember, position);
        return convertView;
    }

    //解析views
    void inflaterViews(ViewHolder mHolder, View convertView) {

        mHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
        mHolder.ivHeadPortrait = (ImageView) convertView.findViewById(R.id.iv_icon);
        mHolder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_check);
    }

    // 展示数据
    void buildDataToView(ViewHolder mHolder, ClassMemberBean.ClassMember classMember, int position) {

        if (position == checkPosition) {
            mHolder.ivCheck.setImageResource(R.drawable.btn_checked);
        } else {
            mHolder.ivCheck.setImageResource(R.drawable.btn_unchecked);
        }

        mHolder.tvName.setText(classMember.getDisplayName());
        
        String headPortrait = classMember.getHeadPortrait();
        if (!TextUtils.isEmpty(headPortrait)) {
            Glide.with(mContext).load(headPortrait)
                    .placeholder(R.drawable.icon_defaultavatar_square)
                    .error(R.drawable.icon_defaultavatar_square)
                    .bitmapTransform(TransformUtil.getDefaultRoundeCornersTransform(mContext))
                    .crossFade().into(mHolder.ivHeadPortrait);
        } else {
            // Cancels any Glide load still pending on this recycled view, so it cannot overwrite
            // the default avatar set next.
            Glide.clear(mHolder.ivHeadPortrait);
            mHolder.ivHeadPortrait.setImageResource(R.drawable.icon_defaultavatar_square);
        }
    }

    class ViewHolder {
        ImageView ivHeadPortrait;
        TextView  tvName;
        ImageView ivCheck;
    }

}
