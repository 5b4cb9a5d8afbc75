package com.bellenor.myclass.module.message.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.inject.Inject;
import com.sx.view.ListView.SXListView;
import com.bellenor.myclass.BaseFragment;
import com.bellenor.myclass.api.ResponseParser2;
import com.bellenor.myclass.api.transform.util.TransformUtil;
import com.bellenor.myclass.db.ExamSubjectDao;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.ChildBean;
import com.bellenor.myclass.model.ExamSubjectBean;
import com.bellenor.myclass.module.message.activities.ScoreCompositionListActivity;
import com.bellenor.myclass.module.message.activities.ScoreListActivity;
import com.bellenor.myclass.module.message.activities.ScoreReportActivity;
import com.bellenor.myclass.util.DateTimeUtils;
import com.bellenor.myclass.yxt.R;

import de.greenrobot.dao.query.Query;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 成绩碎片
 * 
 */
public class ScoreFragment extends BaseFragment {

    public SXListView mLvScore;
    private ChildBean.Child mChild;
    private ScoreAdapter mAdapter;
    private ArrayList<ExamSubjectBean.ExamSubject> mExams;

    private ExamSubjectDao mExamSubDao;

    @Inject
    LayoutInflater mInflater;

    @InjectView(R.id.ll_empty_view)
    LinearLayout llEmptyView;
    @InjectView(R.id.ll_empty_view_retry)
    LinearLayout llEmptyViewRetry;

    private View rootView;
    private boolean isFirstInited = true;

    public boolean isNeedRefresh = true;

