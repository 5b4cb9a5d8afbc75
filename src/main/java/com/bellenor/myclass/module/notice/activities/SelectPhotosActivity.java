/*
 * Lets the user pick up to a limited number of local photos, browse them by group, or take a new
 * photo with the camera, then returns the picks to the calling screen. onCreate restores saved
 * state and reads the earlier picks from the launching Intent into mSelectMap. Each onResume runs
 * a PhotoQuery, and its callback swaps in the photo lists that both adapters read. The grid
 * adapter toggles entries in mSelectMap while enforcing the limit, and the list adapter switches
 * between groups through currentType. Camera shots go to MediaStore and DealPhotoActivity, and
 * that screen's result is passed straight back.
 */
package com.bellenor.myclass.module.notice.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bellenor.myclass.AppConfig;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.transform.RoundedCornersTransformation;
import com.bellenor.myclass.configsupport.ImageConfigs;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.PhotoBean;
import com.bellenor.myclass.module.rongbo.helper.PhotoQuery;
import com.bellenor.myclass.module.rongbo.model.PhotoCheck;
import com.bellenor.myclass.module.setting.activities.DealPhotoActivity;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.util.DeviceUtils;
import com.bellenor.myclass.view.CheckImageView;
import com.bellenor.myclass.view.TagDumpImageView;
import com.bellenor.myclass.yxt.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择图片
 */
public class SelectPhotosActivity extends BaseActivity implements View.OnClickListener {

    private ListView lvPhotoTypes;
    private Button btnSelectType;
    private GridView gv;
    private RelativeLayout rlContent;
    private Button btnTitleRight;

    /**
     * Photos of each group, keyed by the group name held in mPhotoTypes; it is replaced whole by
     * each query result.
     */
    private HashMap<String, ArrayList<PhotoBean>> mGroupMap = new HashMap<>();
    /**
     * Every photo. Index 0 is the slot the grid draws as the camera tile, so real photos start at
     * index 1 and size > 1 means at least one exists.
     */
    private ArrayList<PhotoBean> mAllPhotos = new ArrayList<>();
    private ProgressDialog mDialog;
    /**
     * Selection state keyed by file path. A path counts as selected only if its value is non-null
     * and isHasChecked() is true; unchecking stores null instead of removing the key.
     */
    private HashMap<String, PhotoCheck> mSelectMap = new HashMap<>();
    /**
     * Group names whose index is aligned with currentType; index 0 is the "all photos" entry that
     * maps to mAllPhotos instead of mGroupMap.
     */
    private ArrayList<String> mPhotoTypes = new ArrayList<>();
    /**
     * Path to media id, used by getSelectedPhotos to fill each returned bean's id.
     */
    private HashMap<String, String> mPhotosMap = new HashMap<>();

