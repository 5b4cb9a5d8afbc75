package com.bellenor.myclass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Vertical letter strip; touching or dragging reports the entry under the finger to the listener.
 */
public class AlphabeticalIndexListView extends View {

    Context context;

    int choose = -1;// 选中
    Paint paint = new Paint();
    Paint txtPaint = new Paint();

    boolean showBkg = false;
    List<String> list = new ArrayList<String>();
    boolean canDrayAlpha;// 是否绘制字母

    private boolean hasTeacherGroup = false;
    private boolean hasInited = false;


    private int height;// 控件高度
    private int tHeight;// 字母列表上方的留白高度

    private int maxBlockSize;// 最大字母分组大小

    boolean touched;

    OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    public AlphabeticalIndexListView(Context context) {
        super(context);
        this.context = context;
        this.maxBlockSize = DensityUtils.dp2px(context, 22);
        this.canDrayAlpha = false;
    }

    public AlphabeticalIndexListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.maxBlockSize = DensityUtils.dp2px(context, 22);
        this.canDrayAlpha = false;
        this.touched = false;
    }

    public AlphabeticalIndexListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.maxBlockSize = DensityUtils.dp2px(context, 22);
        this.canDrayAlpha = false;
        this.touched = false;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBkg) {
            canvas.drawColor(Color.parseColor("#40000000"));
        }
        height = getHeight();// 获取对应高度
        int width = getWidth(); // 获取对应宽度

        if (canDrayAlpha) {
            canvas.drawColor(Color.parseColor("#00ffffff"));
            // Row height is the view height split across entries, capped at maxBlockSize (22dp in
            // pixels). An empty list divides by 1, so no division by zero.
            int singleHeight = height / (list.size() > 0 ? list.size() : 1);// 获取每一个字母的高度
            singleHeight = singleHeight > maxBlockSize ? maxBlockSize : singleHeight;
            // Leftover space is split evenly above and below, so the letters sit vertically
            // centred. Touch mapping reuses tHeight.
            tHeight = (height - list.size() * singleHeight) / 2;
            for (int i = 0; i < list.size(); i++) {
                // Paints are sized once, from the first draw's width and row height. Later size
                // changes keep the old text size.
                if (!hasInited)
                    initPaint(width, singleHeight);
                String alpha = list.get(i);
                if (alpha.equals(context.getString(R.string.teacher))) {
                    // Once the teacher entry has been drawn, this stays true until the list is
                    // replaced. Every plain entry is then shifted down half a row.
                    hasTeacherGroup = true;
                    float xPos = width / 2 - txtPaint.measureText(alpha) / 2;
                    float yPos = tHeight + singleHeight * i + singleHeight / 2 + txtPaint.measureText(alpha) / 2;
                    canvas.drawText(alpha, xPos, yPos, txtPaint);
                } else {
                    float xPos = width / 2 - paint.measureText(alpha) / 2;
                    float yPos = tHeight + singleHeight * i + singleHeight / 2 + paint.measureText(alpha) / 2 + (hasTeacherGroup ? singleHeight / 2 : 0);
                    canvas.drawText(alpha, xPos, yPos, paint);
                }
            }
        }
    }


    private void initPaint(int width, int singleHeight) {
        paint.setColor(Color.parseColor("#FF333333"));
        // Text size is three quarters of the smaller of width and row height. For example, width
        // 40 and row 60 give min(30, 45) = 30.
        paint.setTextSize(width * 3 / 4 > singleHeight * 3 / 4 ? singleHeight * 3 / 4 : width * 3 / 4);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setAntiAlias(true);
        hasInited = true;

        txtPaint.setColor(Color.parseColor("#FF333333"));
        txtPaint.setTextSize(paint.getTextSize());
        txtPaint.setTypeface(Typeface.DEFAULT);
        txtPaint.setAntiAlias(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        // Maps y onto the centred letter block. With tHeight 100, height 500, 10 entries and y
        // 150: (50 / 300) * 10 = 1. The int cast truncates toward zero, so a touch just above the
        // block still gives 0.
        final int c = (int) ((y - tHeight) / (height - tHeight * 2) * list.size());

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                showBkg = true;
                // Reports only when the index changes and falls inside the list. Out-of-range
                // touches leave the current choice as it was.
                if (oldChoose != c && listener != null) {
                    if (c >= 0 && c < list.size()) {
                        listener.onTouchingLetterChanged(list.get(c));
                        choose = c;
                        touched = true;
                        invalidate();
                    }
                }
                break;
            // Clearing choice lets the next press report the same entry again.
            case MotionEvent.ACTION_UP:
                showBkg = false;
                choose = -1;
                touched = false;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (oldChoose != c && listener != null) {
                    if (c >= 0 && c < list.size()) {
                        listener.onTouchingLetterChanged(list.get(c));
                        choose = c;
                        invalidate();
                    }
                }
                break;
        }
        // Always consumes the event so that move and up events keep arriving.
        // super.dispatchTouchEvent is never called, so onTouchEvent is not reached from here.
        return true;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * 向外公开的方法
     *
     * @param onTouchingLetterChangedListener
     */
    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String s);
    }

    /**
     * Returns the upper-cased first letter of the trimmed text. Returns "#" for null, blank, or a
     * first character outside A-Z/a-z.
     */
    private String getAlpha(String str) {
        if (str == null || str.trim().length() == 0) {
            return "#";
        }
        String sortStr = str.trim().substring(0, 1);
        // 正则表达式，判断首字母是否是英文字母
        Pattern pattern = Pattern.compile("^[A-Za-z]");
        if (pattern.matcher(sortStr).matches()) {
            return sortStr.toUpperCase();
        } else {
            return "#";
        }
    }

    /**
     * Keeps the caller's list by reference, and no redraw is requested here.
     */
    public void setList(List<String> list) {
        this.list = list;
        this.hasTeacherGroup = false;
    }

    public void setCanDrayAlpha(boolean canDrayAlpha) {
        this.canDrayAlpha = canDrayAlpha;
    }

}
