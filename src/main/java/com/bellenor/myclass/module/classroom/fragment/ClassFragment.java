/*
 * Shows a per-user list of schools, Frequent entries and three kinds of classes as always-expanded
 * groups, backed by a local database and refreshed from the server. On first creation,
 * onActivityCreated reads every table through the DAOs into the static mClassDetail and builds the
 * static group list mSCData from whichever collections are non-empty. The adapter maps each
 * group's type back to the matching mClassDetail list. A pull, a retry tap, or onResume (when a
 * flag is set or a day has passed) starts a request. Its parsed result goes to mUIHandler, which
 * replaces mClassDetail, rebuilds mSCData, redraws and then writes the data back to the tables.
 */
package com.bellenor.myclass.module.classroom.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.inject.Inject;
import com.sx.view.ListView.XExpandableListView;
import com.bellenor.myclass.BaseFragment;
import com.bellenor.myclass.api.ResponseParser2;
import com.bellenor.myclass.api.transform.util.TransformUtil;
import com.bellenor.myclass.db.ActivityDao;
import com.bellenor.myclass.db.AdminClassDao;
import com.bellenor.myclass.db.ChildDao;
import com.bellenor.myclass.db.ClassDao;
import com.bellenor.myclass.db.ClsKidRelationDao;
import com.bellenor.myclass.db.FrequentDao;
import com.bellenor.myclass.db.SchoolDao;
import com.bellenor.myclass.db.TeachClassDao;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.Activity;
import com.bellenor.myclass.model.ChildBean;
import com.bellenor.myclass.model.ClassDetailBean;
import com.bellenor.myclass.model.ClsKidRelation;
import com.bellenor.myclass.model.Frequent;
import com.bellenor.myclass.model.School;
import com.bellenor.myclass.module.classroom.activities.ClassProfileActivity;
import com.bellenor.myclass.module.classroom.activities.FrequentActivity;
import com.bellenor.myclass.module.classroom.activities.OperationClassActivity;
import com.bellenor.myclass.module.classroom.activities.SchoolListActivity;
import com.bellenor.myclass.module.gift.ActivityPageActivity;
import com.bellenor.myclass.module.gift.ac.ActivityGift;
import com.bellenor.myclass.module.message.activities.WebPageActivity;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.yxt.R;

import de.greenrobot.dao.query.Query;

import java.util.ArrayList;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * Uses the inherited mContext, userManager, mApi, pfManager and pfAccountManager. The setup in
 * onActivityCreated must run before onResume, because onResume touches mActivityGift and
 * mSchoolClassLVAdapter, which only that setup assigns.
 */
public class ClassFragment extends BaseFragment {

    /**
     * Root view, inflated once and kept across onCreateView calls, so the list, listeners and
     * adapter built on it stay in place when the fragment's view is re-created.
     */
    private View rtView;
    /**
     * Created only by setAdapter during first setup. onResume and mUIHandler call
     * notifyDataSetChanged on it and assume it is already set.
     */
    private SchoolClassLVAdapter mSchoolClassLVAdapter;

    /**
     * One header row of the expandable list: type is one of the TYPE_ constants and picks which
     * mClassDetail collection backs the group's children, while titleId is the string resource
     * shown as the header.
     */
    public class GroupItem {
        private int type;
        private int titleId;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getTitleId() {
            return titleId;
        }

        public void setTitleId(int titleId) {
            this.titleId = titleId;
        }

        /**
         * Private, so in the shown code only generateClassDetailToSCData creates groups; an outer
         * class may call an inner class's private constructor.
         */
        private GroupItem(int type, int titleId) {
            this.type = type;
            this.titleId = titleId;
        }
    }

    /**
     * Group type codes stored in GroupItem.type. TYPE_CLASS, TYPE_TEACH_CLASS and TYPE_ADMIN_CLASS
     * also travel as the "Type" extra when a class row is opened.
     */
    private static final int TYPE_SCHOOL = 0;
    public static final int TYPE_CLASS = 1;
    public static final int TYPE_FREQUENT = 2;
    public static final int TYPE_TEACH_CLASS = 3;
    public static final int TYPE_ADMIN_CLASS = 4;
    /**
     * Static, so the group list outlives the fragment instance and is shared by every instance. It
     * must always be rebuilt together with mClassDetail, because the adapter indexes one by the
     * other.
     */
    public static ArrayList<GroupItem> mSCData = new ArrayList<>();//0.School 1.Class
    /**
     * Static snapshot that the adapter reads on every call. It is assigned from the database in
     * loadDataFromDb and from the network only on the UI thread in mUIHandler.
     */
    public static ClassDetailBean mClassDetail;
    @InjectView(R.id.title_text)
    TextView tvTitle;
    @InjectView(R.id.btn_title_left)
    Button btnTitleLeft;
    @InjectView(R.id.btn_guide)
    Button btnGuide;
    @InjectView(R.id.ll_empty)
    LinearLayout llEmptyView;
    @InjectView(R.id.lv_class)
    XExpandableListView mListView;
    @InjectView(R.id.title_right)
    Button btnTitleRight;
    @InjectView(R.id.title_left_menu)
    RelativeLayout rlTitleLeftMenu;
    @InjectView(R.id.red_dot_left_menu)
    View ivActivityRedDot;
    @InjectView(R.id.ll_empty_view_retry)
    LinearLayout llEmptyViewRetry;