    /**
     * Position in mPhotoTypes of the group now shown; both adapters read it to decide the camera
     * tile and the selection mark.
     */
    private int currentType = 0;
    private PhotoTypeListViewAdapter mListViewAdapter;
    /**
     * Target file of the pending camera capture; it is saved in onSaveInstanceState so
     * onActivityResult can still find it after the activity is recreated.
     */
    private String mCameraImagePath = null;
    private String mostChoose;
    private String photo;
    LayoutInflater mInflater;
    /**
     * Upper limit on picks, from the "AllwoMaxNums" extra (default 9); the usable quota is maxNums
     * - index.
     */
    private int maxNums;
    private PhotoQuery photoQuery;
    private int width;
    private int imageWidth;
    private int index;//删除的图片个数
    private ArrayList<PhotoBean> selectedPhotos;//上次已选中的图片


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved state is applied before any view or intent read, so initSelectedPhotos sees the
        // restored limit through the Intent.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            onBundleNotEmpty(savedInstanceState);
        setContentView(R.layout.activity_photot_select);
        mInflater = LayoutInflater.from(mContext);
        findviews();
        onBack();
        // Must run before initSelectedPhotos: it disables the button and resets its text, which
        // initSelectedPhotos then overrides when there are earlier picks.
        onTitleRight(this);
        initConfigs();
        // Creates photoQuery, so it has to precede initListener, which registers the query
        // callback, and onResume, which starts the query.
        initData();
        initSelectedPhotos();
        initGridView();
        initListView();
        initListener();
    }


    private void findviews() {
        lvPhotoTypes = (ListView) findViewById(R.id.lv_photo_types);
        btnSelectType = (Button) findViewById(R.id.btn_select_type);
        rlContent = (RelativeLayout) findViewById(R.id.rl_content);
        gv = (GridView) findViewById(R.id.gv);
        btnTitleRight = (Button) findViewById(R.id.title_right);

    }

    private void initConfigs() {
        mostChoose = getString(R.string.the_most_can_choose);
        photo = getString(R.string.the_photo);
        width = DeviceUtils.getDeviceWidth(mContext);
        imageWidth = ImageConfigs.getImageWidth(mContext, ImageConfigs.IMAGEWIDTH.SC_WIDTH_1X4);

    }

    /**
     * Reads the limit, the deducted count and the earlier picks from the Intent, marks each pick
     * with a non-empty path as selected, and sets the done button from the count. Example: maxNums
     * 9, index 2 and three earlier picks give an enabled button showing "(3/7)".
     */
    private void initSelectedPhotos() {//初始化选中的图片集合
        maxNums = getIntent().getIntExtra("AllwoMaxNums", 9);
        index = getIntent().getIntExtra("Index", 0);
        selectedPhotos = (ArrayList<PhotoBean>) getIntent().getSerializableExtra("List");
        if (selectedPhotos == null) {
            selectedPhotos = new ArrayList<>();
        }
        for (PhotoBean mBean : selectedPhotos) {
            if (!TextUtils.isEmpty(mBean.getPath())) {
                // Keeps the network flag, last URL, thumbnail and info id so getSelectedPhotos can
                // rebuild the same bean later; entries without a path are dropped because the path
                // is the key.
                mSelectMap.put(mBean.getPath(), new PhotoCheck(true, mBean.getCheckTime(), mBean.isFromNet(), mBean.getLastUrl(), mBean.getThumbnail(), mBean.getInfoid()));//存入已选中的图片
            }
        }
        int size = mSelectMap.size();
        if (size > 0) {
            // The quota left for this screen; the same difference is the limit checked in
            // performCheckPhoto.
            int denominator = maxNums - index;
            btnTitleRight.setEnabled(true);
            btnTitleRight.setText(getString(R.string.photo_select_commpleted) + "(" + size + "/" + denominator + ")");
        } else {
            btnTitleRight.setEnabled(false);
            btnTitleRight.setText(getString(R.string.photo_select_commpleted));
        }
    }


    private void onBundleNotEmpty(Bundle savedInstanceState) {
        getIntent().putExtra("AllwoMaxNums", savedInstanceState.getInt("AllwoMaxNums", maxNums));
        mCameraImagePath = savedInstanceState.getString("CameraImagePath");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the limit and the camera path so a recreated activity can restore both through
        // onBundleNotEmpty.
        outState.putInt("AllwoMaxNums", maxNums);
        outState.putString("CameraImagePath", mCameraImagePath);
        super.onSaveInstanceState(outState);
    }


    private void onTitleRight(View.OnClickListener mClickListener) {
        btnTitleRight.setVisibility(View.VISIBLE);
        btnTitleRight.setText(getString(R.string.photo_select_commpleted));
        btnTitleRight.setOnClickListener(mClickListener);
        btnTitleRight.setEnabled(false);
    }

    private void initListView() {
        mListViewAdapter = new PhotoTypeListViewAdapter();
        lvPhotoTypes.setAdapter(mListViewAdapter);

    }

    private void initListener() {
        // Toggles the group panel between VISIBLE and INVISIBLE on each press.
        btnSelectType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (rlContent.getVisibility() == View.VISIBLE) {
                    rlContent.setVisibility(View.INVISIBLE);
                } else {
                    rlContent.setVisibility(View.VISIBLE);
                }
            }
        });
        lvPhotoTypes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the group already shown only closes the panel and keeps the grid's
                // contents.
                if (currentType == position) {
                    rlContent.setVisibility(View.INVISIBLE);
                } else {
                    currentType = position;
                    if (currentType == 0) {
                        // Group 0 is the full list, which keeps the camera tile at position 0.
                        mGridViewAdapter.setBeans(mAllPhotos);
                    } else {
                        mGridViewAdapter.setBeans(mGroupMap.get(mPhotoTypes.get(currentType)));

                    }
                    {
                        // The list is refreshed too so its check mark moves to the new position,
                        // and the button takes the new group's name.
                        mListViewAdapter.notifyDataSetChanged();
                        mGridViewAdapter.notifyDataSetChanged();
                        rlContent.setVisibility(View.INVISIBLE);
                        btnSelectType.setText(mPhotoTypes.get(currentType));
                    }

                }

            }
        });
        // Tapping the panel area itself is handled in onClick under R.id.rl_content.
        rlContent.setOnClickListener(this);
        // Runs after each query started in onResume; the fields are replaced by the callback's own
        // collections instead of being filled in place.
        photoQuery.setOnQueryCallback(new PhotoQuery.OnQueryCallback() {
            @Override
            public void onQueryResult(HashMap<String, ArrayList<PhotoBean>> mGroupMap, HashMap<String, String> mPhotosMap, ArrayList<String> mPhotoTypes, ArrayList<PhotoBean> mAllPhotos) {
                SelectPhotosActivity.this.mGroupMap = mGroupMap;
                SelectPhotosActivity.this.mPhotosMap = mPhotosMap;
                SelectPhotosActivity.this.mPhotoTypes = mPhotoTypes;
                SelectPhotosActivity.this.mAllPhotos = mAllPhotos;
                // A non-zero position may point at another group after a rescan, so the group is
                // found again by the name on the button; if the name is not found, -1 falls back
                // to 0 and the button is renamed to the first group.
                if (currentType != 0) {
                    int newType = mPhotoTypes.indexOf(btnSelectType.getText().toString());
                    currentType = newType > 0 ? newType : 0;
                    if (currentType == 0 && !mPhotoTypes.isEmpty()) {
                        btnSelectType.setText(mPhotoTypes.get(0));
                    }
                }
                if (currentType == 0) {
                    mGridViewAdapter.setBeans(mAllPhotos);
                } else {
                    mGridViewAdapter.setBeans(mGroupMap.get(mPhotoTypes.get(currentType)));
                }
                mGridViewAdapter.notifyDataSetChanged();
                mListViewAdapter.notifyDataSetChanged();
                // Dismisses the progress dialog only if one is showing; nothing else in this class
                // assigns mDialog.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                System.gc();

            }

        });

    }

    private PhotoGridViewAdapter mGridViewAdapter;

    private void initGridView() {
        // Starts on the full list; it is replaced as soon as the first query result arrives.
        mGridViewAdapter = new PhotoGridViewAdapter(mAllPhotos);
        gv.setAdapter(mGridViewAdapter);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-queries on every resume, so photos added while away, such as a new camera shot,
        // appear when the user returns.
        photoQuery.queryImgs(this, true);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_right:
                // Returns the current picks under the "photos" extra with RESULT_OK and closes the
                // screen.
                ArrayList<PhotoBean> mSelectedPhotos = getSelectedPhotos();
                Intent it = new Intent();
                it.putExtra("photos", mSelectedPhotos);
                setResult(Activity.RESULT_OK, it);
                finish();

                break;
            case R.id.rl_content:
                // A tap on the open panel hides it with GONE; it reopens here only when at least
                // one real photo exists besides slot 0.
                if (rlContent.getVisibility() == View.VISIBLE) {
                    rlContent.setVisibility(View.GONE);

                } else {
                    if (mAllPhotos.size() > 1) {
                        rlContent.setVisibility(View.VISIBLE);

                    }
                }

                break;

        }
    }

    /**
     * Rebuilds one PhotoBean per selected path from the data saved in its PhotoCheck. The id comes
     * from mPhotosMap and is null for a path the last query did not return, for example a network
     * photo. The order follows HashMap iteration, not the order of picking.
     */
    private ArrayList<PhotoBean> getSelectedPhotos() {
        ArrayList<PhotoBean> mBeans = new ArrayList<>();
        for (String picPath : mSelectMap.keySet()) {
            PhotoCheck photoCheck = mSelectMap.get(picPath);
            if (photoCheck != null && photoCheck.isHasChecked()) {
                String picId = mPhotosMap.get(picPath);
                PhotoBean bean = new PhotoBean(picId, picPath, photoCheck.getInfoid(), photoCheck.getLastUrl());
                bean.setCheckTime(photoCheck.getCheckTime());
                bean.setFromNet(photoCheck.isFromNet());
                bean.setThumbnail(photoCheck.getThumbnail());
                mBeans.add(bean);
            }

        }
        return mBeans;
    }

    /**
     * 将照相后的图片保存到系统相册
     *
     * @param imageFile
     */
    private void insertRecordsIntoMediaStore(File imageFile) {
        // Capacity 6 matches the six values written below.
        ContentValues newValues = new ContentValues(6);
        String title = getPackageName() + getString(R.string.pkg_pic);
        newValues.put(MediaStore.Images.Media.TITLE, title);
        newValues.put(MediaStore.Images.Media.DISPLAY_NAME, imageFile.getName());
        newValues.put(MediaStore.Images.Media.DATA, imageFile.getPath());
        // MediaStore stores this column in seconds, hence the division of the millisecond clock by
        // 1000.
        newValues.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        newValues.put(MediaStore.Images.Media.SIZE, imageFile.length());
        newValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Registers the JPEG in the shared image table so the next query, and other gallery apps,
        // list the new shot.
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, newValues);

    }

    private void initData() {
        photoQuery = new PhotoQuery();
    }

    /**
     * Counts only paths whose entry is non-null and checked; keys left with a null value after
     * unchecking are skipped.
     */
    private int getSelectedNums() {
        int sumCount = 0;
        for (String key : mSelectMap.keySet()) {
            PhotoCheck photoCheck = mSelectMap.get(key);
            if (photoCheck != null && photoCheck.isHasChecked()) {
                sumCount++;
            }

        }
        return sumCount;
    }

    /**
     * 设置缩放动画
     *
     * @param view
     */
    private void addAnimation(View view) {
        // Fourteen keyframes grow the view from half size to 1.3 and settle it back to 1.0, played
        // on both axes together over 150 ms as a pop when a photo is picked.
        float[] vaules = new float[]{0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f};
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", vaules), ObjectAnimator.ofFloat(view, "scaleY", vaules));
        set.setDuration(150).start();

    }

    /**
     * 适配器：图片路径，显示一张图片，或者拍照功能按钮
     */
    class PhotoGridViewAdapter extends BaseAdapter {

        private ArrayList<PhotoBean> beans;
        /**
         * Side of each grid cell: a third of the screen width minus 22dp of gaps. Example: 1080 px
         * wide at density 3 gives (1080 - 66) / 3 = 338 px.
         */
        private int imgSideLength;
        private Point mPoint = new Point(0, 0);

        public PhotoGridViewAdapter(ArrayList<PhotoBean> beans) {
            this.beans = beans;
            imgSideLength = (width - DensityUtils.dp2px(mContext, 22)) / 3;
            mPoint.set(imageWidth, imageWidth);
        }


        public ArrayList<PhotoBean> getBeans() {
            return beans;
        }

        public void setBeans(ArrayList<PhotoBean> beans) {
            this.beans = beans;
        }

        @Override
        public int getCount() {
            // A group missing from mGroupMap yields a null list, which shows as an empty grid
            // instead of crashing.
            return beans == null ? 0 : beans.size();
        }

        @Override
        public Object getItem(int position) {
            return beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder is stored under the R.string.app_name key, and each bind resets the
            // background, scale type, checkbox visibility and listeners, because a recycled cell
            // may have been the camera tile or another photo.
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.gridview_item_photo_select, null);
                holder = new ViewHolder();
                holder.box = (CheckImageView) convertView.findViewById(R.id.cb);
                holder.iv = (TagDumpImageView) convertView.findViewById(R.id.iv_pic);
                holder.iv.setLayoutParams(new RelativeLayout.LayoutParams(imgSideLength, imgSideLength));
                holder.parent = (RelativeLayout) convertView.findViewById(R.id.rl);
                holder.rlAll = (RelativeLayout) convertView.findViewById(R.id.rl_bradge_line);
                convertView.setTag(R.string.app_name, holder);

            } else {
                holder = (ViewHolder) convertView.getTag(R.string.app_name);
            }
            // Only the full list starts with the camera tile; in a group, position 0 is an
            // ordinary photo.
            if (currentType == 0 && position == 0) {
                // An empty tag clears the cell's earlier path so an image meant for that earlier
                // path is not kept for this tile.
                holder.iv.setIvTag("");
                holder.iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.iv.setImageResource(R.drawable.selector_btn_camera);
                holder.rlAll.setBackgroundColor(getResources().getColor(
                        R.color.main_green));
                holder.parent.setBackgroundColor(getResources().getColor(
                        R.color.main_green));
            } else {
                holder.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.rlAll.setBackgroundColor(getResources().getColor(
                        R.color.default_photo_item_line));
                holder.parent.setBackgroundColor(getResources().getColor(
                        R.color.default_photo_bg));
            }
            if (currentType == 0 && position == 0) {
                holder.box.setVisibility(View.INVISIBLE);
                holder.iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // Each capture gets a file name from the current millisecond time in the
                        // photo cache folder.
                        mCameraImagePath = AppConfig.photo_cache_url + File.separator
                                + System.currentTimeMillis() + ".jpg";
                        File path = new File(mCameraImagePath);
                        // The folder is created only when the target file is absent; mkdirs also
                        // creates missing parent folders.
                        if (!path.exists()) {
                            File pathDir = new File(AppConfig.photo_cache_url);
                            pathDir.mkdirs();
                        }
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(path));
                        // Request code 1 marks a camera capture in onActivityResult.
                        startActivityForResult(intent, 1);
                    }
                });

            } else {
                holder.box.setVisibility(View.VISIBLE);
                final PhotoBean mBean = beans.get(position);
                // The checkbox and the image both toggle the same pick, so either tap goes through
                // performCheckPhoto with this cell's bean.
                holder.box.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        performCheckPhoto((CheckImageView) v, mBean);
                    }

                    ;
                });
                final CheckImageView checkImageView = holder.box;
                holder.iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        performCheckPhoto(checkImageView, mBean);
                    }

                    ;
                });
                // The checked state comes only from mSelectMap, so recycled cells show the right
                // state; a missing key or a null value both mean unchecked.
                holder.box
                        .setChecked(mSelectMap.containsKey(mBean.getPath()) ? (mSelectMap
                                .get(mBean.getPath()) == null ? false
                                : mSelectMap.get(mBean.getPath())
                                .isHasChecked()) : false);

                final String path = mBean.getPath();
                holder.iv
                        .setOnImageSetCallbackListener(new TagDumpImageView.OnImageSetCallbackListener() {

                            @Override
                            public boolean onImageSetEnable(TagDumpImageView iv) {
                                String tag = iv.getIvTag();
                                return TextUtils.isEmpty(path) ? true : path
                                        .equals(tag);
                            }
                        });
                // Photos without a path show the default picture and start no load.
                if (!TextUtils.isEmpty(path)) {
                    holder.iv.setIvTag(path);
                    Glide.with(mContext)
                            .load(path)
                        .placeholder(R.drawable.default_photo)
                        .error(R.drawable.default_photo)
                        .crossFade()
                        .into(holder.iv);
                } else {
                    holder.iv.setImageResource(R.drawable.default_photo);
                }

            }

            return convertView;
        }

        /**
         * 点击选框，用来选择或取消选择图片
         *
         * @param v
         * @param mBean
         */
        private void performCheckPhoto(CheckImageView v, PhotoBean mBean) {
            // Checks the limit first: adding is refused with a toast once the count reaches
            // maxNums - index, while removing is always allowed. Example: quota 7 with 7 picked
            // rejects an eighth pick, but with 6 picked the pick goes through and the button reads
            // "(7/7)".
            CheckImageView imv = v;
            boolean isChecked = imv.getIsChecked();
            int mSelectedNums = getSelectedNums();
            if (mSelectedNums >= maxNums - index && !isChecked) {
                AppManager.toast_Short(mContext, mostChoose
                        + (maxNums - index) + photo
                );
            } else {
                if (!isChecked) {
                    // The local count is updated by hand because mSelectMap has not changed yet at
                    // this point.
                    mSelectedNums += 1;
                } else {
                    mSelectedNums -= 1;
                }
                imv.setChecked(!isChecked);

                // Reads the map before it is updated, so the pop animation runs only when a photo
                // goes from not selected to selected.
                if (!mSelectMap.containsKey(mBean.getPath())
                        || mSelectMap.get(mBean.getPath()) == null
                        || !mSelectMap.get(mBean.getPath())
                        .isHasChecked()) {
                    addAnimation(imv);
                }

                if (isChecked) {
                    mSelectMap.put(mBean.getPath(), null);

                } else {
                    // A new pick is a local photo stamped with the current time; any network data
                    // from earlier picks is not kept for a photo picked again.
                    mSelectMap.put(mBean.getPath(), new PhotoCheck(!isChecked,
                            System.currentTimeMillis(), false, ""));
                }
                // With zero picks the done button is disabled so an empty result cannot be
                // returned.
                if (mSelectedNums == 0) {
                    btnTitleRight.setEnabled(false);
                    btnTitleRight.setText(getString(R.string.photo_select_commpleted));
                } else {
                    btnTitleRight.setEnabled(true);
                    int denominator = maxNums - index;
                    if (isChecked) {
                        btnTitleRight.setText(getString(R.string.photo_select_commpleted) + "(" + mSelectedNums + "/" + denominator + ")");
                    }
                    btnTitleRight.setText(getString(R.string.photo_select_commpleted) + "(" + mSelectedNums + "/" + denominator + ")");
                }

            }

        }

        /**
         * Cached child views of one grid cell, kept on the cell under the R.string.app_name tag.
         */
        class ViewHolder {
            CheckImageView box;
            TagDumpImageView iv;
            RelativeLayout parent;
            RelativeLayout rlAll;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a capture the file is registered in MediaStore and passed to DealPhotoActivity
        // with request code 2; a cancelled capture or other result code does nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {// 拍照
            Intent it = new Intent(this, DealPhotoActivity.class);
            it.putExtra("imagePath", mCameraImagePath);
            // Skips the MediaStore insert when no camera path was recorded, though
            // DealPhotoActivity is still started.
            if (!TextUtils.isEmpty(mCameraImagePath)) {
                insertRecordsIntoMediaStore(new File(mCameraImagePath)); // 将拍照后的图片保存到系统数据库
            }
            startActivityForResult(it, 2);

        } else if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            // The edited photo's result Intent is passed back unchanged as this screen's result,
            // skipping the grid selection.
            setResult(Activity.RESULT_OK, data);
            finish();
        }

    }

    class PhotoTypeListViewAdapter extends BaseAdapter {

        private Point mPoint = new Point(0, 0);

        public PhotoTypeListViewAdapter() {
            mPoint.set(imageWidth, imageWidth);

        }

        @Override
        public int getCount() {
            // A null group list shows an empty panel.
            return mPhotoTypes == null ? 0 : mPhotoTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return mPhotoTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_photo_types,
                        null);
                holder = new ViewHolder();
                holder.ivTopPhoto = (TagDumpImageView) convertView
                        .findViewById(R.id.iv_photo);
                holder.tvPkgFileName = (TextView) convertView
                        .findViewById(R.id.tv_name);
                holder.ivSelected = (ImageView) convertView
                        .findViewById(R.id.iv_select);
                holder.tvPhotosSize = (TextView) convertView
                        .findViewById(R.id.tv_photo_num);
                convertView.setTag(R.string.app_name, holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.string.app_name);
                // A recycled row first gets the default picture so the previous group's cover is
                // not shown while the new one loads.
                holder.ivTopPhoto.setImageResource(R.drawable.default_photo);
            }
            String key = mPhotoTypes.get(position);
            holder.tvPkgFileName.setText(key);
            if (currentType == position) {
                holder.ivSelected.setVisibility(View.VISIBLE);
            } else {
                holder.ivSelected.setVisibility(View.INVISIBLE);
            }
            PhotoBean mBean;
            // The "all photos" row uses the first real photo, index 1, as its cover and hides the
            // count.
            if (position == 0 && mAllPhotos.size() > 1) {
                mBean = mAllPhotos.get(1);
                holder.tvPhotosSize.setVisibility(View.INVISIBLE);

            } else if (position == 0 && mAllPhotos.size() <= 1) {
                // With no real photos the row keeps the default picture, and the empty tag turns
                // away any load still targeting this row.
                holder.ivTopPhoto.setIvTag("");
                return convertView;

            } else {
                // Other rows show the group's first photo as cover and its size as the count; this
                // expects every name in mPhotoTypes beyond 0 to have a non-empty list in
                // mGroupMap.
                mBean = mGroupMap.get(key).get(0);
                holder.tvPhotosSize.setVisibility(View.VISIBLE);
                holder.tvPhotosSize.setText(mGroupMap.get(key).size() + "张");
            }
            final String path = mBean.getPath();
            holder.ivTopPhoto
                    .setOnImageSetCallbackListener(new TagDumpImageView.OnImageSetCallbackListener() {
                        @Override
                        public boolean onImageSetEnable(TagDumpImageView iv) {
                            String tag = iv.getIvTag();
                            return TextUtils.isEmpty(path) ? true : path
                                    .equals(tag);
                        }
                    });

            if (!TextUtils.isEmpty(path)) {
                holder.ivTopPhoto.setIvTag(path);
                // The rounded-corner transform is built with zero for both of its numeric
                // arguments.
                Glide.with(mContext)
                        .load(mBean.getPath())
                        .placeholder(R.drawable.default_photo)
                        .error(R.drawable.default_photo)
                        .bitmapTransform(new RoundedCornersTransformation(mContext, 0, 0))
                        .crossFade()
                        .into(holder.ivTopPhoto);
            } else {
                holder.ivTopPhoto
                        .setImageResource(R.drawable.default_photo);
            }
            return convertView;
        }

        /**
         * Cached child views of one group row, stored under the same R.string.app_name tag key.
         */
        class ViewHolder {
            TagDumpImageView ivTopPhoto;
            TextView tvPkgFileName;
            TextView tvPhotosSize;
            ImageView ivSelected;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog still showing so the window is not leaked after the activity is gone.
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
        mDialog = null;
        // After a query these fields hold the collections handed in by the callback, so clearing
        // them empties those same objects.
        mGroupMap.clear();
        mAllPhotos.clear();
        mPhotosMap.clear();
        mPhotoTypes.clear();
        mSelectMap.clear();

    }

}
