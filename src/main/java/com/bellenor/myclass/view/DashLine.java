/*
 * Draws one dashed horizontal line across the view's full width at its vertical middle, using a
 * paint built once by every constructor.
 */
package com.bellenor.myclass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.yxt.R;

public class DashLine extends View {

    private Paint p;
    private int height;

    public DashLine(Context context) {
        super(context);
        initPaint();
    }

    public DashLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public DashLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    void initPaint() {
        p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(getResources().getColor(R.color.listview_divider));
        p.setStrokeWidth(2);
        // Dash and gap both use this length, converted from 4 dp; where it comes to 8 px the line
        // runs 8 px on, 8 px off, shifted by a phase of 1.
        int offset = DensityUtils.dp2px(getContext(),4);
        PathEffect effects = new DashPathEffect(new float[]{offset,offset},1);
        p.setPathEffect(effects);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path path = new Path();
        // Integer division places the line at row 2 in a view 5 px tall; the path is rebuilt on
        // every draw.
        path.moveTo(0, canvas.getHeight()/2);
        path.lineTo(canvas.getWidth(), canvas.getHeight()/2);
        canvas.drawPath(path, p);
    }
}