    /**
     * All set together by initDbDao from one per-user DbManager, and used both on the UI thread
     * (loading) and inside the task that saveDataToSql runs in.
     */
    private ChildDao mChildDao;
    private SchoolDao mSchoolDao;
    private ClassDao mClassDao;
    private ClsKidRelationDao mRelationDao;
    private FrequentDao mFrequentDao;
    private TeachClassDao mTeachClassDao;
    private AdminClassDao mAdminClassDao;
    private ActivityDao mActivityDao;

    /**
     * Public and static: once set, the next onResume of any instance triggers a list refresh and
     * clears it again.
     */
    public static boolean isNeedRefresh = true;
    /**
     * True only when onCreateView had to inflate a new rtView. onActivityCreated skips all setup
     * when false, because the kept view already has its adapter and listeners.
     */
    private boolean isFirstInited = true;
    private ActivityGift mActivityGift;
    /**
     * Replaced in initData with the list held by ActivityGift. The title-left click passes it to
     * the activities screen and scans its create times.
     */
    private ArrayList<Activity> mActivities = new ArrayList<>();

    /**
     * Injected inflater, used instead of the inflater argument of onCreateView, with a null root,
     * so layout params come from the inflated XML alone.
     */
    @Inject
    LayoutInflater mInflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // First call inflates and sets the empty-view text; later calls reuse the same view and
        // mark setup as already done.
        if (rtView == null) {
            rtView = mInflater.inflate(R.layout.fragment_class, null);
            setEmptyViewDesc(rtView, R.string.empty_create_join_class);
            isFirstInited = true;
        } else {
            isFirstInited = false;
        }

        // A View can have only one parent, so the kept view is detached from the container it was
        // left in before being returned again; adding it while still attached would throw
        // IllegalStateException.
        if (rtView.getParent() != null) {
            ((ViewGroup) rtView.getParent()).removeView(rtView);
        }

