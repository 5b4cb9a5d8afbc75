/*
 * Shows one student's exam score reports for a single course as a pull-to-refresh list, with a
 * local greenDAO table as a cache. onCreate fills the shared mScores list from the cache. A
 * refresh replaces it with the first server page. Load-more extends it from the cache or from the
 * server, depending on whether the loaded rows already reach into the cached range. The adapter
 * reads mScores on every call, and onStop writes it back to the cache. A refresh time stored per
 * student and course forces a new fetch once it is more than ten minutes old.
 */
package com.bellenor.myclass.module.message.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.inject.Inject;
import com.sx.view.ListView.SXListView;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser2;
import com.bellenor.myclass.api.transform.CropCircleTransformation;
import com.bellenor.myclass.db.ScoreReportDao;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.ExamSubjectBean;
import com.bellenor.myclass.model.ScoreReportBean;
import com.bellenor.myclass.module.classroom.activities.GetMemeberInfoActivity;
import com.bellenor.myclass.util.DateTimeUtils;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.yxt.R;

import de.greenrobot.dao.query.Query;

import java.util.ArrayList;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * 成绩分析课程下的考试列表页
 */
public class ScoreListActivity extends BaseActivity {
    /**
     * Values of ScoreReport.getScoreType(). The adapter only tests for TYPE_MUTIPLE_SUBJECT, so 0
     * or any other value gets the qualification-level layout.
     */
    public static final int TYPE_SINGLE_SUBJECT = 0;
    public static final int TYPE_MUTIPLE_SUBJECT = 1;

    @Inject
    LayoutInflater mInflater;

    /**
     * Supplies the student id, course id and title. Every cache query, server request and
     * refresh-time key is scoped by this extra, so it must be present before onCreate runs.
     */
    @InjectExtra(value = "ExamSubject")
    ExamSubjectBean.ExamSubject mExamSubject;

    @InjectView(R.id.lv_score)
    SXListView mLvScore;

    @InjectView(R.id.ll_empty_view)
    LinearLayout llEmptyView;
    @InjectView(R.id.v_center_line)
    View vCenterLine;
    @InjectView(R.id.ll_empty_view_retry)
    LinearLayout llEmptyViewRetry;

    private ScoreAdapter mAdapter;
    private ScoreReportDao mScoreDao;//dao

    /**
     * One page of rows, used as the server page size, the cache query limit and the threshold that
     * decides whether more pages are expected.
     */
    private int page_size = 10;//每页条数