    private ScoreReportActivity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            super.onCreateView(inflater, container, savedInstanceState);
            mActivity = (ScoreReportActivity) getActivity();
            isFirstInited = true;
            mChild = (ChildBean.Child) getArguments().getSerializable("Child");
            if (mChild == null) {
                mChild = new ChildBean.Child();
            }
            rootView = mInflater.inflate(R.layout.fragment_score, null);
            setEmptyViewDesc(rootView, R.string.score_sub_empty);
        } else {
            isFirstInited = false;
        }

        ViewGroup gp = (ViewGroup) rootView.getParent();
        if (gp != null) {
            gp.removeView(rootView);
        }
        return rootView;

    }

    private void initSXListView() {
        mLvScore = (SXListView) rootView.findViewById(R.id.lv_score);
        mLvScore.setDividerHeight(0.5f);
        mLvScore.setPullLoadEnable(false, null);
        mLvScore.setPullRefreshEnable(true);
        mLvScore.setIsAnimation(false);
    }

    private void setAdapter() {
        mAdapter = new ScoreAdapter();
        mLvScore.setAdapter(mAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isFirstInited) {
            initSXListView();
            initDbDao();
            loadDataFromDb();
            initData();
            initListener();
            setAdapter();
        }

    }

    private void initDbDao() {
        mExamSubDao = DbManager.getInstance(mContext, userManager.getUserID()).getExamSubjectDao();
    }

    private void showOrHideEmptyView() {
        if (mExams.size() <= 0) {
            llEmptyView.setVisibility(View.VISIBLE);
        } else {
            llEmptyView.setVisibility(View.GONE);
        }
    }

    private void showOrHideEmptyViewRetry() {
        if (mExams.size() <= 0) {
            llEmptyViewRetry.setVisibility(View.VISIBLE);
        } else {
            llEmptyViewRetry.setVisibility(View.GONE);
        }
    }

    private void initData() {
        showOrHideEmptyView();
    }

    private void loadDataFromDb() {
        Query<ExamSubjectBean.ExamSubject> mQuery = mExamSubDao.queryBuilder()
                                                .where(ExamSubjectDao.Properties.Studentid.eq(mChild.getStudentId()))
                                                .orderDesc(ExamSubjectDao.Properties.PublishDate)
                                                .build();
        mExams = (ArrayList<ExamSubjectBean.ExamSubject>) mQuery.list();
    }

    /**
     * 初始化监听事件
     */
    private void initListener() {
        mLvScore.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent();
                ExamSubjectBean.ExamSubject examSubject = mExams.get(position);
                long unRead = examSubject.getUnRead();
                if (examSubject.getCourseid() == 1) {
                    it.setClass(mContext, ScoreCompositionListActivity.class);
                } else {
                    it.setClass(mContext, ScoreListActivity.class);
                }
                it.putExtra("ExamSubject", mExams.get(position));
                if (unRead > 0) {
                    it.putExtra("NeedRefresh", true);
                    examSubject.setUnRead(0L);
                    updateKidRedDot(examSubject.getStudentid() + "", unRead);
                    mAdapter.notifyDataSetChanged();
                }
                startActivity(it);
            }
        });
        mLvScore.setXListViewListener(new SXListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
            }
        });

        llEmptyViewRetry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mLvScore.onRefreshing();
            }
        });
    }
    
    private void updateKidRedDot(String studentid, long unRead){
        if (mActivity != null) {
            int sumUnRead = 0;
            for (ExamSubjectBean.ExamSubject mExam : mExams) {
                long ur = mExam.getUnRead();
                if (ur > 0) {
                    sumUnRead += ur;
                }
            }
            mActivity.updateUnRead(studentid, unRead, sumUnRead <= 0);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        saveDataToSql();
    }

    private void refresh() {
        mApi.execRequest(55, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ExamSubjectBean mBean = ResponseParser2.parseJSONObjectToExamSubjectBean(response);
                if ("1".equals(mBean.respCode)) {
                    mExams = mBean.getExamSubjects();
                    llEmptyViewRetry.setVisibility(View.INVISIBLE);
                    showOrHideEmptyView();
                    mAdapter.notifyDataSetChanged();
                } else {
                    llEmptyView.setVisibility(View.INVISIBLE);
                    showOrHideEmptyViewRetry();
                    setEmptyViewDesc(rootView, R.string.score_sub_empty);
                    AppManager.toast_Short(mContext, mBean.getError());
                }
                mLvScore.onRefreshComplete();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                llEmptyView.setVisibility(View.INVISIBLE);
                showOrHideEmptyViewRetry();
                setEmptyViewDesc(rootView, R.string.score_sub_empty);
                mLvScore.onRefreshComplete();
                AppManager.toast_Short(mContext, error.getMessage());
            }
        }, new Object[] { userManager.getSessionid(), mChild.getStudentId() });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void saveDataToSql() {
        Query<ExamSubjectBean.ExamSubject> mQuery = mExamSubDao.queryBuilder()
                                               .where(ExamSubjectDao.Properties.Studentid.eq(mChild.getStudentId()))
                                               .build();
        List<ExamSubjectBean.ExamSubject> mList = mQuery.list();
        if (mList != null && mList.size() > 0) {
            mExamSubDao.deleteInTx(mList);
        }
        mExamSubDao.insertOrReplaceInTx(mExams);
    }

    class ScoreAdapter extends BaseAdapter {

        public ScoreAdapter() {
            super();
        }

        @Override
        public int getCount() {
            return mExams.size();
        }

        @Override
        public Object getItem(int position) {
            return mExams.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listview_item_score_report, null);
                mHolder = new ViewHolder();
                mHolder.ivSubjectIcon = (ImageView) convertView.findViewById(R.id.iv_subject);
                mHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_date);
                mHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                mHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
                mHolder.tvRedDot = (TextView) convertView.findViewById(R.id.tv_red_dot);

                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }

            ExamSubjectBean.ExamSubject exam = mExams.get(position);
            String imgUrl = exam.getCourseIcon();
            if (!TextUtils.isEmpty(imgUrl)) {
                Glide.with(mContext)
                    .load(imgUrl)
                    .placeholder(R.drawable.icon_defaultavatar_square)
                    .error(R.drawable.icon_defaultavatar_square)
                    .bitmapTransform(TransformUtil.getDefaultRoundeCornersTransform(mContext))
                    .crossFade()
                    .into(mHolder.ivSubjectIcon);
            } else {
                mHolder.ivSubjectIcon.setImageResource(R.drawable.icon_defaultavatar_square);
            }

            mHolder.tvTitle.setText(exam.getExamName());
            mHolder.tvContent.setText(exam.getClassName());
            mHolder.tvTime.setText(DateTimeUtils.getByDateLc(exam.getPublishDate(), mContext));// 日期转换
            if (exam.getUnRead() > 0) {
                mHolder.tvRedDot.setVisibility(View.VISIBLE);
                mHolder.tvRedDot.setText("" + exam.getUnRead());
            } else {
                mHolder.tvRedDot.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tvTitle;
            TextView tvContent;
            ImageView ivSubjectIcon;
            TextView tvTime;
            TextView tvRedDot;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (isNeedRefresh) {
            mLvScore.onRefreshing();
            isNeedRefresh = false;
        }
    }
}