        return rtView;
    }

    /**
     * Must run after setDataToExListView so the first getGroupCount already sees the groups built
     * from the database.
     */
    private void setAdapter() {
        mSchoolClassLVAdapter = new SchoolClassLVAdapter();
        mListView.setAdapter(mSchoolClassLVAdapter);
    }

    private void setDataToExListView() {
        generateClassDetailToSCData();
    }

    /**
     * Each DAO is fetched for the current user ID, so all eight read and write that user's
     * database.
     */
    private void initDbDao() {
        mChildDao = DbManager.getInstance(mContext, userManager.getUserID()).getChildDao();
        mSchoolDao = DbManager.getInstance(mContext, userManager.getUserID()).getSchoolDao();
        mClassDao = DbManager.getInstance(mContext, userManager.getUserID()).getClassDao();
        mRelationDao = DbManager.getInstance(mContext, userManager.getUserID()).getClsKidRelationDao();
        mFrequentDao = DbManager.getInstance(mContext, userManager.getUserID()).getFrequentDao();
        mTeachClassDao = DbManager.getInstance(mContext, userManager.getUserID()).getTeachClassDao();
        mAdminClassDao = DbManager.getInstance(mContext, userManager.getUserID()).getAdminClassDao();
        mActivityDao = DbManager.getInstance(mContext, userManager.getUserID()).getActivityDao();
    }

    /**
     * Builds a fresh snapshot from the five tables and only then fills in each class's kids. The
     * kid reads need the class lists, so the order of the two halves matters.
     */
    private void loadDataFromDb() {
        mClassDetail = new ClassDetailBean();
        mClassDetail.setClasses(queryClassList());
        mClassDetail.setmTeachClass(queryTeachClassList());
        mClassDetail.setAdminClass(queryAdminClassList());
        mClassDetail.setSchools(querySchoolList());
        mClassDetail.setmFrequents(queryFrequentList());

        readClassStudentList(mClassDetail.getClasses());
        readTeachClassStudentList(mClassDetail.getTeachClass());
        readAdminClassStudentList(mClassDetail.getAdminClass());


    }

    /**
     * For each class, gathers kids through the relation table: relations with that class id give
     * kid ids, and each kid id is matched against Child.StudentId. For example, class 7 with
     * relations to kids 11 and 12, where only 11 is in the child table, ends with one kid. Every
     * class gets a new list, empty when no relation exists.
     */
    private void readClassStudentList(ArrayList<ClassDetailBean.ClassInfo> mList) {
        for (int i = 0; i < mList.size(); i++) {
            ClassDetailBean.ClassInfo mClsInfo = mList.get(i);
            ArrayList<ChildBean.Child> mChildren = new ArrayList<>();
            mClsInfo.setKids(mChildren);
            ArrayList<ClsKidRelation> mRelations = readClsKidRelations(mClsInfo.getClassid());
            if (mRelations != null && mRelations.size() > 0) {
                for (ClsKidRelation mRelation : mRelations) {
                    // One query per relation; a kid id that matches several child rows adds all of
                    // them, and one that matches none adds nothing.
                    ArrayList<ChildBean.Child> mKids = (ArrayList<ChildBean.Child>) mChildDao.queryBuilder()
                            .where(ChildDao.Properties.StudentId.eq(mRelation.getKidid()))
                            .build()
                            .list();
                    if (mKids != null) {
                        mChildren.addAll(mKids);
                    }
                }
            }
        }
    }

    /**
     * Same relation-driven kid lookup as readClassStudentList, applied to the admin-class list.
     */
    private void readAdminClassStudentList(ArrayList<ClassDetailBean.AdminClassInfo> mList) {
        for (int i = 0; i < mList.size(); i++) {
            ClassDetailBean.AdminClassInfo mClsInfo = mList.get(i);
            ArrayList<ChildBean.Child> mChildren = new ArrayList<>();
            mClsInfo.setKids(mChildren);
            ArrayList<ClsKidRelation> mRelations = readClsKidRelations(mClsInfo.getClassid());
            if (mRelations != null && mRelations.size() > 0) {
                for (ClsKidRelation mRelation : mRelations) {
                    ArrayList<ChildBean.Child> mKids = (ArrayList<ChildBean.Child>) mChildDao.queryBuilder()
                            .where(ChildDao.Properties.StudentId.eq(mRelation.getKidid()))
                            .build()
                            .list();
                    if (mKids != null) {
                        mChildren.addAll(mKids);
                    }
                }
            }
        }
    }

    /**
     * Same relation-driven kid lookup as readClassStudentList, applied to the teach-class list.
     */
    private void readTeachClassStudentList(ArrayList<ClassDetailBean.TeachClassInfo> mList) {
        for (int i = 0; i < mList.size(); i++) {
            ClassDetailBean.TeachClassInfo mClsInfo = mList.get(i);
            ArrayList<ChildBean.Child> mChildren = new ArrayList<>();
            mClsInfo.setKids(mChildren);
            ArrayList<ClsKidRelation> mRelations = readClsKidRelations(mClsInfo.getClassid());
            if (mRelations != null && mRelations.size() > 0) {
                for (ClsKidRelation mRelation : mRelations) {
                    ArrayList<ChildBean.Child> mKids = (ArrayList<ChildBean.Child>) mChildDao.queryBuilder()
                            .where(ChildDao.Properties.StudentId.eq(mRelation.getKidid()))
                            .build()
                            .list();
                    if (mKids != null) {
                        mChildren.addAll(mKids);
                    }
                }
            }
        }
    }

    /**
     * Returns every relation row for one class id. The cast requires Query.list() to return an
     * ArrayList at runtime; any other List type would throw ClassCastException.
     */
    private ArrayList<ClsKidRelation> readClsKidRelations(long clsid) {
        Query<ClsKidRelation> mQuery = mRelationDao.queryBuilder()
                .where(ClsKidRelationDao.Properties.Classid.eq(clsid))
                .build();
        return (ArrayList<ClsKidRelation>) mQuery.list();
    }

    /**
     * This and the next three queries load a whole table without filter or order, so rows come
     * back in whatever order the database returns them, which then becomes the child order in the
     * list.
     */
    private ArrayList<School> querySchoolList() {
        Query<School> qb = mSchoolDao.queryBuilder().build();
        return (ArrayList<School>) qb.list();

    }

    private ArrayList<ClassDetailBean.ClassInfo> queryClassList() {
        Query<ClassDetailBean.ClassInfo> qb = mClassDao.queryBuilder().build();
        return (ArrayList<ClassDetailBean.ClassInfo>) qb.list();
    }

    private ArrayList<ClassDetailBean.TeachClassInfo> queryTeachClassList() {
        Query<ClassDetailBean.TeachClassInfo> qb = mTeachClassDao.queryBuilder().build();
        return (ArrayList<ClassDetailBean.TeachClassInfo>) qb.list();
    }

    private ArrayList<ClassDetailBean.AdminClassInfo> queryAdminClassList() {
        Query<ClassDetailBean.AdminClassInfo> qb = mAdminClassDao.queryBuilder().build();
        return (ArrayList<ClassDetailBean.AdminClassInfo>) qb.list();
    }

    private ArrayList<Frequent> queryFrequentList() {
        Query<Frequent> qb = mFrequentDao.queryBuilder().build();
        return (ArrayList<Frequent>) qb.list();
    }

    /**
     * Rebuilds the groups in a fixed order: school, Frequent, teach class, class, admin class,
     * skipping any null or empty collection. For example, with no schools, two Frequent entries
     * and three classes, mSCData becomes [FREQUENT, CLASS], and group 0 has two children.
     */
    private void generateClassDetailToSCData() {
        if (mClassDetail != null) {
            // Cleared before refilling so a repeated call never duplicates headers. When
            // mClassDetail is null, the old groups are left as they were.
            mSCData.clear();

            if (mClassDetail.getSchools() != null && mClassDetail.getSchools().size() > 0) {
                mSCData.add(new GroupItem(TYPE_SCHOOL, R.string.my_school));
            }
            if (mClassDetail.getmFrequents() != null && mClassDetail.getmFrequents().size() > 0) {
                mSCData.add(new GroupItem(TYPE_FREQUENT, R.string.my_frequent));
            }
            if (mClassDetail.getTeachClass() != null && mClassDetail.getTeachClass().size() > 0) {
                mSCData.add(new GroupItem(TYPE_TEACH_CLASS, R.string.my_teach_cls));
            }
            if (mClassDetail.getClasses() != null && mClassDetail.getClasses().size() > 0) {
                mSCData.add(new GroupItem(TYPE_CLASS, R.string.my_cls));
            }
            if (mClassDetail.getAdminClass() != null && mClassDetail.getAdminClass().size() > 0) {
                mSCData.add(new GroupItem(TYPE_ADMIN_CLASS, R.string.my_admin_cls));
            }

        }
    }

    /**
     * Shows the plain empty view only when all five collections sum to zero or no snapshot exists.
     * For example, 0 schools, 1 Frequent and 0 classes gives a sum of 1, so the view is hidden.
     */
    private void showOrHideEmptyView() {
        if (mClassDetail != null) {
            int scSize = mClassDetail.getSchools() == null ? 0 : mClassDetail.getSchools().size();
            int clsSize = mClassDetail.getClasses() == null ? 0 : mClassDetail.getClasses().size();
            int tclsSize = mClassDetail.getTeachClass() == null ? 0 : mClassDetail.getTeachClass().size();
            int aclsSize = mClassDetail.getAdminClass() == null ? 0 : mClassDetail.getAdminClass().size();
            int fSize = mClassDetail.getmFrequents() == null ? 0 : mClassDetail.getmFrequents().size();
            if (scSize + clsSize + tclsSize + aclsSize + fSize > 0) {
                llEmptyView.setVisibility(View.GONE);
            } else {
                llEmptyView.setVisibility(View.VISIBLE);
            }
        } else {
            llEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示无数据时
     * 更新或接口出错时使用
     */
    private void showOrHideEmptyViewRetry() {
        // Uses the same five-count sum as showOrHideEmptyView, so after a failed refresh the retry
        // view appears only when there is no cached data at all; with cached data the old list
        // simply stays.
        if (mClassDetail != null) {
            int scSize = mClassDetail.getSchools() == null ? 0 : mClassDetail.getSchools().size();
            int clsSize = mClassDetail.getClasses() == null ? 0 : mClassDetail.getClasses().size();
            int frequentSize = mClassDetail.getmFrequents() == null ? 0 : mClassDetail.getmFrequents().size();
            int adminClass = mClassDetail.getAdminClass() == null ? 0 : mClassDetail.getAdminClass().size();
            int teachClass = mClassDetail.getTeachClass() == null ? 0 : mClassDetail.getTeachClass().size();
            if (scSize + clsSize + frequentSize + adminClass + teachClass > 0) {
                llEmptyViewRetry.setVisibility(View.GONE);
            } else {
                llEmptyViewRetry.setVisibility(View.VISIBLE);
            }
        } else {
            llEmptyViewRetry.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The call order is required: the DAOs must exist before loadDataFromDb, data must be loaded
     * before the groups are built, the groups must exist before the adapter is attached, and the
     * adapter must exist before groups can be expanded.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skipped on a re-created view: the existing adapter, listeners and data are reused
        // unchanged.
        if (isFirstInited) {
            setHeadTitle(R.string.navigation_class,rtView);
            initSXExpandableListView();
            initDbDao();
            loadDataFromDb();
            initData();
            initListener();
            setDataToExListView();
            setAdapter();
            expandExListViewAllGroups();
            showOrHideEmptyView();
        }
    }

    /**
     * Runs after initDbDao, because ActivityGift is given mActivityDao.
     */
    private void initData() {
        tvTitle.setText(getString(R.string.cls_spinner_class));
        tvTitle.setVisibility(View.VISIBLE);
        // The guide button stays in the layout as INVISIBLE rather than GONE when no guide URL is
        // known, so the title bar keeps its spacing.
        if (TextUtils.isEmpty(userManager.getGuideUrl())) {
            btnGuide.setVisibility(View.INVISIBLE);
        } else {
            btnGuide.setVisibility(View.VISIBLE);
        }
        mActivityGift = ActivityGift.getInstance(mContext, mActivityDao);
        mActivities = mActivityGift.getActivities();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-evaluated on every resume so the activity menu and red dot follow the latest state in
        // ActivityGift and the saved activity time.
        refreshActivityData();

        // refresh at least once a day
        if (Math.abs(System.currentTimeMillis() - pfAccountManager.getRefreshTime(ClassFragment.class.getName())) > 86400000L) {
            isNeedRefresh = true;
        }
        if (isNeedRefresh) {
            // Uses the same list call as the retry view, so a due refresh goes through the list's
            // refresh flow. The flag is cleared right away so later resumes do not repeat it.
            mListView.onRefreshing();
            isNeedRefresh = false;
        }

        // Runs on every resume so changes made on other screens to the static data are redrawn,
        // and the overridden notify re-expands all groups.
        mSchoolClassLVAdapter.notifyDataSetChanged();
    }

    /**
     * The left title menu is shown only when showActivityIfNeed returns true. Inside it, the red
     * dot depends on comparing the saved activity time through showActivityRedDotIfNeed.
     */
    private void refreshActivityData() {
        boolean isShow = mActivityGift.showActivityIfNeed(mApi);
        if (isShow) {
            String time = pfManager.getActivityTime();
            boolean isVisible = mActivityGift.showActivityRedDotIfNeed(time);
            if (isVisible) {
                ivActivityRedDot.setVisibility(View.VISIBLE);
            } else {
                ivActivityRedDot.setVisibility(View.INVISIBLE);
            }
            rlTitleLeftMenu.setVisibility(View.VISIBLE);
        } else {
            rlTitleLeftMenu.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Pull-to-refresh is enabled and load-more is disabled, which is why onLoadMore has no body.
     * The divider height is half a dp converted to pixels.
     */
    private void initSXExpandableListView() {
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false, "");
        mListView.setChildDivider(new ColorDrawable(getResources().getColor(R.color.listview_divider)));
        mListView.setDividerHeight(DensityUtils.dp2px(mContext, 0.5f));
    }

    /**
     * Serves mSCData as groups and the matching mClassDetail collection as children, with both
     * read live on every call, so changing either requires a notify.
     */
    class SchoolClassLVAdapter extends BaseExpandableListAdapter {
        int iconSideLength;

        public SchoolClassLVAdapter() {
            // 45 dp converted to pixels for the current screen density.
            iconSideLength = DensityUtils.dp2px(mContext, 45f);
        }

        @Override
        public int getGroupCount() {
            return mSCData.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mSCData.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * The group's type picks the collection. Each group was added only when its collection was
         * non-null and non-empty, so the size calls find a list. An unknown type would give 0
         * children.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            int type = getGroupItemType(groupPosition);
            int count = 0;
            switch (type) {
                case TYPE_SCHOOL:
                    count = mClassDetail.getSchools().size();
                    break;
                case TYPE_CLASS:
                    count = mClassDetail.getClasses().size();
                    break;
                case TYPE_FREQUENT:
                    count = mClassDetail.getmFrequents().size();
                    break;
                case TYPE_TEACH_CLASS:
                    count = mClassDetail.getTeachClass().size();
                    break;
                case TYPE_ADMIN_CLASS:
                    count = mClassDetail.getAdminClass().size();
                    break;
            }
            return count;
        }

        /**
         * Every data change is followed by expanding all groups, because group clicks are consumed
         * and nothing else expands a newly added group.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            for (int i = 0; i < mSchoolClassLVAdapter.getGroupCount(); i++) {
                mListView.expandGroup(i);
            }
        }

        /**
         * Same type dispatch as getChildrenCount. A child position beyond the collection's size
         * throws IndexOutOfBoundsException from ArrayList.get.
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            int type = getGroupItemType(groupPosition);
            Object child = null;
            switch (type) {
                case TYPE_SCHOOL:
                    child = mClassDetail.getSchools().get(childPosition);
                    break;
                case TYPE_CLASS:
                    child = mClassDetail.getClasses().get(childPosition);
                    break;
                case TYPE_FREQUENT:
                    child = mClassDetail.getmFrequents().get(childPosition);
                    break;
                case TYPE_TEACH_CLASS:
                    child = mClassDetail.getTeachClass().get(childPosition);
                    break;
                case TYPE_ADMIN_CLASS:
                    child = mClassDetail.getAdminClass().get(childPosition);
                    break;
            }
            return child;
        }

        /**
         * Reads the type straight from the GroupItem field, which the outer class can access even
         * though it is private.
         */
        public int getGroupItemType(int groupPosition) {
            return mSCData.get(groupPosition).type;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Recycles convertView when one is given; the header text is set from the group's string
         * resource on every call so a reused view shows the right title.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.expandable_listview_item_group_school, null);
            }
            TextView tvGroup = (TextView) convertView.findViewById(R.id.tv_group);
            tvGroup.setText(mSCData.get(groupPosition).titleId);

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row stores its looked-up views in a ViewHolder tag, and recycled rows read the
            // holder back, so findViewById runs once per inflated row.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.expandable_listview_item_class, null);
                holder = new ViewHolder();
                holder.ivHeadPortrait = (ImageView) convertView.findViewById(R.id.iv_pic);
                holder.ivAdminIcon = (ImageView) convertView.findViewById(R.id.iv_admin_icon);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvClsNo = (TextView) convertView.findViewById(R.id.tv_cls_no);
                holder.llItemBtm = (LinearLayout) convertView.findViewById(R.id.ll_item_btm);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The bean's runtime class, not the group type, decides how the row is drawn. Each
            // branch sets every visibility it uses, because a recycled row may still hold another
            // kind of row's settings.
            Object mBean = getChild(groupPosition, childPosition);
            // School rows show the school name, a label with the admin name, and a square image
            // loaded by Glide. Both the placeholder and the error image are the default avatar,
            // and the default is also set directly when there is no URL.
            if (mBean instanceof School) {
                holder.llItemBtm.setVisibility(View.VISIBLE);
                School mSchoolBean = (School) mBean;
                holder.tvName.setText(mSchoolBean.getName());
                holder.tvClsNo.setText("管理员  " + mSchoolBean.getAdminName());
                holder.ivAdminIcon.setVisibility(View.GONE);
                String headPortrait = mSchoolBean.getHeadPortrait();
                if (!TextUtils.isEmpty(headPortrait)) {
                    Glide.with(mContext)
                            .load(headPortrait)
                            .placeholder(R.drawable.icon_defaultavatar_square)
                            .error(R.drawable.icon_defaultavatar_square)
                            .crossFade()
                            .into(holder.ivHeadPortrait);
                } else {
                    holder.ivHeadPortrait.setImageResource(R.drawable.icon_defaultavatar_square);
                }
            } else if (mBean instanceof ClassDetailBean.ClassInfo) {
                holder.llItemBtm.setVisibility(View.VISIBLE);
                int type = getGroupItemType(groupPosition);
                ClassDetailBean.ClassInfo mClassBean = (ClassDetailBean.ClassInfo) mBean;
                // The admin badge shows only in a teach-class group for a bean with isAdmin 1. A
                // bean of the same class in another group never shows it, because the group type
                // decides.
                if (type == TYPE_TEACH_CLASS && mClassBean.getIsAdmin() == 1) {
                    holder.ivAdminIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.ivAdminIcon.setVisibility(View.GONE);
                }
                holder.tvName.setText(mClassBean.getTitle());
                // The second line joins a fixed label, the head teacher's name, another label and
                // the class id. Unlike school rows, the image gets the default rounded-corner
                // transform.
                holder.tvClsNo.setText("班主任  " + mClassBean.getAdminName() + "  编号  " + mClassBean.getClassid());
                String headPortrait = mClassBean.getHeadPortrait();
                if (!TextUtils.isEmpty(headPortrait)) {
                    Glide.with(mContext)
                            .load(headPortrait)
                            .placeholder(R.drawable.icon_defaultavatar_square)
                            .error(R.drawable.icon_defaultavatar_square)
                            .bitmapTransform(TransformUtil.getDefaultRoundeCornersTransform(mContext))
                            .crossFade()
                            .into(holder.ivHeadPortrait);
                } else {
                    holder.ivHeadPortrait.setImageResource(R.drawable.icon_defaultavatar_square);
                }
            } else if (mBean instanceof Frequent) {
                holder.llItemBtm.setVisibility(View.GONE);
                holder.ivAdminIcon.setVisibility(View.GONE);
                Frequent mFrequent = (Frequent) mBean;
                holder.tvName.setText(mFrequent.getTitle());
                holder.ivHeadPortrait.setImageResource(R.drawable.icon_default_frequent);
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class ViewHolder {
            ImageView ivHeadPortrait;
            TextView tvName;
            TextView tvClsNo;
            ImageView ivAdminIcon;
            LinearLayout llItemBtm;
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment. what 0
     * carries a parsed ClassDetailBean from a successful refresh; what 1 carries an error after a
     * failed one.
     */
    private Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // The snapshot is replaced and the groups rebuilt before the notify, so the
                // adapter never pairs new groups with old data.
                mClassDetail = (ClassDetailBean) msg.obj;
                generateClassDetailToSCData();
                // The retry view is hidden, then the plain empty view is shown only if the new
                // data has no entries.
                llEmptyViewRetry.setVisibility(View.INVISIBLE);
                showOrHideEmptyView();
                mListView.onRefreshComplete();
                mSchoolClassLVAdapter.notifyDataSetChanged();
                // Writing happens after the redraw and reads the static snapshot set just above,
                // so the tables end up matching what is on screen.
                mApi.execRunnableTask(new Runnable() {
                    @Override
                    public void run() {
                        saveDataToSql();
                    }
                });
            } else if (msg.what == 1) {
                // The toast appears only when the error is a String; other or null payloads still
                // end the refresh without a message.
                if (msg.obj != null && msg.obj instanceof String) {
                    AppManager.toast_Short(mContext, (String) msg.obj);
                }
                // On failure the plain empty view is hidden and showOrHideEmptyViewRetry decides
                // whether the retry view appears, based on the data already held.
                llEmptyView.setVisibility(View.INVISIBLE);
                showOrHideEmptyViewRetry();
                setEmptyViewDesc(rtView, R.string.empty_create_join_class);
                mListView.onRefreshComplete();
            }
        }
    };

    /**
     * Wires the title buttons, child taps, group taps, the refresh callbacks, the guide button and
     * the retry view; runs once during first setup.
     */
    private void initListener() {
        btnTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到活动页面
                Intent it = new Intent(mContext, ActivityPageActivity.class);
                // The activity list is passed as a Serializable or Parcelable extra; the same list
                // is scanned below for its newest time.
                it.putExtra("Activities", mActivities);
                startActivity(it);

                // Clearing the red dot stores the largest create time among the activities, so
                // showActivityRedDotIfNeed can compare against it later. With an empty list, an
                // empty string is saved.
                if (ivActivityRedDot.getVisibility() == View.VISIBLE) {
                    ivActivityRedDot.setVisibility(View.INVISIBLE);
                    String currentMaxTime = "";
                    for (int i = 0; i < mActivities.size(); i++) {
                        Activity mActivity = mActivities.get(i);

                        // TextUtils.isEmpty treats null like empty, so a leading activity without
                        // a time is skipped and the next non-null time becomes the start value.
                        if (TextUtils.isEmpty(currentMaxTime)) {
                            currentMaxTime = mActivity.getCreateTime();
                        } else {
                            // Times are compared as strings with String.compareTo, character by
                            // character. For example, with "0003", "0005" and "0004", the saved
                            // value is "0005".
                            if (mActivity.getCreateTime() != null && mActivity.getCreateTime().compareTo(currentMaxTime) > 0) {
                                currentMaxTime = mActivity.getCreateTime();
                            }
                        }

                    }
                    pfManager.saveActivityTime(currentMaxTime);
                }

            }
        });
        btnTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, OperationClassActivity.class);
                startActivity(it);
            }
        });
        // Returning true marks the group click as handled, so ExpandableListView does not collapse
        // or expand the group and every group stays open.
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The bean comes from the adapter, so it follows the same group-type dispatch used
                // to draw the row.
                Object mBean = mSchoolClassLVAdapter.getChild(groupPosition, childPosition);
                Intent it = new Intent();
                // The school id is converted to a String with "" + before being passed, so the
                // receiver reads a String extra rather than a number.
                if (mBean instanceof School) {
                    School msb = (School) mBean;
                    it.setClass(mContext, SchoolListActivity.class);
                    it.putExtra("SchoolID", "" + msb.getSchoolid());
                    it.putExtra("SchoolName", msb.getName());
                    startActivity(it);
                } else if (mBean instanceof ClassDetailBean.TeachClassInfo) {
                    ClassDetailBean.TeachClassInfo mci = (ClassDetailBean.TeachClassInfo) mBean;
                    it.setClass(mContext, ClassProfileActivity.class);
                    it.putExtra("ClassID", "" + mci.getClassid());
                    it.putExtra("ClassName", mci.getTitle());
                    it.putExtra("KeyGroup", groupPosition);
                    it.putExtra("Position", childPosition);
                    it.putExtra("SchoolTitle", mci.getSchoolTitle());
                    it.putExtra("Type", TYPE_TEACH_CLASS);
                    // IsCreator is true only when isAdmin equals 1. AdminName and HeadPortrait use
                    // "" + so a null becomes the text "null" rather than a missing extra.
                    it.putExtra("IsCreator", mci.getIsAdmin() == 1 ? true : false);
                    it.putExtra("AdminName", "" + mci.getAdminName());
                    it.putExtra("HeadPortrait", "" + mci.getHeadPortrait());
                    startActivity(it);
                } else if (mBean instanceof ClassDetailBean.AdminClassInfo) {
                    ClassDetailBean.AdminClassInfo mci = (ClassDetailBean.AdminClassInfo) mBean;
                    it.setClass(mContext, ClassProfileActivity.class);
                    it.putExtra("ClassID", "" + mci.getClassid());
                    it.putExtra("ClassName", mci.getTitle());
                    it.putExtra("KeyGroup", groupPosition);
                    it.putExtra("Position", childPosition);
                    it.putExtra("SchoolTitle", mci.getSchoolTitle());
                    it.putExtra("Type", TYPE_ADMIN_CLASS);
                    it.putExtra("IsCreator", mci.getIsAdmin() == 1 ? true : false);
                    it.putExtra("AdminName", "" + mci.getAdminName());
                    it.putExtra("HeadPortrait", "" + mci.getHeadPortrait());
                    startActivity(it);
                } else if (mBean instanceof ClassDetailBean.ClassInfo) {
                    ClassDetailBean.ClassInfo mci = (ClassDetailBean.ClassInfo) mBean;
                    it.setClass(mContext, ClassProfileActivity.class);
                    it.putExtra("ClassID", "" + mci.getClassid());
                    it.putExtra("ClassName", mci.getTitle());
                    it.putExtra("KeyGroup", groupPosition);
                    it.putExtra("Position", childPosition);
                    it.putExtra("SchoolTitle", mci.getSchoolTitle());
                    it.putExtra("Type", TYPE_CLASS);
                    it.putExtra("IsCreator", mci.getIsAdmin() == 1 ? true : false);
                    it.putExtra("AdminName", "" + mci.getAdminName());
                    it.putExtra("HeadPortrait", "" + mci.getHeadPortrait());
                    startActivity(it);
                } else if (mBean instanceof Frequent) {
                    Frequent frequent = (Frequent) mBean;
                    it.setClass(mContext, FrequentActivity.class);
                    it.putExtra("Frequent", frequent);
                    startActivity(it);
                }
                // Returning false leaves the click unconsumed, so the list's default child-click
                // handling still runs after the screen is opened.
                return false;
            }
        });
        mListView.setXListViewListener(new XExpandableListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The request is sent with request code 32 and the session id; the success and
                // error listeners below handle the reply.
                mApi.execRequest(32, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(final JSONObject response) {
                                // Parsing is handed to mApi.execRunnableTask, and the result
                                // reaches the UI only through mUIHandler, so views are touched
                                // only from the handler's thread.
                                mApi.execRunnableTask(new Runnable() {
                                    @Override
                                    public void run() {
                                        ClassDetailBean bean = ResponseParser2.parseJSONObjectToClassList(response);
                                        // Only a response code of "1" counts as success, and only
                                        // then is the daily refresh timestamp saved. Any other
                                        // code is reported through message 1 with the bean's
                                        // error.
                                        if ("1".equals(bean.getRespCode())) {
                                            pfAccountManager.saveRefreshTime(System.currentTimeMillis(), ClassFragment.class.getName());
                                            // The handler assigns the static mClassDetail on the
                                            // UI thread, redraws the list, and then starts
                                            // saveDataToSql on a worker so the list does not wait
                                            // for the database writes.
                                            mUIHandler.sendMessage(mUIHandler.obtainMessage(0, bean));
                                        } else {
                                            // Message.obtain reuses a pooled message instead of
                                            // allocating a new one.
                                            Message msg = Message.obtain();
                                            msg.what = 1;
                                            msg.obj = bean.getError();
                                            mUIHandler.sendMessage(msg);
                                        }
                                    }
                                });
                            }
                        },
                        new Response.ErrorListener() {
                            // Volley calls this on the main thread by default. It mirrors the
                            // handler's failure branch but always toasts, using the error's
                            // message.
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                llEmptyView.setVisibility(View.INVISIBLE);
                                showOrHideEmptyViewRetry();
                                setEmptyViewDesc(rtView, R.string.empty_create_join_class);
                                mListView.onRefreshComplete();
                                AppManager.toast_Short(mContext, error.getMessage());
                            }
                        },
                        userManager.getSessionid());
            }

            // Left empty, since load-more was disabled in initSXExpandableListView.
            @Override
            public void onLoadMore() {

            }
        });

        // Opens a web page with the guide URL read at click time, so a URL that changes after
        // setup is still used.
        btnGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(mContext, WebPageActivity.class);
                intent1.putExtra("WebPageUrl", userManager.getGuideUrl());
                intent1.putExtra("WebpageTitle", getString(R.string.setting_new_guide));
                startActivity(intent1);
            }
        });


        // Retry starts the same refresh as a pull, whose result then updates or re-shows this view
        // through the handler.
        llEmptyViewRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListView.onRefreshing();
            }
        });
    }

    /**
     * Used after the first setAdapter; later expansions go through the adapter's overridden
     * notifyDataSetChanged.
     */
    private void expandExListViewAllGroups() {
        for (int i = 0; i < mSchoolClassLVAdapter.getGroupCount(); i++) {
            mListView.expandGroup(i);
        }
    }

    /**
     * Each table is cleared and refilled only when its new collection is non-null and non-empty,
     * so an empty list from the server keeps the rows already stored. Each bulk insert is done in
     * one transaction.
     */
    private void saveDataToSql() {
        if (mClassDetail != null) {
            ArrayList<School> mSchoolList = mClassDetail.getSchools();
            if (mSchoolList != null && mSchoolList.size()>0) {
                mSchoolDao.deleteAll();
                mSchoolDao.insertOrReplaceInTx(mSchoolList);
            }

            ArrayList<ClassDetailBean.ClassInfo> mClassList = mClassDetail.getClasses();
            if (mClassList != null && mClassList.size()>0) {
                mClassDao.deleteAll();
                mClassDao.insertOrReplaceInTx(mClassList);
                // Called after the class rows are written, and only when the class list is
                // non-empty, so kids and relations are saved only for classes present in this
                // response.
                updateClsKidRelationTable(mClassList);
            }

            ArrayList<ClassDetailBean.TeachClassInfo> mTeachClassList = mClassDetail.getTeachClass();
            if (mTeachClassList != null && mTeachClassList.size()>0) {
                mTeachClassDao.deleteAll();
                mTeachClassDao.insertOrReplaceInTx(mTeachClassList);
                updateTeachClsKidRelationTable(mTeachClassList);
            }

            ArrayList<ClassDetailBean.AdminClassInfo> mAdminClassList = mClassDetail.getAdminClass();
            if (mAdminClassList != null && mAdminClassList.size()>0) {
                mAdminClassDao.deleteAll();
                mAdminClassDao.insertOrReplaceInTx(mAdminClassList);
                updateAdminClsKidRelationTable(mAdminClassList);
            }

            ArrayList<Frequent> mFrequentList = mClassDetail.getmFrequents();
            if (mFrequentList != null && mFrequentList.size()>0) {
                mFrequentDao.deleteAll();
                mFrequentDao.insertOrReplaceInTx(mFrequentList);
            }
        }
    }

    /**
     * Stores each class's kids in the child table, then adds a relation for every kid and class
     * pair not already linked. Relations are only added here, never removed, so one kid can stay
     * linked to several classes.
     */
    private void updateClsKidRelationTable(ArrayList<ClassDetailBean.ClassInfo> mList) {
        for (ClassDetailBean.ClassInfo mClsInfo : mList) {
            ArrayList<ChildBean.Child> mKids = mClsInfo.getKids();
            if (mKids != null && mKids.size() > 0) {
                // insertOrReplace means a kid already stored with the same key is overwritten with
                // the newer data rather than duplicated.
                mChildDao.insertOrReplaceInTx(mKids);
                for (ChildBean.Child mKid : mKids) {
                    //不存在关联关系时才插入
                    Query<ClsKidRelation> mQuery = mRelationDao.queryBuilder()
                            .where(ClsKidRelationDao.Properties.Kidid.eq(mKid.getStudentId()),
                                    ClsKidRelationDao.Properties.Classid.eq(mClsInfo.getClassid()))
                            .build();
                    ArrayList<ClsKidRelation> mRelations = (ArrayList<ClsKidRelation>) mQuery.list();
                    // One lookup per kid checks whether that kid and class pair already exists, so
                    // running this again on the same data adds no duplicate links.
                    if (mRelations == null || mRelations.size() <= 0) {
                        // The relation is created with a null id, so the database assigns its key;
                        // only the kid id and class id are given.
                        ClsKidRelation mclsKidRelation = new ClsKidRelation(null, mKid.getStudentId(), mClsInfo.getClassid());
                        mRelationDao.insertOrReplace(mclsKidRelation);
                    }
                }
            }
        }
    }

    /**
     * Same kid and relation write as updateClsKidRelationTable, for the teach-class list.
     */
    private void updateTeachClsKidRelationTable(ArrayList<ClassDetailBean.TeachClassInfo> mList) {
        for (ClassDetailBean.TeachClassInfo mClsInfo : mList) {
            ArrayList<ChildBean.Child> mKids = mClsInfo.getKids();
            if (mKids != null && mKids.size() > 0) {
                mChildDao.insertOrReplaceInTx(mKids);
                for (ChildBean.Child mKid : mKids) {
                    //不存在关联关系时才插入
                    Query<ClsKidRelation> mQuery = mRelationDao.queryBuilder()
                            .where(ClsKidRelationDao.Properties.Kidid.eq(mKid.getStudentId()),
                                    ClsKidRelationDao.Properties.Classid.eq(mClsInfo.getClassid()))
                            .build();
                    ArrayList<ClsKidRelation> mRelations = (ArrayList<ClsKidRelation>) mQuery.list();
                    if (mRelations == null || mRelations.size() <= 0) {
                        ClsKidRelation mclsKidRelation = new ClsKidRelation(null, mKid.getStudentId(), mClsInfo.getClassid());
                        mRelationDao.insertOrReplace(mclsKidRelation);
                    }
                }
            }
        }
    }

    /**
     * Same kid and relation write as updateClsKidRelationTable, for the admin-class list.
     */
    private void updateAdminClsKidRelationTable(ArrayList<ClassDetailBean.AdminClassInfo> mList) {
        for (ClassDetailBean.AdminClassInfo mClsInfo : mList) {
            ArrayList<ChildBean.Child> mKids = mClsInfo.getKids();
            if (mKids != null && mKids.size() > 0) {
                mChildDao.insertOrReplaceInTx(mKids);
                for (ChildBean.Child mKid : mKids) {
                    //不存在关联关系时才插入
                    Query<ClsKidRelation> mQuery = mRelationDao.queryBuilder()
                            .where(ClsKidRelationDao.Properties.Kidid.eq(mKid.getStudentId()),
                                    ClsKidRelationDao.Properties.Classid.eq(mClsInfo.getClassid()))
                            .build();
                    ArrayList<ClsKidRelation> mRelations = (ArrayList<ClsKidRelation>) mQuery.list();
                    if (mRelations == null || mRelations.size() <= 0) {
                        ClsKidRelation mclsKidRelation = new ClsKidRelation(null, mKid.getStudentId(), mClsInfo.getClassid());
                        mRelationDao.insertOrReplace(mclsKidRelation);
                    }
                }
            }
        }
    }
}
