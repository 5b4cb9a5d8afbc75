package com.bellenor.myclass.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bellenor.myclass.yxt.R;

/**
 * 气泡式头像
 * 
 */
public class BubbleImageView extends ImageView {
	
	private Bitmap mDrawable;

	private ShapeDrawable mShaperDrawable;

	private Paint paint;

	private int width;

	private int height;

	private Path path;
	
	/**
	 * Horizontal depth of the pointer in pixels. This and the other defaults can be overridden by
	 * styled attributes.
	 */
	private int cornerWidth = 20;
	
	//尖角高度
	private int cornerHeight = 20;
	
	//尖角所在Y轴位置（默认为50）
	private int cornerPosition = 50;
	
	//气泡指向：true -> 向左；false -> 不向左(默认)
	private boolean isLeftDirection = false;
	
	//气泡指向：true -> 向右(默认)；false -> 不向右
	private boolean isRightDirection = true;
	
	//左上角内切圆半径x（以像素为单位，默认为20）
	private int ovalRadiusWidth = 20;
	
	//左上角内切椭圆半径y（以像素为单位，默认为20）
	private int ovalRadiusHeight = 20;
	
	private int vWidth;
	
	private int vHeight;

	public BubbleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Indexes 0 to 6 follow the order of the BubbleImageView styleable. Reordering that
		// declaration changes which field each value lands in.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.BubbleImageView);
		cornerWidth = typedArray.getDimensionPixelSize(0,this.cornerWidth);
		cornerHeight = typedArray.getDimensionPixelSize(1,this.cornerHeight);
		cornerPosition = typedArray.getDimensionPixelSize(2,this.cornerPosition);
		ovalRadiusWidth = typedArray.getDimensionPixelSize(3,this.ovalRadiusWidth);
		ovalRadiusHeight = typedArray.getDimensionPixelSize(4,this.ovalRadiusHeight);
		isLeftDirection = typedArray.getBoolean(5,this.isLeftDirection);
		isRightDirection = typedArray.getBoolean(6,this.isRightDirection);
		typedArray.recycle();
		setupShader(mDrawable);
	}

	/**
	 * This constructor reads no styled attributes, so the field defaults apply.
	 */
	public BubbleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		mDrawable = bm;
		setupShader(mDrawable);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The bitmap takes the drawable's intrinsic size, or the view's size when it has none.
		// ARGB_8888 is used for non-opaque drawables so alpha is kept.
		int drawableWidth = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(1, getWidth());
		int drawableHeight = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(1, getHeight());
		mDrawable = Bitmap.createBitmap(drawableWidth, drawableHeight, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(mDrawable);
		drawable.setBounds(0, 0, drawableWidth, drawableHeight);
		drawable.draw(canvas);
		setupShader(mDrawable);
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		mDrawable = BitmapFactory.decodeResource(getResources(), resId);
		setupShader(mDrawable);
	}

	private void setupShader(Bitmap bmSrc) {
		// A null bitmap leaves the previous shape and path untouched.
		if (bmSrc == null) {
			return;
		}
		// The path is built in bitmap pixels, not in the view's measured size.
		this.width = bmSrc.getWidth();
		this.height = bmSrc.getHeight();
		// 根据气泡指向方向初始化气泡路径
		if (isLeftDirection) {
			initLeftDirectionPath();
		} else if (isRightDirection) {
            initRightDirectionPath();
        } else {
            initLeftDirectionPath();
		}
		// PathShape要设置width和height,负责就无法正确的显示在View中
		mShaperDrawable = new ShapeDrawable(new PathShape(path, width, height));
		paint = mShaperDrawable.getPaint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.FILL);
		
		Shader mShader = new BitmapShader(bmSrc, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		mShaperDrawable.getPaint().setShader(mShader);
		// Bounds equal the PathShape's standard size, so the path maps 1:1 onto the bitmap shader.
		mShaperDrawable.setBounds(0, 0, width, height);
	}
	
	/**
	 * 初始化右指向气泡路径
	 */
	private void initRightDirectionPath() {
        if(path == null) {
            path = new Path();
        }
        path.reset();
        // 路径起点位于左上椭圆相切点
        path.moveTo(0, ovalRadiusHeight);
        path.arcTo(new RectF(0, 0, ovalRadiusWidth * 2, ovalRadiusHeight * 2), 180, 90);
        // 上直线段
        path.lineTo(width - ovalRadiusWidth - cornerWidth, 0);
        // 右上弧
        path.arcTo(new RectF(width - ovalRadiusWidth * 2 - cornerWidth, 0, width - cornerWidth, ovalRadiusHeight * 2), -90, 90);
        // The pointer spans cornerHeight centred on cornerPosition. With position 50 and height
        // 20, the edge runs from y 40 to y 60, with the tip at (width, 50).
        path.lineTo(width - cornerWidth, cornerPosition - cornerHeight / 2);
        // 尖角点
        path.lineTo(width, cornerPosition);
        path.lineTo(width - cornerWidth, cornerPosition + cornerHeight / 2);
        // 右直线
        path.lineTo(width - cornerWidth, height - ovalRadiusHeight);
        // 右下弧
        path.arcTo(new RectF(width - ovalRadiusWidth * 2 - cornerWidth, height - ovalRadiusHeight * 2, width - cornerWidth, height - 1), 0, 90);
        // 下直线段
        path.lineTo(ovalRadiusWidth, height - 1);
        // 左下弧
        path.arcTo(new RectF(0, height - ovalRadiusHeight * 2, ovalRadiusWidth * 2, height - 1), 90, 90);
        path.close();
    }
    
    /**
	 * 初始化左指向气泡路径
	 */
	private void initLeftDirectionPath() {
        if(path == null) {
            path = new Path();
        }
        path.reset();
        // 路径起点位于右上椭圆相切点
        path.moveTo(width - ovalRadiusWidth, 0);
        path.arcTo(new RectF(width - ovalRadiusWidth * 2, 0, width, ovalRadiusHeight * 2), -90, 90);
        // 右直线
        path.lineTo(width, height - ovalRadiusHeight);
        // 右下弧
        path.arcTo(new RectF(width - ovalRadiusWidth * 2, height - ovalRadiusHeight * 2, width, height - 1), 0, 90);
        // 下直线段
        path.lineTo(cornerWidth + ovalRadiusWidth, height - 1);
        // 左下弧
        path.arcTo(new RectF(cornerWidth, height - ovalRadiusHeight * 2, cornerWidth + ovalRadiusWidth * 2, height - 1), 90, 90);
        path.lineTo(cornerWidth, cornerPosition + cornerHeight / 2);
        // 尖角点
        path.lineTo(0, cornerPosition);
        path.lineTo(cornerWidth, cornerPosition - cornerHeight / 2);
        // 左直线
        path.lineTo(cornerWidth, ovalRadiusHeight);
        // 左上弧
        path.arcTo(new RectF(cornerWidth, 0, cornerWidth + ovalRadiusWidth * 2, ovalRadiusHeight *2), 180, 90);
        path.close();
    }

	@Override
	protected void onDraw(Canvas canvas) {
		// Draws only the bubble shape; super.onDraw is skipped, so ImageView's own image rendering
		// never runs.
		if (mShaperDrawable != null) {
			mShaperDrawable.draw(canvas);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		vWidth = getWidth();
		vHeight = getHeight();
	}
}
