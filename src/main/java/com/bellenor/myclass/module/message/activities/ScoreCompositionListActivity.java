/*
 * Shows one student's combined exam score reports for one course as a pull-to-refresh list, backed
 * by a local greenDAO cache and the server API. On create the list is filled from cached rows. On
 * resume it is refreshed from the network when the caller asked for it, when the cache was empty,
 * or when more than ten minutes have passed since the last successful refresh for this student and
 * course. Paging compares the oldest shown exam id with the newest cached one to choose between
 * the cache and the server. The adapter, the network callbacks and the save step all share the
 * mScores list, and onStop writes it back into the cache.
 */
package com.bellenor.myclass.module.message.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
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
import com.bellenor.myclass.bean.CourseBean;
import com.bellenor.myclass.db.ScoreReportDao;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.ExamSubjectBean;
import com.bellenor.myclass.model.ScoreReportBean;
import com.bellenor.myclass.model.ScoreReportBean.ScoreReport;
import com.bellenor.myclass.module.classroom.activities.GetMemeberInfoActivity;
import com.bellenor.myclass.util.DateTimeUtils;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.view.WrapContentGridView;
import com.bellenor.myclass.yxt.R;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * mContext, mApi, userManager and pfAccountManager come from BaseActivity; they are used here
 * without being declared in this class.
 */
public class ScoreCompositionListActivity extends  BaseActivity {
    @InjectView(R.id.lv_score)
    SXListView mLvScore;
    @InjectView(R.id.ll_empty_view)
    LinearLayout llEmptyView;
    @InjectView(R.id.ll_empty_view_retry)
    LinearLayout llEmptyViewRetry;
    @InjectView(R.id.v_center_line)
    View vCenterLine;

