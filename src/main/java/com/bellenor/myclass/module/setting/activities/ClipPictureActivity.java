/*
 * Loads the image named by the "path" extra, shrinking it by sampling and rotating it when
 * BitmapUtils reports a positive angle, then centres it and fits it in the image view. One finger
 * drags the image and two fingers pinch-zoom it, both by editing the shared Matrix. On save it
 * screenshots the whole window, cuts out the square under the clip frame, shrinks it to at most
 * 600x600, and returns JPEG bytes under "BitmapAry" with RESULT_OK. Bar and header heights are
 * read only after layout, so they feed both the first placement and the crop offset. finish()
 * recycles the bitmaps it holds.
 */
package com.bellenor.myclass.module.setting.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.util.BitmapUtils;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.util.DeviceUtils;
import com.bellenor.myclass.view.ClipView;
import com.bellenor.myclass.yxt.R;

import java.io.ByteArrayOutputStream;

import roboguice.inject.InjectView;

/**
 * 截取图片：拖动、缩放后按截取框裁剪。
 */
public class ClipPictureActivity extends BaseActivity implements
        OnTouchListener, android.view.View.OnClickListener {

    @InjectView(R.id.src_pic)
    ImageView srcPic;

    @InjectView(R.id.title_text)
    TextView tvTitle; // 标题
    @InjectView(R.id.title_right)
    Button btnSave; // 确定按钮
    /**
     * matrix is the live transform on srcPic; savedMatrix is a snapshot taken when each gesture
     * starts, so every move event rebuilds from it instead of compounding small steps.
     */
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();

    /**
     * DRAG begins on the first finger down, ZOOM when a second finger lands more than 10 px from
     * the first, and NONE when any finger lifts.
     */
    int mode = NONE;
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    /**
     * Target size for both decode sampling and the final crop; a larger crop is scaled down to fit
     * inside it.
     */
    int requestWidth = 600;
    int requestHeight = 600;

    @InjectView(R.id.clipview)
    ClipView clipview;
    Bitmap bmBg;
    @InjectView(R.id.common_head)
    LinearLayout llHeadLayout;
    /**
     * These heights are subtracted from the screen height to get the image area, and added back to
     * find the clip frame inside a full-window screenshot.
     */
    int llHeadHeight = 0;

    int srcPicWidth = 0;
    int srcPicHeight = 0;

    /**
     * start is the finger position when DRAG began; mid and oldDist are the pinch centre and
     * finger distance when ZOOM began.
     */
    PointF start = new PointF();
    PointF mid = new PointF();
    float oldDist = 1f;

    int screenWidth;
    int screenHeight;

    private Bitmap fianBitmap;

    int statusBarHeight = 0;
    int titleBarHeight = 0;
    private Bitmap screenShoot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_picture);
        onBack(this);
        onTitle();
        initData();
        srcPic.setOnTouchListener(this);
        btnSave.setOnClickListener(this);

        final String path = getIntent().getStringExtra("path");
        // Posting waits until srcPic is laid out, so measured heights and the decor view's visible
        // frame are valid.
        srcPic.post(new Runnable() {
            @Override
            public void run() {
                getBarHeight();
                initCenterLocation(path);
            }
        });
    }

    private void initData() {
        DeviceUtils.getDeviceWidth(mContext);
    }


    private void onTitle() {
        tvTitle.setText(R.string.photo_clip);
        tvTitle.setVisibility(View.VISIBLE);
        btnSave.setText(R.string.save);
        btnSave.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Two-pass decode: the first pass reads only the dimensions and the second decodes with the
     * computed sample size; it yields null if BitmapFactory cannot decode the file.
     */
    private Bitmap resizeBitmap(String bmUrl, int requestWidth, int requestHeight) {
        Options decodeOptions = new Options();
        decodeOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(bmUrl, decodeOptions);
        decodeOptions.inSampleSize = computeScale(decodeOptions, requestWidth, requestHeight);
        decodeOptions.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeFile(bmUrl, decodeOptions);
        return bm;
    }

    /**
     * After the sampled decode, outWidth and outHeight hold the decoded size, so the rotation
     * covers the whole sampled bitmap.
     */
    private Bitmap resizeBitmap(String bmUrl, int requestWidth, int requestHeight, int rotate) {
        Options decodeOptions = new Options();
        decodeOptions.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(bmUrl, decodeOptions);
        decodeOptions.inSampleSize = computeScale(decodeOptions, requestWidth, requestHeight);
        decodeOptions.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeFile(bmUrl, decodeOptions);
        if (bm == null) {
            return null;
        }

        Matrix matrix = new Matrix();
        matrix.setRotate(rotate);
        Bitmap rotateBitmap = Bitmap.createBitmap(bm, 0, 0, decodeOptions.outWidth, decodeOptions.outHeight, matrix, true);
        // createBitmap may hand back the source itself for an identity transform, so the source is
        // recycled only when a new bitmap was made.
        if (rotateBitmap != null && rotateBitmap != bm) {
            bm.recycle();
            bm = rotateBitmap;
        }
        return bm;
    }

    /**
     * Yields 1 when either request is 0 or the image already fits. Otherwise the sides are swapped
     * so the shorter one is compared with requestWidth, and the smaller rounded ratio wins. For
     * example, 3000x2000 against 600x600 becomes 2000x3000, giving round(3.33)=3 and 5, so 3. A
     * very narrow image can round to 0, which BitmapFactory treats as 1.
     */
    private int computeScale(Options options, int requestWidth, int requestHeight) {
        int scale = 1;
        if (requestWidth != 0 && requestHeight != 0) {
            int bitmapWidth = options.outWidth;
            int bitmapHeight = options.outHeight;
            boolean needSample = (bitmapWidth > requestWidth || bitmapHeight > requestHeight);

            if (needSample) {
                if (bitmapWidth > bitmapHeight) {
                    // 交换数值强制width垂直height
                    int _temp = bitmapWidth;
                    bitmapWidth = bitmapHeight;
                    bitmapHeight = _temp;
                }

                int _scaleWidth = Math.round(((float) bitmapWidth / requestWidth));
                int _scaleHeight = Math.round(((float) bitmapHeight / requestHeight));

                scale = _scaleWidth <= _scaleHeight ? _scaleWidth : _scaleHeight;
            }
        }

        return scale;
    }

    private void initCenterLocation(String path) {
        int rotate = BitmapUtils.getReBackRotate(path);
        if (rotate > 0) {
            bmBg = resizeBitmap(path, requestWidth, requestHeight, rotate);
        } else {
            bmBg = resizeBitmap(path, requestWidth, requestHeight);
        }
        // The bitmap is set before the null check, so a failed load leaves the view empty and only
        // shows a toast.
        srcPic.setImageBitmap(bmBg);

        if (bmBg == null) {
            AppManager.toast_Short(mContext, R.string.load_pic_failed);
        } else {
            int width = bmBg.getWidth();
            int height = bmBg.getHeight();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            // The dp value is overwritten at once by the measured header height.
            llHeadHeight = DensityUtils.dp2px(mContext, 44.0f);
            llHeadHeight = llHeadLayout.getMeasuredHeight();

            srcPicWidth = screenWidth;
            // For example, a 1920 px screen with a 63 px status bar, no title bar and a 132 px
            // header leaves 1725 px of height.
            srcPicHeight = screenHeight
                    - titleBarHeight
                    - statusBarHeight
                    - llHeadHeight;
            Matrix initialMatrix = new Matrix();  //先复制初试矩阵，再用复制的矩阵 进行后续操作
            // Centres the bitmap in the area: a 600 px wide bitmap in a 1080 px area starts at
            // x=240.
            int startX = srcPicWidth / 2 - width / 2;
            int startY = srcPicHeight / 2 - height / 2;
            initialMatrix.postTranslate(startX, startY);
            matrix.set(initialMatrix);
            srcPic.setImageMatrix(initialMatrix);

            // 缩放图片适应 截取框
            float rate = getFitRate(width, srcPicWidth, height, srcPicHeight);
            if (rate != 1.0f) {
                initialMatrix.postScale(rate, rate, srcPicWidth / 2, srcPicHeight / 2);//第三个参数是将缩放中心点设为灰色框中心
                matrix.set(initialMatrix);
                srcPic.setImageMatrix(initialMatrix);
            }
        }
    }

    private float getFitRate(int bmWidth, int width, int bmHeight, int height) {
        float rateWidth = width / (float) bmWidth;
        float rateHeight = height / (float) bmHeight;

        return rateWidth < rateHeight ? rateWidth : rateHeight;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        // Masking removes the pointer index bits, so second-finger events match
        // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: // 按下
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN: // 多点
                oldDist = spacing(event);
                // Requiring more than 10 px keeps oldDist well above zero, since it later divides
                // newDist.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);//求两个touch的中点
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_UP: // 抬起
            // Lifting any finger ends the gesture; the finger still down does not drag again until
            // a fresh ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE: // 移动
                if (mode == DRAG) { // 拖动
                    // Reapplies the total offset since ACTION_DOWN to the snapshot, so rounding
                    // does not build up across moves.
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY()
                            - start.y);
                } else if (mode == ZOOM) { // 放大
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // The scale is relative to the distance at pinch start: fingers moving
                        // from 200 to 300 px apart give 1.5, centred on mid.
                        float scale = newDist / oldDist;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                break;
        }
        view.setImageMatrix(matrix);
        return true;
    }

    /**
     * Reads pointers 0 and 1; it is only reached from ACTION_POINTER_DOWN or in ZOOM mode, when
     * two fingers are down.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_back:
                setResult(Activity.RESULT_CANCELED);
                ClipPictureActivity.this.finish();
                break;
            case R.id.title_right:
                // The stored reference lets finish() recycle the crop after its JPEG bytes have
                // been copied into the intent.
                fianBitmap = getBitmap();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                fianBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] bitmapByte = baos.toByteArray();
                Intent intent = new Intent();
                intent.putExtra("BitmapAry", bitmapByte);
                setResult(RESULT_OK, intent);
                ClipPictureActivity.this.finish();

                break;
        }
    }

    /**
     * Crops from a window screenshot, so the result holds whatever is drawn in that region. The
     * square side is height*getRate(), centred horizontally in clipview and vertically within
     * clipview's height, then shifted down by the bar and header heights. For a 1080x1725 clipview
     * at rate 0.6, the side is 1035, x is 22 and y is 345 plus the offsets.
     */
    private Bitmap getBitmap() {
        screenShoot = takeScreenShot();
        // The heights are read again because the screenshot uses window coordinates.
        getBarHeight();
        int width = clipview.getWidth();
        int height = clipview.getHeight();
        Bitmap finalBitmap = Bitmap.createBitmap(screenShoot, (width - (int) (height * clipview.getRate())) / 2, (int) (height * (1 - clipview.getRate())) / 2 + titleBarHeight + statusBarHeight + llHeadHeight, (int) (height * clipview.getRate()), (int) (height * clipview.getRate()));

        // Capped at 1 so the crop is only ever shrunk: a 1035 px square against 600x600 gives
        // about 0.58, which yields 600x600.
        float scaleRate = getFitRate(requestWidth, requestHeight, finalBitmap);
        if (scaleRate >= 1.0f) {
            scaleRate = 1.0f;
        }

        if (!(scaleRate >= 1.0f)) {
            Matrix matrixScale = new Matrix();
            matrixScale.postScale(scaleRate, scaleRate);
            Bitmap bmNew = Bitmap.createBitmap(finalBitmap, 0, 0, finalBitmap.getWidth(), finalBitmap.getHeight(), matrixScale, true);

            finalBitmap.recycle();
            finalBitmap = bmNew;
        }
        return finalBitmap;
    }

    /**
     * Returns the smaller ratio, so both sides end up within the request.
     */
    private float getFitRate(int requestWidth, int requestHeight, Bitmap bm) {
        float rateWidth = requestWidth / (float) bm.getWidth();
        float rateHeight = requestHeight / (float) bm.getHeight();
        if (!(rateHeight > rateWidth)) {
            rateWidth = rateHeight;
        }

        return rateWidth;
    }

    private void getBarHeight() {
        // 获取状态栏高度
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        statusBarHeight = frame.top;
        // The title bar height is the gap between the content view's top and the visible frame's
        // top.
        int contenttop = getWindow().findViewById(android.R.id.content)
                .getTop();
        // statusBarHeight是上面所求的状态栏的高度
        titleBarHeight = contenttop - statusBarHeight;
    }

    private Bitmap takeScreenShot() {
        // 视图缓存
        View view = getWindow().getDecorView();
        // The decor view's drawing cache is the screenshot; getBitmap crops a new bitmap from it.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_CANCELED);
            this.finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // The image drawable is cleared before recycling, so the view never draws a recycled
        // bitmap.
        if (bmBg != null && !bmBg.isRecycled()) {
            srcPic.setImageDrawable(null);
            bmBg.recycle();
        }
        if (fianBitmap != null && !fianBitmap.isRecycled()) {
            fianBitmap.recycle();
        }
        if (screenShoot != null && !screenShoot.isRecycled()) {
            screenShoot.recycle();
        }
    }
}
