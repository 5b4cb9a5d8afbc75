/*
 * Full-screen dialog with a shot action, a photo action and a cancel button. An action calls the
 * matching OnEventCallBackListener method, if one is set, and then dismisses. onCreate removes the
 * window padding and fills the screen, binds the views and wires listeners. Pressing an icon grows
 * it and moves its label down, and releasing reverses both. show() posts a slide-up of llContent.
 * applyBlur waits for layout, captures the decor view, shrinks the capture twentyfold, blurs it
 * and sets it as the view background.
 */
package com.bellenor.myclass.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.util.FastBlur;
import com.bellenor.myclass.yxt.R;

/**
 * 班级相册添加图片Dialog
 */
public class ClassAlbumAddPictureDialog extends Dialog {

	private PressImageView ivShot;
	private PressImageView ivPhoto;
	private TextView tvShot;
	private TextView tvPhoto;
	private LinearLayout llContent;
	private Button btnCancel;

	private OnEventCallBackListener mEventListener;

	/**
	 * 回调处理事件
	 */
	public interface OnEventCallBackListener {
		/** 拍照 */
		void takePhoto();

		/** 拍摄 */
		void takeShot();
	}

	public ClassAlbumAddPictureDialog(Context context) {
		super(context);
	}

	public ClassAlbumAddPictureDialog(Context context, int theme) {
		super(context, theme);
	}

	public ClassAlbumAddPictureDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_class_album_add_picture);
		initDialogWidth();
		initView();
		initData();
		initListener();
	}

	/**
	 * 由于dialog有一个系统定义的边距，需要去除这个边距 ，并使背景显示全屏宽度
	 */
	private void initDialogWidth() {
		Window win = getWindow();
		getWindow().getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		// Both dimensions fill the parent, so the dialog covers the whole screen.
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.FILL_PARENT;
		win.setAttributes(lp);
	}

	private void applyBlur() {
		final View view = getWindow().getDecorView();
		ViewTreeObserver vto = view.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Removed first so the capture and blur run once; otherwise every later layout
				// pass would repeat them.
				view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				Bitmap bm = loadBitmapFromView(view);
				blur(bm, view);
			}
		});
	}
	/** 
	* 根据一个View获得bitmap 
	*/
	public Bitmap loadBitmapFromView(View v) {	
		// A null view gives a null bitmap. A view not yet laid out has zero size, and
		// Bitmap.createBitmap rejects zero dimensions, which is why applyBlur waits for global
		// layout.
		if (v == null) {		
			return null;		
		}
		
		Bitmap screenshot;
		
		screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
					Bitmap.Config.ARGB_8888);
		
		Canvas c = new Canvas(screenshot);
	
		// Shifts by the scroll offset so the visible part of the view lands at the bitmap's
		// origin.
		c.translate(-v.getScrollX(), -v.getScrollY());
	
		v.draw(c);

		return screenshot;
	}

	@SuppressLint({ "NewApi" })
	private void blur(Bitmap bkg, View view) {
		long startMs = System.currentTimeMillis();
		float scaleFactor = 20;
		float radius = 80;
		// The overlay is 1/20 of the view in each direction, truncated; a 1080×1920 view gives
		// 54×96, so the radius-80 blur works on few pixels.
		Bitmap overlay = Bitmap.createBitmap(
				(int) (view.getMeasuredWidth() / scaleFactor),
				(int) (view.getMeasuredHeight() / scaleFactor),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		// Offsets by the view's own position, scaled to overlay units.
		canvas.translate(-view.getLeft() / scaleFactor, -view.getTop()
				/ scaleFactor);
		// Downscales the full-size capture so it fits the small overlay.
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		// Bitmap filtering smooths the downscale instead of picking single pixels.
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bkg, 0, 0, paint);
		overlay = FastBlur.doBlur(overlay, (int) radius, true);
		
		// 需要API 16及以上才支持setBackground
		view.setBackground(new BitmapDrawable(getContext().getResources(),overlay));
		
		// Logs the elapsed milliseconds for capture-to-background work.
		AppManager.Log_e("blur time:" + (System.currentTimeMillis() - startMs));
	}

	private void initView() {
		ivShot = (PressImageView) findViewById(R.id.iv_shot);
		ivPhoto = (PressImageView) findViewById(R.id.iv_photo);
		tvShot = (TextView) findViewById(R.id.tv_shot);
		tvPhoto = (TextView) findViewById(R.id.tv_photo);
		llContent = (LinearLayout) findViewById(R.id.ll_content);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
	}

	private void initData() {

	}

	/**
	 * 动画：扩大
	 */
	private void postEnLargeScaleAnimation(ImageView iv, TextView tv) {
		// Grows the icon from 100% to 110% around its centre over 75 ms; fill-after keeps it
		// enlarged while held.
		ScaleAnimation scaleAnimation = new ScaleAnimation(//
				1.0f, 1.1f, 1.0f, 1.1f, //
				Animation.RELATIVE_TO_SELF, 0.5f, //
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(75);
		scaleAnimation.setFillAfter(true);

		// Moves the label from its place to 3.75 dp lower, converted to pixels as an absolute
		// offset.
		TranslateAnimation translateAnimation = new TranslateAnimation(//
				Animation.RELATIVE_TO_SELF, 0, //
				Animation.RELATIVE_TO_SELF, 0, //
				Animation.RELATIVE_TO_SELF, 0, //
				Animation.ABSOLUTE, DensityUtils.dp2px(getContext(), 3.75f));
		translateAnimation.setDuration(75);
		translateAnimation.setFillAfter(true);

		iv.clearAnimation();
		tv.clearAnimation();
		iv.setAnimation(scaleAnimation);
		// The text size changes at once, while the move animates; the shrink path sets it back to
		// 16.
		tv.setTextSize(18);
		tv.setAnimation(translateAnimation);

		scaleAnimation.startNow();
		translateAnimation.startNow();
	}

	/**
	 * 动画：缩小
	 */
	private void postShinkScaleAnimation(ImageView iv, TextView tv) {
		ScaleAnimation scaleAnimation = new ScaleAnimation(//
				1.1f, 1.0f, 1.1f, 1.0f, //
				Animation.RELATIVE_TO_SELF, 0.5f, //
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(75);
		scaleAnimation.setFillAfter(true);

		// Reverse of the enlarge move: from 3.75 dp down back to the label's own place.
		TranslateAnimation translateAnimation = new TranslateAnimation(//
				Animation.RELATIVE_TO_SELF, 0, //
				Animation.RELATIVE_TO_SELF, 0, //
				Animation.ABSOLUTE, DensityUtils.dp2px(getContext(), 3.75f), //
				Animation.RELATIVE_TO_SELF, 0);
		translateAnimation.setDuration(75);
		translateAnimation.setFillAfter(true);

		iv.clearAnimation();
		tv.clearAnimation();
		iv.setAnimation(scaleAnimation);
		tv.setTextSize(16);
		tv.setAnimation(translateAnimation);

		scaleAnimation.startNow();
		translateAnimation.start();
	}

	private void initListener() {

		ivShot.setOnPressedListener(new PressImageView.OnPressedListener() {

			@Override
			public void onPressStatusCallBack(boolean isPressed) {
				if (isPressed) {
					postEnLargeScaleAnimation(ivShot, tvShot);
				} else {
					postShinkScaleAnimation(ivShot, tvShot);
				}
			}

			@Override
			public void onClickCallBack() {
				if (mEventListener != null) {
					// The callback runs before dismiss here, unlike the OK button in the chat time
					// dialog.
					mEventListener.takeShot();
				}
				dismiss();
			}
		});

		ivPhoto.setOnPressedListener(new PressImageView.OnPressedListener() {

			@Override
			public void onPressStatusCallBack(boolean isPressed) {
				if (isPressed) {
					postEnLargeScaleAnimation(ivPhoto, tvPhoto);
				} else {
					postShinkScaleAnimation(ivPhoto, tvPhoto);
				}
			}

			@Override
			public void onClickCallBack() {
				if (mEventListener != null) {
					mEventListener.takePhoto();
				}
				dismiss();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	@Override
	public void show() {
		super.show();
		// The Handler binds to the calling thread's looper, so show() must be called on a looper
		// thread such as the main thread; posting defers the animation until after the show work
		// already queued.
		Handler handler = new Handler();
		handler.post(new Runnable() {

			@Override
			public void run() {
				TranslateAnimation translateAnimation = new TranslateAnimation(//
						Animation.RELATIVE_TO_SELF, 0, //
						Animation.RELATIVE_TO_SELF, 0, //
						Animation.RELATIVE_TO_PARENT, 1f, //
						Animation.RELATIVE_TO_SELF, 0);
				translateAnimation.setDuration(800);
				translateAnimation.setFillAfter(true);
				llContent.setAnimation(translateAnimation);
				translateAnimation.startNow(); // 启动动画
			}
		});
	}

	/**
	 * May be left unset; both click paths check for null before calling.
	 */
	public void setEventListener(OnEventCallBackListener mEventListener) {
		this.mEventListener = mEventListener;
	}

}