    /**
     * Supplies the student id and course id that filter every cache query and network request,
     * plus the exam name shown as the title.
     */
    @InjectExtra("ExamSubject")
    ExamSubjectBean.ExamSubject mExamSubject;
    //查询成绩
    private ArrayList<ScoreReport> mScores = new ArrayList<>();
    @Inject
    LayoutInflater mInflater;
    private boolean isNeedRefresh;//是否需要在onResume后刷新
    private int page_size; // 每页的内容数量
    /**
     * DAO for the signed-in user's database, obtained in initDbDao; it must be set before
     * loadDataFromDb runs.
     */
    private ScoreReportDao mScoreDao;
    /**
     * Created last in onCreate, so nothing may call notifyDataSetChanged before setAdapter has
     * run.
     */
    private ScoreAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_combine_score_list);
        onBack();
        setHeadTitle(mExamSubject.getExamName());
        setEmptyViewDesc(R.string.score_exam_empty);
        // The order matters: the DAO must exist before the cache query, and initData checks the
        // cached list size to decide whether a network refresh is forced.
        initDbDao();
        loadDataFromDb();
        initData();
        initSXListView();
        initListener();
        setAdapter();
    }

    private void initDbDao(){
        // The database is opened per user id, so cached reports from different accounts stay
        // apart.
        mScoreDao = DbManager.getInstance(mContext, userManager.getUserID()).getScoreReportDao();
    }

    private void initData(){
        // Ten rows per page; the same count limits cache pages, network pages and the full-page
        // test that decides whether loading more stays enabled.
        page_size = 10;
        isNeedRefresh = getIntent().getBooleanExtra("NeedRefresh", false);
        showOrHideEmptyView();
        // An empty cache always forces a network refresh in onResume, whatever the NeedRefresh
        // extra said.
        if(mScores.size() <= 0){
            isNeedRefresh = true;
        }
    }

    private void loadDataFromDb(){
        // Cached reports for this student and course, newest exam id first; the last element is
        // then the oldest exam, which loadMore uses as its paging key.
        QueryBuilder<ScoreReport> qb = mScoreDao.queryBuilder()
                .where(ScoreReportDao.Properties.ChildId.eq(mExamSubject.getStudentid()))
                .where(ScoreReportDao.Properties.Courseid.eq(mExamSubject.getCourseid()))
                .orderDesc(ScoreReportDao.Properties.ExamId);
        Query<ScoreReport> mQuery =  qb.build();
        // This replaces the mScores list itself, and the adapter reads the field on every call, so
        // it must run before the adapter is set.
        mScores = (ArrayList<ScoreReport>) mQuery.list();
    }

    private void showOrHideEmptyView(){
        // With no rows, the center line is hidden (INVISIBLE keeps its space) and the plain empty
        // view is shown.
        if(mScores.size() <= 0){
            vCenterLine.setVisibility(View.INVISIBLE);
            llEmptyView.setVisibility(View.VISIBLE);
        }else{
            vCenterLine.setVisibility(View.VISIBLE);
            llEmptyView.setVisibility(View.GONE);
        }
    }

    private void showOrHideEmptyViewRetry(){
        // Same check as showOrHideEmptyView, but it toggles the retry view, which the failure
        // paths of refresh use.
        if(mScores.size() <= 0){
            vCenterLine.setVisibility(View.INVISIBLE);
            llEmptyViewRetry.setVisibility(View.VISIBLE);
        }else{
            vCenterLine.setVisibility(View.VISIBLE);
            llEmptyViewRetry.setVisibility(View.GONE);
        }
    }

    private void initListener(){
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

        llEmptyViewRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying only asks the list view to enter its refreshing state instead of
                // calling refresh directly, so the list's own refresh callback runs the request.
                mLvScore.onRefreshing();
            }
        });
    }

    private void setAdapter(){
        mAdapter = new ScoreAdapter();
        mLvScore.setAdapter(mAdapter);
    }

    private void initSXListView(){
        mLvScore.setDividerHeight(0f);
        // Loading more starts off; refresh turns it on through isLoadMoreEnabled once a full first
        // page arrives.
        mLvScore.setPullLoadEnable(false, null);
        mLvScore.setPullRefreshEnable(true);
        mLvScore.setIsAnimation(false);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The refresh time is stored per activity, student and course, for example a key ending in
        // "_12_3" for student 12 and course 3. 10 * 60 * 1000 is 600000 ms, ten minutes. The
        // absolute difference also treats a saved time in the future as stale.
        if(Math.abs(System.currentTimeMillis() - pfAccountManager.getRefreshTime(ScoreCompositionListActivity.class.getName() + "_" + mExamSubject.getStudentid() + "_" + mExamSubject.getCourseid())) > 10 * 60 * 1000){
            isNeedRefresh = true;
        }
        if(isNeedRefresh){
            // The flag is cleared once the refresh starts, so returning to the screen does not
            // refresh again unless the time check trips.
            mLvScore.onRefreshing();
            isNeedRefresh = false;
        }
    }


    private void refresh(){
        mApi.execRequest(54, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The parse takes the student and course ids, which presumably tags the parsed
                // reports with them for the later cache write.
                ScoreReportBean mBean = ResponseParser2.parseJSONObjectToScoreReportBean(response, mExamSubject.getStudentid(),1,mExamSubject.getCourseid());
                if("1".equals(mBean.respCode)) {
                    // The first page from the server replaces the whole list, cached rows
                    // included, rather than merging with it.
                    mScores = mBean.getReports();
                    // A retry view left from an earlier failure is hidden first, then the plain
                    // empty view is shown only if the server returned no rows.
                    llEmptyViewRetry.setVisibility(View.INVISIBLE);
                    showOrHideEmptyView();
                    mLvScore.onRefreshComplete();
                    mAdapter.notifyDataSetChanged();
                    isLoadMoreEnabled(mScores);
                    // The time is saved only on success, so after a failed refresh the ten-minute
                    // check still holds and the next resume tries again.
                    pfAccountManager.saveRefreshTime(System.currentTimeMillis(), ScoreCompositionListActivity.class.getName() + "_" + mExamSubject.getStudentid() + "_" + mExamSubject.getCourseid());
                }else{
                    // On failure the plain empty view is hidden and the retry view appears only if
                    // there is nothing to show; cached rows already on screen stay visible.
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
                llEmptyView.setVisibility(View.INVISIBLE);
                showOrHideEmptyViewRetry();
                setEmptyViewDesc(R.string.score_exam_empty);
                mLvScore.onRefreshComplete();
                AppManager.toast_Short(mContext, error.getMessage());
            }
        }, userManager.getSessionid(),mExamSubject.getStudentid(),mExamSubject.getCourseid(),
                1,0,1,page_size);
    }



    private void loadMore(){

        // With nothing shown there is no oldest exam id to page from, so the load-more state is
        // simply closed.
        if(mScores.size() <= 0){
            mLvScore.onLoadMoreComplete();
        }else {
            // The last element holds the smallest exam id, since every source is sorted newest
            // first.
            final ScoreReport minN = mScores.get(mScores.size() - 1);
            // Yields exam id -1 when the cache holds nothing for this student and course, so any
            // real exam id above -1 takes the network branch.
            ScoreReport maxNative = getMaxScoreReport();
            // If the oldest shown exam is newer than everything cached, for example shown oldest
            // 120 against cached newest 100, the cache cannot supply the next page, so it is
            // fetched from the server.
            if (minN.getExamId() > maxNative.getExamId()) {
                mApi.execRequest(54, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ScoreReportBean mBean = ResponseParser2.parseJSONObjectToScoreReportBean(response, mExamSubject.getStudentid(),1,mExamSubject.getCourseid());
                        if("1".equals(mBean.respCode)) {
                            mScores.addAll(mBean.getReports());
                            // A short page means the server has nothing older, so loading more is
                            // switched off; a full page of ten keeps it on.
                            if (mBean.getReports().size() < page_size) {
                                mLvScore.stopLoadMore();
                            } else {
                                mLvScore.startLoadMore();
                            }
                            mAdapter.notifyDataSetChanged();

                        }else{
                            AppManager.toast_Short(mContext, mBean.getError());
                        }
                        // Called on success and on a bad response code alike, so the footer never
                        // stays in its loading state.
                        mLvScore.onLoadMoreComplete();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mLvScore.onLoadMoreComplete();
                        AppManager.toast_Short(mContext, error.getMessage());
                    }
                }, userManager.getSessionid(),mExamSubject.getStudentid(),mExamSubject.getCourseid(),
                        1,minN.getExamId(),0, page_size);
            } else {
                // The cache is read for exams older than the oldest one shown.
                ArrayList<ScoreReport> moreData = loadNativeListMoreById(minN.getExamId());
                // Only a full cache page is used; with fewer rows, say 7 of 10, the cache may be
                // missing older exams, so the server is asked instead.
                if (moreData != null && moreData.size() >= page_size) {
                    mScores.addAll(moreData);
                    mAdapter.notifyDataSetChanged();
                    // Loading more is not changed here, so it stays as it was after a full page.
                    mLvScore.onLoadMoreComplete();
                } else {
                    mApi.execRequest(54, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            ScoreReportBean mBean = ResponseParser2.parseJSONObjectToScoreReportBean(response,mExamSubject.getStudentid(),1,mExamSubject.getCourseid());
                            if("1".equals(mBean.respCode)) {
                                mScores.addAll(mBean.getReports());
                                if (mBean.getReports().size() < page_size) {
                                    mLvScore.stopLoadMore();
                                } else {
                                    mLvScore.startLoadMore();
                                }
                                mAdapter.notifyDataSetChanged();
                            }else{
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
                    }, userManager.getSessionid(),mExamSubject.getStudentid(),mExamSubject.getCourseid(),
                            1,minN.getExamId(),0,page_size);
                }
            }
        }
    }


    private ArrayList<ScoreReport> loadNativeListMoreById(long keyId) {
        // Same filter and order as loadDataFromDb, limited to one page and to exam ids strictly
        // below keyId, so the row at keyId itself is not returned again.
        QueryBuilder<ScoreReport> qb = mScoreDao.queryBuilder().limit(page_size)
                .where(ScoreReportDao.Properties.ChildId.eq(mExamSubject.getStudentid()))
                .where(ScoreReportDao.Properties.Courseid.eq(mExamSubject.getCourseid()))
                .where(ScoreReportDao.Properties.ExamId.lt(keyId))
                .orderDesc(ScoreReportDao.Properties.ExamId);
        Query<ScoreReport> query = qb.build();
        return (ArrayList<ScoreReport>) query.list();
    }

    private void isLoadMoreEnabled(ArrayList<ScoreReport> mBeans) {
        // With a page of ten, 9 rows stop loading more and 10 rows keep it on; a full page may be
        // the last one, which then costs one more empty request.
        if (mBeans.size() < page_size) {
            mLvScore.stopLoadMore();
        } else {
            mLvScore.startLoadMore();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The shown list, including pages fetched from the server, is written back each time the
        // activity stops, so the next onCreate starts from it.
        saveDataToSql();
    }

    private ScoreReport getMaxScoreReport(){
        // A single row: the largest exam id cached for this student and course.
        QueryBuilder<ScoreReport> qb = mScoreDao.queryBuilder()
                .where(ScoreReportDao.Properties.ChildId.eq(mExamSubject.getStudentid()))
                .where(ScoreReportDao.Properties.Courseid.eq(mExamSubject.getCourseid()))
                .limit(1).orderDesc(ScoreReportDao.Properties.ExamId);
        Query<ScoreReport> mQuery = qb.build();
        ArrayList<ScoreReport> mScores = (ArrayList<ScoreReport>) mQuery.list();
        ScoreReport m;
        if(mScores == null || mScores.size() < 1){
            // A placeholder report with exam id and row id -1 stands in for an empty cache, so
            // callers can compare exam ids without a null check.
            m = new ScoreReport();
            m.setExamId(-1L);
            m.setId(-1L);
        }else{
            m = mScores.get(0);
        }
        return m;
    }

    public void saveDataToSql(){
        // Read before any delete, from the cache as it stands when the activity stops.
        final ScoreReport mMaxScore = getMaxScoreReport();
        if(mAdapter.getCount() > 0 ){
            // The last adapter item is the last element of mScores, the oldest exam shown.
            ScoreReport mMinScore = mAdapter.getItem(mAdapter.getCount() - 1);
            // The oldest shown row is newer than every cached row, so the shown list and the cache
            // do not overlap. All cached rows for this student and course are deleted before the
            // shown rows are written.
            if(mMinScore.getExamId() > mMaxScore.getExamId()){
                if(mMinScore.getExamId() > mMaxScore.getExamId()){
                    QueryBuilder<ScoreReport> qb = mScoreDao.queryBuilder()
                            .where(ScoreReportDao.Properties.ChildId.eq(mExamSubject.getStudentid()))
                            .where(ScoreReportDao.Properties.Courseid.eq(mExamSubject.getCourseid()))
                            .orderDesc(ScoreReportDao.Properties.ExamId);
                    Query<ScoreReport> query = qb.build();
                    ArrayList<ScoreReport> mList =(ArrayList<ScoreReport>) query.list();
                    if(mList != null && mList.size() > 0){
                        mScoreDao.deleteInTx(mList);
                    }
                }
            }
        }
        // Runs in every case, including when the list is empty, where it writes nothing; rows that
        // overlap the cache are updated in place by addScoreList.
        addScoreList(mScores);
    }

    private void addScoreList(ArrayList<ScoreReport> mScores){
        // The parameter shadows the mScores field; the caller passes that same field.
        for(ScoreReport mScoreReport : mScores){
            // Child id, course id and exam id together act as the match key, so saving the same
            // list twice updates rows instead of duplicating them. Each report costs one query.
            QueryBuilder<ScoreReport> qb = mScoreDao.queryBuilder()
                    .where(ScoreReportDao.Properties.ChildId.eq(Long.valueOf(mScoreReport.getChildId())))
                    .where(ScoreReportDao.Properties.Courseid.eq(Long.valueOf(mScoreReport.getCourseid())))
                    .where(ScoreReportDao.Properties.ExamId.eq(Long.valueOf(mScoreReport.getExamId())));
            ArrayList<ScoreReport> queryList = (ArrayList<ScoreReport>) qb.build().list();
            if(queryList.size() > 0 ){
                ScoreReport mReport = queryList.get(0);
                // The matched row's primary key is copied onto the in-memory report so that update
                // overwrites that row.
                mScoreReport.setId(mReport.getId());
                mScoreDao.update(mScoreReport);
            }else {
                mScoreDao.insert(mScoreReport);
            }
        }
    }

    class ScoreAdapter extends BaseAdapter {
        /**
         * Converts 45 dp to pixels for the current screen density.
         */
        private int Icon_expire_side_length = DensityUtils.dp2px(mContext, 45);
        /**
         * setTextSize(float) takes these as sp values; the smaller size is used only for the fail
         * label in the non-score branch.
         */
        private int bigTextSize = 32;
        private int smallTextSize = 22;

        @Override
        public int getCount() {
            // Reads the activity's mScores field on every call, so a list replaced in refresh
            // shows after notifyDataSetChanged without rebinding the adapter.
            return mScores.size();
        }

        @Override
        public ScoreReport getItem(int position) {
            return mScores.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder mHolder;
            if (convertView == null) {
                // Rows are inflated once and their child views cached in a ViewHolder tag, so
                // recycled rows skip the findViewById lookups.
                convertView = mInflater.inflate(R.layout.listview_item_score_detail_combine, null);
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
                mHolder.mGvSubjects = (WrapContentGridView) convertView.findViewById(R.id.gv_subject);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }

            final ScoreReport scoreReport = mScores.get(position);
            // Runs on every bind, before getCourseList is read for the subject grid at the end of
            // this method.
            scoreReport.generateToCourseList();
            int scoreType = scoreReport.getScoreType();
            // Score type 1 shows a numeric score with class max, average and min; every other type
            // shows a level label with head counts.
            if (scoreType == 1) {
                mHolder.llScore.setVisibility(View.VISIBLE);
                mHolder.llQualfiied.setVisibility(View.GONE);
                mHolder.tvScoreAnalyseField1.setText("" + scoreReport.getAnalyseField1());
                mHolder.tvScoreAnalyseField2.setText("" + scoreReport.getAnalyseField2());
                mHolder.tvScoreAnalyseField3.setText("" + scoreReport.getAnalyseField3());

                mHolder.tvScore.setTextSize(bigTextSize);
                // Levels 1 to 4 choose the circle color; any other level matches no case, so a
                // recycled row keeps the background it last had.
                switch (scoreReport.getLevel()) {
                    case 1://优秀
                        mHolder.llCirScore.setBackgroundResource(R.drawable.shape_score_circle_green);
                        mHolder.tvScore.setText("" + scoreReport.getScore());
                        break;
                    case 2://良好
                        mHolder.llCirScore.setBackgroundResource(R.drawable.shape_score_circle_blue);
                        mHolder.tvScore.setText("" + scoreReport.getScore());
                        break;
                    case 3://及格
                        mHolder.llCirScore.setBackgroundResource(R.drawable.shape_score_circle_org);
                        mHolder.tvScore.setText("" + scoreReport.getScore());
                        break;
                    case 4://不及格
                        mHolder.llCirScore.setBackgroundResource(R.drawable.shape_score_circle_red);
                        mHolder.tvScore.setText("" + scoreReport.getScore());
                        break;
                }
            } else {
                // The two stat panels toggle together, so a recycled row never shows both.
                mHolder.llScore.setVisibility(View.GONE);
                mHolder.llQualfiied.setVisibility(View.VISIBLE);
                mHolder.tvQualifiedAnalyseField1.setText("" + scoreReport.getAnalyseField1());
                mHolder.tvQualifiedAnalyseField2.setText("" + scoreReport.getAnalyseField2());
                mHolder.tvQualifiedAnalyseField3.setText("" + scoreReport.getAnalyseField3());
                mHolder.tvQualifiedAnalyseField4.setText("" + scoreReport.getAnalyseField4());

                switch (scoreReport.getLevel()) {
                    case 1://优秀
                        mHolder.llCirScore.setBackgroundResource(R.drawable.shape_score_circle_green);
                        mHolder.tvScore.setText(R.string.score_cls_pet);
                        mHolder.tvScore.setTextSize(bigTextSize);
                        break;
                    case 2://良好
                        mHolder.llCirScore.setBackgroundResource(R.drawable.shape_score_circle_blue);
                        mHolder.tvScore.setText(R.string.score_cls_fine);
                        mHolder.tvScore.setTextSize(bigTextSize);
                        break;
                    case 3://及格
                        mHolder.llCirScore.setBackgroundResource(R.drawable.shape_score_circle_org);
                        mHolder.tvScore.setText(R.string.score_cls_qualified);
                        mHolder.tvScore.setTextSize(bigTextSize);
                        break;
                    case 4://不及格
                        mHolder.llCirScore.setBackgroundResource(R.drawable.shape_score_circle_red);
                        mHolder.tvScore.setText(R.string.score_cls_un_qualified);
                        // The fail label alone uses the smaller text size.
                        mHolder.tvScore.setTextSize(smallTextSize);
                        break;
                }
            }

            String headPortrait = scoreReport.getImgUrl();
            // Setting the default avatar when there is no URL replaces any image left on a
            // recycled row.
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
            // The listener is set again on each bind, so the captured scoreReport matches the
            // current position and not the row's earlier use.
            mHolder.ivTeacherHeadPortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(mContext, GetMemeberInfoActivity.class);
                    it.putExtra("UserId", scoreReport.getTeacherid());
                    it.putExtra("HeadPortrait",scoreReport.getImgUrl());
                    it.putExtra("TeacherName",scoreReport.getTeacherName());
                    startActivity(it);
                }
            });
            if (scoreType == 1) {
                // For score-type rows the score text is set once more after the switch, so it is
                // filled even when the level matches no case.
                mHolder.tvScore.setText(scoreReport.getScore());
            }
            mHolder.tvExamName.setText(scoreReport.getExamName());
            mHolder.tvExamTime.setText(DateTimeUtils.getByDateLc(scoreReport.getExamTime(), mContext));
            mHolder.tvComment.setText(scoreReport.getComment());
            mHolder.tvTeacherName.setText(scoreReport.getTeacherName());
            mHolder.tvPublishTime.setText(DateTimeUtils.getByDateLc(scoreReport.getPublishDate(),mContext));
            // The teacher's details are passed along so the subject detail screen can show them
            // with the chosen course.
            initGvSubjects(mHolder.mGvSubjects,scoreReport.getCourseList(), scoreType,headPortrait, scoreReport.getComment(),scoreReport.getTeacherName(),
                    scoreReport.getPublishDate(),scoreReport.getTeacherid());
            return convertView;
        }

        private void initGvSubjects(GridView gvSubject,final ArrayList<CourseBean> mCourseList,final int scoreType,
                                    final String headPortrait,final String comment,final String teacherName,final String examPublishDate,final long userid){
            // A new grid adapter is made on every bind, so a recycled row never shows another
            // report's subjects.
            gvSubject.setAdapter(new GvSubjectAdapter(mCourseList));
            gvSubject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    CourseBean mCourse = mCourseList.get(i);

                    Intent it = new Intent(mContext,PreviewCourseScoreActivity.class);
                    it.putExtra("ScoreType",scoreType);
                    it.putExtra("Course",mCourse);
                    // Null strings become empty strings, so the receiving screen always gets
                    // non-null string extras.
                    it.putExtra("HeadPortrait",headPortrait == null ? "" : headPortrait);
                    it.putExtra("Comment",comment == null ? "" : comment);
                    it.putExtra("TeacherName",teacherName == null ? "" : teacherName);
                    it.putExtra("ExamPublishDate",examPublishDate == null ? "" : examPublishDate);
                    // The teacher id travels under the key UserId, the same key the avatar click
                    // uses.
                    it.putExtra("UserId",userid);
                    startActivity(it);
                }
            });
        }

        class GvSubjectAdapter extends BaseAdapter {
            private ArrayList<CourseBean> mCourseList;

            public GvSubjectAdapter(ArrayList<CourseBean> mCourseList) {
                // Keeps the given list itself; count and items follow whatever that list holds
                // when the grid asks.
                this.mCourseList = mCourseList;
            }

            @Override
            public int getCount() {
                return mCourseList.size();
            }

            @Override
            public CourseBean getItem(int i) {
                return mCourseList.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup viewGroup) {
                GvViewHolder mHolder;
                if (convertView == null) {
                    mHolder = new GvViewHolder();
                    // The grid cells use the same holder pattern as the outer rows.
                    convertView = mInflater.inflate(R.layout.gridview_item_score, null);
                    mHolder.tvCourse = (TextView) convertView.findViewById(R.id.tv_subject);
                    mHolder.tvScore = (TextView) convertView.findViewById(R.id.tv_score);
                    convertView.setTag(mHolder);
                } else {
                    mHolder = (GvViewHolder) convertView.getTag();
                }

                CourseBean mCourse = getItem(i);
                mHolder.tvCourse.setText(mCourse.getCourse());
                mHolder.tvScore.setText(mCourse.getScore());

                return convertView;
            }

            private class GvViewHolder {
                TextView tvCourse;
                TextView tvScore;
            }

        }

        private class ViewHolder {
            /**
             * Cached child views of one report row; the tag set in getView ties each holder to its
             * row view.
             */
            ImageView ivTeacherHeadPortrait; // 老师头像
            TextView tvScore; // 分数
            TextView tvExamName;//考试名称
            TextView tvExamTime;//考试日期
            TextView tvScoreAnalyseField1;//班级最高分
            TextView tvScoreAnalyseField2;//班级平均分
            TextView tvScoreAnalyseField3;//班级最低分
            TextView tvQualifiedAnalyseField1;//参考人数
            TextView tvQualifiedAnalyseField2;//优秀人数
            TextView tvQualifiedAnalyseField3;//及格人数
            TextView tvQualifiedAnalyseField4;//不及格人数
            TextView tvComment;//老师寄语
            TextView tvTeacherName;//老师姓名
            TextView tvPublishTime;//考试发布时间
            WrapContentGridView mGvSubjects;
            /**
             * Numeric score panel (class max, average, min), shown only for score type 1.
             */
            LinearLayout llScore;
            /**
             * Head-count panel, shown for every other score type.
             */
            LinearLayout llQualfiied;
            /**
             * Circle behind the score text; its background color follows the report's level.
             */
            LinearLayout llCirScore;
        }
    }
}