    /**
     * Shared by the adapter, refresh, loadMore and saveDataToSql, and treated as ordered by
     * descending ExamId. loadMore takes its last element as the oldest loaded exam.
     */
    private ArrayList<ScoreReportBean.ScoreReport> mScores = new ArrayList<>();
    /**
     * Set from the intent or by an empty cache in initData, and by a stale refresh time in
     * onResume. onResume consumes it once.
     */
    private boolean isNeedRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of these calls matters. The DAO must exist before loadDataFromDb, and initData
        // checks the cached list size to decide whether a refresh is forced. The adapter is
        // attached only after the list view is configured.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_list);
        onBack();
        setHeadTitle(mExamSubject.getCourseTitle());
        setEmptyViewDesc(R.string.score_exam_empty);
        initDbDao();
        loadDataFromDb();
        initData();
        initSXListView();
        initListener();
        setAdapter();
    }

    /**
     * 初始化数据库dao
     */
    private void initDbDao() {
        // The database is opened per user id, so cached reports from one account are never read by
        // another.
        mScoreDao = DbManager.getInstance(mContext, userManager.getUserID()).getScoreReportDao();
    }

    /**
     * 控制一个空白处
     */
    private void showOrHideEmptyView() {
        // The centre line is hidden while the list is empty and shown again once rows exist,
        // mirroring the empty view.
        if (mScores.size() <= 0) {
            vCenterLine.setVisibility(View.INVISIBLE);
            llEmptyView.setVisibility(View.VISIBLE);
        } else {
            vCenterLine.setVisibility(View.VISIBLE);
            llEmptyView.setVisibility(View.GONE);
        }
    }

    private void showOrHideEmptyViewRetry() {
        // Same rule as showOrHideEmptyView but for the retry panel, which the failure paths show
        // in place of the plain empty view.
        if (mScores.size() <= 0) {
            vCenterLine.setVisibility(View.INVISIBLE);
            llEmptyViewRetry.setVisibility(View.VISIBLE);
        } else {
            vCenterLine.setVisibility(View.VISIBLE);
            llEmptyViewRetry.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // Even when the caller did not ask for a refresh, an empty cache forces one so the screen
        // does not stay blank.
        isNeedRefresh = getIntent().getBooleanExtra("NeedRefresh", false);
        showOrHideEmptyView();
        if (mScores.size() <= 0) {
            isNeedRefresh = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The key joins class name, student id and course id, so each student-course pair keeps
        // its own timer. 10 * 60 * 1000 is 600000 ms, ten minutes. Math.abs also treats a clock
        // moved backwards by more than that as stale.
        if (Math.abs(System.currentTimeMillis() - pfAccountManager.getRefreshTime(ScoreListActivity.class.getName() + "_" + mExamSubject.getStudentid() + "_" + mExamSubject.getCourseid())) > 10 * 60 * 1000) {
            isNeedRefresh = true;
        }
        if (isNeedRefresh) {
            // Hands the refresh over to the list view, and the flag is cleared so a later resume
            // only refreshes again if the ten-minute check passes.
            mLvScore.onRefreshing();
            isNeedRefresh = false;
        }
    }

    /**
     * 从数据库中读取插入进去的信息
     */
    private void loadDataFromDb() {
        // Newest exam first, matching the order that loadMore and saveDataToSql rely on when they
        // compare the last row against the cache.
        Query<ScoreReportBean.ScoreReport> mQuery = mScoreDao.queryBuilder().where(ScoreReportDao.Properties.ChildId.eq(mExamSubject.getStudentid())).where(ScoreReportDao.Properties.Courseid.eq(mExamSubject.getCourseid())).orderDesc(ScoreReportDao.Properties.ExamId).build();
        mScores = (ArrayList<ScoreReportBean.ScoreReport>) mQuery.list();
    }

    private void initListener() {
        mLvScore.setXListViewListener(new SXListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        // The retry panel restarts the same list refresh that a pull-down does.
        llEmptyViewRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLvScore.onRefreshing();
            }
        });// 重试
    }

    private void setAdapter() {
        // 设置主adapter
        mAdapter = new ScoreAdapter();
        mLvScore.setAdapter(mAdapter);
    }

    private void initSXListView() {
        mLvScore.setDividerHeight(0);
        // Load-more starts off. After each refresh, isLoadMoreEnabled decides from the page size
        // whether it is turned on.
        mLvScore.setPullLoadEnable(false, null);// 不启用上拉加载
        mLvScore.setPullRefreshEnable(true);
        mLvScore.setIsAnimation(false);
    }

    // 刷新
    private void refresh() {
        // This request differs from the load-more requests in two arguments: the fifth is 0
        // instead of the last loaded ExamId, and the sixth is 1 instead of 0.
        mApi.execRequest(54, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ScoreReportBean mBean = ResponseParser2.parseJSONObjectToScoreReportBean(response, mExamSubject.getStudentid(), 0, mExamSubject.getCourseid());
                if ("1".equals(mBean.respCode)) {
                    // Replaces the list reference, which drops any rows that load-more appended.
                    // Because the adapter reads the field on every call, notifyDataSetChanged
                    // picks up the new list.
                    mScores = mBean.getReports();
                    mLvScore.onRefreshComplete();
                    mAdapter.notifyDataSetChanged();
                    isLoadMoreEnabled(mScores);
                    // A previous failure may have left the retry panel showing, so it is hidden
                    // before the empty-view check runs.
                    llEmptyViewRetry.setVisibility(View.INVISIBLE);
                    showOrHideEmptyView();
                    // The refresh time is saved only on a successful response, so a failed fetch
                    // is retried on the next resume.
                    pfAccountManager.saveRefreshTime(System.currentTimeMillis(), ScoreListActivity.class.getName() + "_" + mExamSubject.getStudentid() + "_" + mExamSubject.getCourseid());
                } else {
                    // On an error code the old rows stay in mScores. The retry panel only appears
                    // if there is nothing to show.
                    llEmptyView.setVisibility(View.INVISIBLE);
                    showOrHideEmptyViewRetry();
                    setEmptyViewDesc(R.string.score_exam_empty);
                    mLvScore.onRefreshComplete();
                    AppManager.toast_Short(mContext, mBean.getError());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failure is handled like an error code: old rows are kept, and retry is
                // offered only on an empty list.
                llEmptyView.setVisibility(View.INVISIBLE);
                showOrHideEmptyViewRetry();
                setEmptyViewDesc(R.string.score_exam_empty);// 代表网络加载异常
                mLvScore.onRefreshComplete();
                AppManager.toast_Short(mContext, error.getMessage());
            }
        }, userManager.getSessionid(), mExamSubject.getStudentid(), mExamSubject.getCourseid(), 0, 0, 1, page_size);// 默认参数

    }

    private void loadMore() {
        // With nothing loaded there is no last ExamId to page from, so the load-more state is just
        // closed.
        if (mScores.size() <= 0) {
            mLvScore.onLoadMoreComplete();
        } else {
            // The last loaded row holds the smallest ExamId, and every load-more path pages below
            // it.
            ScoreReportBean.ScoreReport minN = mScores.get(mScores.size() - 1);
            // If the cache is empty, this returns a sentinel with ExamId -1, so any loaded ExamId
            // above -1 takes the server branch.
            ScoreReportBean.ScoreReport maxNative = getMaxScoreReport();
            //结果集最小值大于存储层最大值
            if (minN.getExamId() > maxNative.getExamId()) {
                // The loaded rows are all newer than anything cached, so the cache cannot hold the
                // next page and the server is asked. For example, with the cache topping out at
                // exam 10 and the list ending at 15, the request pages below 15.
                mApi.execRequest(54, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ScoreReportBean mBean = ResponseParser2.parseJSONObjectToScoreReportBean(response, mExamSubject.getStudentid(), 0, mExamSubject.getCourseid());
                        if ("1".equals(mBean.respCode)) {
                            mScores.addAll(mBean.getReports());
                            // A page shorter than page_size is the last one, so loading more
                            // stops there.
                            if (mBean.getReports().size() < page_size) {
                                mLvScore.stopLoadMore();
                            } else {
                                mLvScore.startLoadMore();
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            AppManager.toast_Short(mContext, mBean.getError());
                        }
                        // The load-more state is closed on both success and error codes, so the
                        // list never stays stuck in loading.
                        mLvScore.onLoadMoreComplete();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mLvScore.onLoadMoreComplete();
                        AppManager.toast_Short(mContext, error.getMessage());
                    }
                }, userManager.getSessionid(), mExamSubject.getStudentid(), mExamSubject.getCourseid(), 0, minN.getExamId(), 0, page_size);// 上拉从结果集尾部的位置开始加载
            } else {//从存储层读取更多
                // The list already reaches into the cached range, so older rows are first looked
                // up locally, strictly below the last loaded ExamId.
                ArrayList<ScoreReportBean.ScoreReport> moreData = loadNativeListMoreById(minN.getExamId());
                // Only a full page is taken from the cache. For example, with cached exams 10 down
                // to 1 and the list ending at 8, the query returns 7 rows, fewer than 10. Those
                // rows are dropped and the server is asked from 8 instead, so its page covers
                // them.
                if (null != moreData && moreData.size() >= page_size) {
                    mScores.addAll(moreData);
                    mAdapter.notifyDataSetChanged();
                    mLvScore.onLoadMoreComplete();
                } else {
                    mApi.execRequest(54, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            ScoreReportBean mBean = ResponseParser2.parseJSONObjectToScoreReportBean(response, mExamSubject.getStudentid(), 0, mExamSubject.getCourseid());
                            if ("1".equals(mBean.respCode)) {
                                mScores.addAll(mBean.getReports());
                                if (mBean.getReports().size() < page_size) {
                                    mLvScore.stopLoadMore();
                                } else {
                                    mLvScore.startLoadMore();
                                }
                                mAdapter.notifyDataSetChanged();
                            } else {
                                AppManager.toast_Short(mContext, mBean.getError());
                            }
                            mLvScore.onLoadMoreComplete();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            mLvScore.onLoadMoreComplete();
                            AppManager.toast_Short(mContext, error.getMessage());
                        }
                    }, userManager.getSessionid(), mExamSubject.getStudentid(), mExamSubject.getCourseid(), 0, minN.getExamId(), 0, page_size);
                }
            }
        }
    }

    /**
     * 从存储层得到该id时间以前的历史记录
     */
    private ArrayList<ScoreReportBean.ScoreReport> loadNativeListMoreById(long keyId) {
        // Returns at most page_size rows for this student and course whose ExamId is strictly
        // below keyId, newest first. An empty list means the cache holds nothing older.
        Query<ScoreReportBean.ScoreReport> qb = mScoreDao.queryBuilder().limit(page_size).where(ScoreReportDao.Properties.ChildId.eq(mExamSubject.getStudentid()))
                .where(ScoreReportDao.Properties.Courseid.eq(mExamSubject.getCourseid()))
                .where(ScoreReportDao.Properties.ExamId.lt(keyId))
                .orderDesc(ScoreReportDao.Properties.ExamId).build();
        return (ArrayList<ScoreReportBean.ScoreReport>) qb.list();
    }

    /**
     * 加载更多按钮是否可用
     */
    private void isLoadMoreEnabled(ArrayList<ScoreReportBean.ScoreReport> mBeans) {
        // A page shorter than page_size is taken as the last one. For example, 7 rows against a
        // size of 10 stops load-more, while exactly 10 keeps it on.
        if (mBeans.size() < page_size) {
            mLvScore.stopLoadMore();
        } else {
            mLvScore.startLoadMore();
        }
    }

    private ScoreReportBean.ScoreReport getMaxScoreReport() {
        // Only the single highest ExamId row is fetched. It marks the newest exam the cache
        // already holds.
        Query<ScoreReportBean.ScoreReport> qb = mScoreDao.queryBuilder().limit(1).where(ScoreReportDao.Properties.ChildId.eq(mExamSubject.getStudentid()))
                .where(ScoreReportDao.Properties.Courseid.eq(mExamSubject.getCourseid()))
                .orderDesc(ScoreReportDao.Properties.ExamId).build();
        ArrayList<ScoreReportBean.ScoreReport> mScores = (ArrayList<ScoreReportBean.ScoreReport>) qb.list();
        ScoreReportBean.ScoreReport m;
        if (null != mScores && mScores.size() >= 1) {
            m = mScores.get(0);
        } else {
            // Sentinel for an empty cache. The -1 ExamId makes every real row compare as newer.
            m = new ScoreReportBean.ScoreReport();
            m.setId((long) -1);
            m.setExamId((long) -1);
        }
        return m;
    }

    /**
     * 保存数据到数据库
     */
    public void saveDataToSql() {
        // The comparison below needs the cache's newest ExamId as it was before this save.
        ScoreReportBean.ScoreReport mMaxScore = getMaxScoreReport();
        if (mScores.size() > 0) {
            ScoreReportBean.ScoreReport mMinScore = mScores.get(mScores.size() - 1);
            // The oldest loaded exam is newer than everything cached, so the two ranges do not
            // meet. All cached rows for this student and course are deleted before writing,
            // keeping the cache a contiguous newest-first run. When the cache is empty, the query
            // finds nothing to delete.
            if (mMinScore.getExamId() > mMaxScore.getExamId()) {

                Query<ScoreReportBean.ScoreReport> qb = mScoreDao.queryBuilder().where(ScoreReportDao.Properties.ChildId.eq(mExamSubject.getStudentid()))
                        .where(ScoreReportDao.Properties.Courseid.eq(mExamSubject.getCourseid()))
                        .orderDesc(ScoreReportDao.Properties.ExamId).build();
                ArrayList<ScoreReportBean.ScoreReport> mList = (ArrayList<ScoreReportBean.ScoreReport>) qb.list();
                if (null != mList && mList.size() > 0)
                    mScoreDao.deleteInTx(mList);
            }
        }
        // Runs even when no deletion happened, updating rows that already exist and inserting the
        // rest.
        addScoreList(mScores);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Persists on every stop, so the cache reflects the last list shown, including pages added
        // by load-more.
        saveDataToSql();
    }

    /**
     * update 已有成绩,insert没有的成绩
     */
    private void addScoreList(ArrayList<ScoreReportBean.ScoreReport> mScores) {
        // Runs one lookup query per row. Rows are matched on child, course and exam together, not
        // on the primary key.
        for (ScoreReportBean.ScoreReport mScoreReport : mScores) {
            Query<ScoreReportBean.ScoreReport> qb = mScoreDao.queryBuilder().where(ScoreReportDao.Properties.ChildId.eq(Long.valueOf(mScoreReport.getChildId())))
                    .where(ScoreReportDao.Properties.Courseid.eq(Long.valueOf(mScoreReport.getCourseid())))
                    .where(ScoreReportDao.Properties.ExamId.eq(Long.valueOf(mScoreReport.getExamId()))).build();
            ArrayList<ScoreReportBean.ScoreReport> queryList = (ArrayList<ScoreReportBean.ScoreReport>) qb.list();
            if (queryList.size() > 0) {
                ScoreReportBean.ScoreReport mReport = queryList.get(0);
                // Copying the stored primary key onto the in-memory row makes the update overwrite
                // that existing record.
                mScoreReport.setId(mReport.getId());
                mScoreDao.update(mScoreReport);
            } else {
                mScoreDao.insert(mScoreReport);
            }
        }
    }

    class ScoreAdapter extends BaseAdapter {
        private int Icon_expire_side_length = 0;
        /**
         * Passed to TextView.setTextSize(float), which reads them as scaled pixels.
         */
        private int bigTextSize = 32;
        private int smallTextSize = 22;

        public ScoreAdapter() {
            Icon_expire_side_length = DensityUtils.dp2px(mContext, 45);
        }

        @Override
        public int getCount() {
            return mScores.size();
        }

        @Override
        public ScoreReportBean.ScoreReport getItem(int position) {
            return mScores.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, since rows are keyed by index into mScores.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;
            // A new row is inflated only when there is no recycled view. The ViewHolder cached in
            // the tag saves repeating the findViewById lookups on reuse.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listview_item_score_detail, null);
                mHolder = new ViewHolder();
                mHolder.llCirScore = (LinearLayout) convertView.findViewById(R.id.ll_cir_score);
                mHolder.llScore = (LinearLayout) convertView.findViewById(R.id.ll_cls);
                mHolder.llQualfiied = (LinearLayout) convertView.findViewById(R.id.ll_cls_sec);
                mHolder.ivTeacherHeadPortrait = (ImageView) convertView.findViewById(R.id.iv_teacher_head_portrait);
                mHolder.tvScore = (TextView) convertView.findViewById(R.id.tv_score);
                mHolder.tvExamName = (TextView) convertView.findViewById(R.id.tv_exam_name);
                mHolder.tvExamTime = (TextView) convertView.findViewById(R.id.tv_exam_date);
                mHolder.tvScoreAnalyseField1 = (TextView) convertView.findViewById(R.id.tv_cls_max_score);
                mHolder.tvScoreAnalyseField2 = (TextView) convertView.findViewById(R.id.tv_cls_avg_score);
                mHolder.tvScoreAnalyseField3 = (TextView) convertView.findViewById(R.id.tv_cls_min_score);
                mHolder.tvQualifiedAnalyseField1 = (TextView) convertView.findViewById(R.id.tv_per_num);
                mHolder.tvQualifiedAnalyseField2 = (TextView) convertView.findViewById(R.id.tv_fine_num);
                mHolder.tvQualifiedAnalyseField3 = (TextView) convertView.findViewById(R.id.tv_qualified_num);
                mHolder.tvQualifiedAnalyseField4 = (TextView) convertView.findViewById(R.id.tv_un_qualified_num);
                mHolder.tvComment = (TextView) convertView.findViewById(R.id.tv_exam_comment);
                mHolder.tvTeacherName = (TextView) convertView.findViewById(R.id.tv_teacher_name);
                mHolder.tvPublishTime = (TextView) convertView.findViewById(R.id.tv_exam_publish_date);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            final ScoreReportBean.ScoreReport scoreReport = mScores.get(position);
            int scoreType = scoreReport.getScoreType();
            // Multi-subject reports show the numeric score with class max, average and min. Other
            // types show four qualification counts, and the circle shows a level label instead of
            // a number.
            if (scoreType == TYPE_MUTIPLE_SUBJECT) {
                mHolder.llScore.setVisibility(View.VISIBLE);
                mHolder.llQualfiied.setVisibility(View.GONE);
                mHolder.tvScoreAnalyseField1.setText(scoreReport.getAnalyseField1() + "");
                mHolder.tvScoreAnalyseField2.setText(scoreReport.getAnalyseField2() + "");
                mHolder.tvScoreAnalyseField3.setText(scoreReport.getAnalyseField3() + "");
                mHolder.tvScore.setTextSize(bigTextSize);
                // The level picks the circle colour in both branches, 1 green through 4 red.
                switch (scoreReport.getLevel()) {//等级  1、优良 2、良好 3、合格 4、不合格
                    case 1://green
                        mHolder.llCirScore.setBackgroundResource(R.drawable.shape_score_circle_green);
                        mHolder.tvScore.setText(scoreReport.getScore() + "");
                        mHolder.tvScore.setTextSize(bigTextSize);
                        break;
                    case 2://blue
                        mHolder.llCirScore.setBackgroundResource(R.drawable.shape_score_circle_blue);
                        mHolder.tvScore.setText(scoreReport.getScore() + "");
                        mHolder.tvScore.setTextSize(bigTextSize);
                        break;
                    case 3://org
                        mHolder.llCirScore.setBackgroundResource(R.drawable.shape_score_circle_org);
                        mHolder.tvScore.setText(scoreReport.getScore() + "");
                        mHolder.tvScore.setTextSize(bigTextSize);
                        break;
                    case 4://red
                        mHolder.llCirScore.setBackgroundResource(R.drawable.shape_score_circle_red);
                        mHolder.tvScore.setText(scoreReport.getScore() + "");
                        mHolder.tvScore.setTextSize(bigTextSize);
                        break;
                }
            } else {
                mHolder.llScore.setVisibility(View.GONE);
                mHolder.llQualfiied.setVisibility(View.VISIBLE);
                mHolder.tvQualifiedAnalyseField1.setText(scoreReport.getAnalyseField1() + "");
                mHolder.tvQualifiedAnalyseField2.setText(scoreReport.getAnalyseField2() + "");
                mHolder.tvQualifiedAnalyseField3.setText(scoreReport.getAnalyseField3() + "");
                mHolder.tvQualifiedAnalyseField4.setText(scoreReport.getAnalyseField4() + "");
                switch (scoreReport.getLevel()) {
                    case 1://green
                        mHolder.llCirScore.setBackgroundResource(R.drawable.shape_score_circle_green);
                        mHolder.tvScore.setText(R.string.score_cls_pet);
                        mHolder.tvScore.setTextSize(bigTextSize);
                        break;
                    case 2://blue
                        mHolder.llCirScore.setBackgroundResource(R.drawable.shape_score_circle_blue);
                        mHolder.tvScore.setText(R.string.score_cls_fine);
                        mHolder.tvScore.setTextSize(bigTextSize);
                        break;
                    case 3://org
                        mHolder.llCirScore.setBackgroundResource(R.drawable.shape_score_circle_org);
                        mHolder.tvScore.setText(R.string.score_cls_qualified);
                        mHolder.tvScore.setTextSize(bigTextSize);
                        break;
                    case 4://red
                        mHolder.llCirScore.setBackgroundResource(R.drawable.shape_score_circle_red);
                        mHolder.tvScore.setText(R.string.score_cls_un_qualified);
                        // The unqualified label is the only one drawn at the smaller size.
                        mHolder.tvScore.setTextSize(smallTextSize);
                        break;
                }
            }
            String headPortrait = scoreReport.getImgUrl();
            // An empty URL sets the default avatar directly, because a recycled ImageView may
            // still show the previous row's image.
            if (!TextUtils.isEmpty(headPortrait)) {
                Glide.with(mContext).load(headPortrait)
                        .placeholder(R.drawable.icon_defaultavatar_circle)
                        .error(R.drawable.icon_defaultavatar_circle)
                        .bitmapTransform(new CropCircleTransformation(mContext))
                        .crossFade()
                        .into(mHolder.ivTeacherHeadPortrait);
            } else {
                mHolder.ivTeacherHeadPortrait.setImageResource(R.drawable.icon_defaultavatar_circle);
            }
            // The listener is set again on every bind so it captures this row's final scoreReport
            // rather than whichever row the recycled view showed before.
            mHolder.ivTeacherHeadPortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(mContext, GetMemeberInfoActivity.class);
                    it.putExtra("UserId", scoreReport.getTeacherid());
                    it.putExtra("HeadPortrait", scoreReport.getImgUrl());
                    it.putExtra("TeacherName", scoreReport.getTeacherName());
                    startActivity(it);
                }
            });
            mHolder.tvExamName.setText(scoreReport.getExamName());
            // Exam and publish dates are both formatted with DateTimeUtils.getByDateLc against the
            // current context.
            mHolder.tvExamTime.setText(DateTimeUtils.getByDateLc(scoreReport.getExamTime(), mContext));
            mHolder.tvComment.setText(scoreReport.getComment());
            mHolder.tvTeacherName.setText(scoreReport.getTeacherName());
            mHolder.tvPublishTime.setText(DateTimeUtils.getByDateLc(scoreReport.getPublishDate(), mContext));
            return convertView;
        }

        /**
         * Holds every child view of one row so rebinding a recycled row needs no lookups.
         */
        class ViewHolder {
            LinearLayout llCirScore;
            LinearLayout llScore;
            LinearLayout llQualfiied;
            ImageView ivTeacherHeadPortrait;
            TextView tvScore;
            TextView tvExamName;
            TextView tvExamTime;
            TextView tvScoreAnalyseField1;
            TextView tvScoreAnalyseField2;
            TextView tvScoreAnalyseField3;
            TextView tvQualifiedAnalyseField1;
            TextView tvQualifiedAnalyseField2;
            TextView tvQualifiedAnalyseField3;
            TextView tvQualifiedAnalyseField4;
            TextView tvComment;
            TextView tvTeacherName;
            TextView tvPublishTime;
        }
    }
}
