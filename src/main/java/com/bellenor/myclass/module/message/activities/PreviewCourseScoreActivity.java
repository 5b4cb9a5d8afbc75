/*
 * Displays one published course score built entirely from intent extras, with no network or
 * database access. initData picks a layout by ScoreType: type 1 shows the numeric score with its
 * unit and three class statistics, and any other type shows a grade word with four count fields.
 * In both layouts, the course level from 1 to 4 colours the result green, blue, orange or red. The
 * back button closes the screen, and the teacher avatar opens the member info screen for the
 * passed user id.
 */
package com.bellenor.myclass.module.message.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.transform.CropCircleTransformation;
import com.bellenor.myclass.bean.CourseBean;
import com.bellenor.myclass.module.classroom.activities.GetMemeberInfoActivity;
import com.bellenor.myclass.util.DateTimeUtils;
import com.bellenor.myclass.yxt.R;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * 预览已出成绩
 */
public class PreviewCourseScoreActivity extends BaseActivity {
    @InjectView(R.id.iv_teacher_head_portrait)
    ImageView ivHeadPortrait;
    @InjectView(R.id.tv_teacher_name)
    TextView tvTeacherName;
    @InjectView(R.id.tv_course_name)
    TextView tvCourseName;
    @InjectView(R.id.tv_score)
    TextView tvScore;
    @InjectView(R.id.tv_score_unit)
    TextView tvScoreUnit;
    @InjectView(R.id.tv_cls_avg_score)
    TextView tvScoreAnalyseField2;
    @InjectView(R.id.tv_cls_max_score)
    TextView tvScoreAnalyseField1;
    @InjectView(R.id.tv_cls_min_score)
    TextView tvScoreAnalyseField3;
    @InjectView(R.id.tv_fine_num)
    TextView tvQualifiedAnalyseField2;
    @InjectView(R.id.tv_per_num)
    TextView tvQualifiedAnalyseField1;
    @InjectView(R.id.tv_qualified_num)
    TextView tvQualifiedAnalyseField3;
    @InjectView(R.id.tv_un_qualified_num)
    TextView tvQualifiedAnalyseField4;
    @InjectView(R.id.tv_exam_comment)
    TextView tvExamComment;
    @InjectView(R.id.tv_exam_publish_date)
    TextView tvExamPublistDate;
    @InjectView(R.id.btn_back)
    Button btnBack;
    @InjectView(R.id.ll_cls)
    LinearLayout llScore;
    @InjectView(R.id.ll_cls_sec)
    LinearLayout llScoreSc;
    @InjectExtra("Course")
    CourseBean mCourse;
    @InjectExtra("HeadPortrait")
    String headPortrait;
    @InjectExtra("TeacherName")
    String mTeacherName;
    /**
     * 1 selects the numeric layout; every other value falls through to the grade layout.
     */
    @InjectExtra("ScoreType")
    int scoreType;

    /**
     * Not shown on this screen; it is only forwarded to the member info screen when the avatar is
     * tapped.
     */
    @InjectExtra("UserId")
    private long userId;

    @InjectExtra("Comment")
    String comment;
    @InjectExtra("ExamPublishDate")
    String mExamPublishDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_course_score);

        initData();
        initListener();
    }

    private void initData() {
        if (scoreType == 1) {
            llScore.setVisibility(View.VISIBLE);
            llScoreSc.setVisibility(View.GONE);
            tvScoreUnit.setVisibility(View.VISIBLE);
            // The field names do not follow the view ids: field 1 goes to the max-score view,
            // field 2 to the average and field 3 to the minimum. Appending "" passes a String, so
            // setText never reads an int as a resource id.
            tvScoreAnalyseField1.setText(mCourse.getAnalyseField1() + "");
            tvScoreAnalyseField2.setText(mCourse.getAnalyseField2() + "");
            tvScoreAnalyseField3.setText(mCourse.getAnalyseField3() + "");
            // Only the colour differs between cases, and the unit is recoloured with the score. A
            // level outside 1 to 4 leaves tvScore with no text or colour set here.
            switch (mCourse.getLevel()) {
                case 1:
                    tvScore.setText(mCourse.getScore() + "");
                    tvScore.setTextColor(getResources().getColor(R.color.cir_green_color));
                    tvScoreUnit.setTextColor(getResources().getColor(R.color.cir_green_color));
                    break;
                case 2:
                    tvScore.setText(mCourse.getScore() + "");
                    tvScore.setTextColor(getResources().getColor(R.color.cir_blue_color));
                    tvScoreUnit.setTextColor(getResources().getColor(R.color.cir_blue_color));
                    break;
                case 3:
                    tvScore.setText(mCourse.getScore() + "");
                    tvScore.setTextColor(getResources().getColor(R.color.cir_org_color));
                    tvScoreUnit.setTextColor(getResources().getColor(R.color.cir_org_color));
                    break;
                case 4:
                    tvScore.setText(mCourse.getScore() + "");
                    tvScore.setTextColor(getResources().getColor(R.color.cir_red_color));
                    tvScoreUnit.setTextColor(getResources().getColor(R.color.cir_red_color));
                    break;
            }
        } else {
            llScore.setVisibility(View.GONE);
            llScoreSc.setVisibility(View.VISIBLE);
            // The unit is hidden because this layout shows a grade word, not a number.
            tvScoreUnit.setVisibility(View.GONE);
            // Field 1 fills tv_per_num, field 2 tv_fine_num, field 3 tv_qualified_num and field 4
            // tv_un_qualified_num.
            tvQualifiedAnalyseField1.setText(mCourse.getAnalyseField1() + "");
            tvQualifiedAnalyseField2.setText(mCourse.getAnalyseField2() + "");
            tvQualifiedAnalyseField3.setText(mCourse.getAnalyseField3() + "");
            tvQualifiedAnalyseField4.setText(mCourse.getAnalyseField4() + "");
            // Levels 1 to 4 map to the four grade strings, using the same colours as the numeric
            // layout. The hidden unit is not recoloured.
            switch (mCourse.getLevel()) {
                case 1:
                    tvScore.setText(R.string.score_cls_pet);
                    tvScore.setTextColor(getResources().getColor(R.color.cir_green_color));
                    break;
                case 2:
                    tvScore.setText(R.string.score_cls_fine);
                    tvScore.setTextColor(getResources().getColor(R.color.cir_blue_color));
                    break;
                case 3:
                    tvScore.setText(R.string.score_cls_qualified);
                    tvScore.setTextColor(getResources().getColor(R.color.cir_org_color));
                    break;
                case 4:
                    tvScore.setText(R.string.score_cls_un_qualified);
                    tvScore.setTextColor(getResources().getColor(R.color.cir_red_color));
                    break;
            }
        }

        tvCourseName.setText(mCourse.getCourse());
        tvExamComment.setText(comment);
        tvTeacherName.setText(mTeacherName);
        // The raw publish date extra is reformatted by DateTimeUtils for the current context
        // before display.
        tvExamPublistDate.setText(DateTimeUtils.getByDate2Lc(mExamPublishDate, mContext));
        // A null or empty URL skips Glide; otherwise the default image serves as both placeholder
        // and error image.
        if (!TextUtils.isEmpty(headPortrait)) {
            Glide.with(mContext)
                    .load(headPortrait)
                    .placeholder(R.drawable.icon_default_pay)
                    .error(R.drawable.icon_default_pay)
                    .bitmapTransform(new CropCircleTransformation(mContext))
                    .crossFade()
                    .into(ivHeadPortrait);
        } else {
            ivHeadPortrait.setImageResource(R.drawable.icon_default_pay);
        }
    }

    private void initListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivHeadPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, GetMemeberInfoActivity.class);
                it.putExtra("UserId", userId);
                // Null values become an empty string, so the member info screen always receives a
                // String for both keys.
                it.putExtra("HeadPortrait", headPortrait == null ? "" : headPortrait);
                it.putExtra("TeacherName", mTeacherName == null ? "" : mTeacherName);
                startActivity(it);
            }
        });
    }

}
