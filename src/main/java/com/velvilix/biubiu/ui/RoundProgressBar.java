/*
 * Draws a circular progress widget over ImageView content. When a shadow width is set, it first
 * draws a filled disc inside a shadow band, then a background ring, a progress arc running
 * clockwise from the top, an optional centre bitmap turned by the progress angle, and an optional
 * percentage label. All appearance values come from the RoundProgressBar styleable in the
 * constructor. setProgress(int) clamps and stores progress and posts a redraw. onDraw calls the
 * private setProgress(Canvas), which rebuilds the geometry from the measured size on every draw.
 */
package com.velvilix.biubiu.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velvilix.biubiu.R;

public class RoundProgressBar extends ImageView {
    ///< 画笔对象
    private Paint paint;

    private int roundColor;
    private int roundProgressColor;
    private int roundShadowColor;
    private int roundFillColor;
    private int textColor;
    private float textSize;
    private float roundWidth;
    /**
     * Width of the shadow band; at the default 0 the disc and band are not drawn and the ring sits
     * at the view edge.
     */
    private float roundShadowWidth;
    private int max;
    private int progress;

    ///<是否显示中间的进度
    private boolean textIsDisplayable;

    // 中心位置适配的样式
    private int centerTextStyle;

    /**
     * STROKE (0) draws an open arc and FILL (1) a filled wedge; other values draw no arc and no
     * label.
     */
    private int style;

    ///< 中心位置的图片
    private BitmapDrawable bitmapDrawable;

    /**
     * Pixel size of the rectangle the centre bitmap is scaled into; the default 0 makes it empty.
     */
    private float drawWidth;
    private float drawHeight;

    private static final int STROKE = 0;
    private static final int FILL = 1;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        style = STROKE;
        paint = new Paint();

        // Attributes are read by position in the RoundProgressBar styleable array, each with a
        // fallback default when the attribute is absent.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RoundProgressBar);

        //获取自定义属性和默认值
        roundColor = mTypedArray.getColor(2,
                Color.GRAY);
        roundProgressColor = mTypedArray.getColor(
                3, Color.RED);
        roundShadowColor = mTypedArray.getColor(
                0, Color.GRAY);
        roundFillColor = mTypedArray.getColor(1,
                Color.WHITE);
        textColor = mTypedArray.getColor(6, Color.GREEN);
        // Unlike in the record variant, text size comes from an attribute here; its default 12 is
        // in pixels, as are the width defaults.
        textSize = mTypedArray.getDimension(7, 12);
        roundWidth = mTypedArray.getDimension(4, 5);
        roundShadowWidth = mTypedArray.getDimension(
                5, 0);
        max = mTypedArray.getInteger(8, 100);
        textIsDisplayable = mTypedArray.getBoolean(
                9, true);
        // Replaces the STROKE assignment above; the default 0 is STROKE again.
        style = mTypedArray.getInt(13, 0);
        centerTextStyle = mTypedArray.getInt(14,
                0);
        // Null when no drawable is set, and the bitmap step is then skipped.
        bitmapDrawable = (BitmapDrawable) mTypedArray
                .getDrawable(10);

        drawWidth = mTypedArray.getDimension(11, 0);
        drawHeight = mTypedArray.getDimension(12, 0);

        // Returns the TypedArray for reuse; it must not be read afterwards.
        mTypedArray.recycle();
    }

    /**
     * Paints in a fixed order (disc and shadow, ring, arc, bitmap, label), so later layers cover
     * earlier ones. Every canvas rotation is reversed before returning.
     */
    private void setProgress(Canvas canvas) {
        paint.setAntiAlias(true);  //消除锯齿

        int centre = getMeasuredWidth() / 2; //获取圆心的x坐标
        int centreY = getMeasuredHeight() / 2; //获取圆心的y坐标
        int radius;

        // The shadow band's outer edge meets the view edge, and the ring moves inside it. Width
        // 200, shadow 4, ring 10: centre 100, disc radius 98, band radius 93 with stroke 14 (86 to
        // 100), then ring radius 88 with stroke 10 (83 to 93), leaving 7px of shadow outside the
        // ring.
        if (roundShadowWidth > 0) {
            int layer1 = (int) (centre - roundShadowWidth / 2);
            paint.setStrokeWidth(roundShadowWidth);
            paint.setColor(roundFillColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centre, centreY, layer1, paint);
            int layer2 = (int) (centre - (roundShadowWidth + roundWidth) / 2);
            paint.setStrokeWidth(roundShadowWidth + roundWidth);
            paint.setColor(roundShadowColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(centre, centreY, layer2, paint);
            radius = (int) (layer2 - roundWidth / 2);
        } else {
            // With no shadow the ring's outer edge meets the view edge: width 200 and ring 10 give
            // radius 95.
            radius = (int) (centre - roundWidth / 2); //获取圆环的半径
        }

        paint.setColor(roundColor);  //设置画笔颜色
        paint.setStyle(Paint.Style.STROKE);  //设置空心
        paint.setStrokeWidth(roundWidth);  //设置圆环的宽度
        // Rotating -90 makes drawArc's angle 0 point to the top, so progress grows clockwise from
        // there.
        canvas.rotate(-90, centre, centreY);
        canvas.drawCircle(centre, centreY, radius, paint);  //画出圆环

        paint.setStrokeWidth(roundWidth);  //设置圆环的宽度
        paint.setColor(roundProgressColor);  //设置进度条颜色
        RectF oval = new RectF(centre - radius, centreY - radius, centre
                + radius, centreY + radius);  //用于定义的圆弧的形状和大小的界限

        switch (style) {
            case STROKE: {
                paint.setStyle(Paint.Style.STROKE);
                // Integer sweep that truncates: progress 1 of max 100 gives 3 degrees. max 0 gives
                // no arc.
                canvas.drawArc(oval, 0, max == 0 ? 0 : progress * 360 / max, false, paint);
                break;
            }
            case FILL: {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // A zero-progress wedge is not drawn in FILL mode.
                if (progress != 0) {
                    canvas.drawArc(oval, 0, max == 0 ? 0 : progress * 360 / max, true, paint);
                }
                break;
            }
        }

        // Undo the -90 rotation before placing the bitmap and label.
        canvas.rotate(90, centre, centreY);

        if (bitmapDrawable != null) {
            // Uses the same integer angle as the arc, so a quarter of max turns the bitmap 90
            // degrees about the centre.
            float degree = max == 0 ? 0 : progress * 360 / max;
            canvas.rotate(degree, centre, centreY);

            RectF draw = new RectF(centre - drawWidth / 2, centreY - drawHeight
                    / 2, centre + drawWidth / 2, centreY + drawHeight / 2);
            Bitmap bm = bitmapDrawable.getBitmap();
            canvas.drawBitmap(bm, null, draw, paint);
            // Rotate back so the label is not tilted.
            canvas.rotate(-degree, centre, centreY);
        }

        if (centerTextStyle == 0) {
            paint.setStrokeWidth(0);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            paint.setTypeface(Typeface.DEFAULT); //设置字体
            // Truncates: progress 37 of max 150 shows 24%.
            int percent = (int) (((float) progress / (float) max) * 100);  //中间的进度百分比，先转换成float在进行除法运算，不然都为0
            float textWidth = paint.measureText(percent + "%");   //测量字体宽度，我们需要根据字体的宽度设置在圆环中间

            // No label at 0%, in FILL style, or when textIsDisplayable is false. The baseline sits
            // textSize/2.5 below centre to roughly centre the digits vertically.
            if (textIsDisplayable && percent != 0 && style == STROKE) {
                canvas.drawText(percent + "%", centre - textWidth / 2, centreY
                        + textSize / 2.5f, paint);  //画出进度百分比
            }
        }
    }

    public int getCircleColor() {
        return roundColor;
    }

    public int getCircleProgressColor() {
        return roundProgressColor;
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setProgress(canvas);
    }

    /**
     * Only stores the color; it shows on the next redraw.
     */
    public void setCircleColor(int circleColor) {
        roundColor = circleColor;
    }

    public void setCircleProgressColor(int circleProgressColor) {
        roundProgressColor = circleProgressColor;
    }

    /**
     * Negative max throws; 0 is allowed and draws no arc. No redraw is posted.
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * Negatives throw, and values above max are clamped, so 120 with max 100 stores 100.
     * postInvalidate allows calls from a non-UI thread.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }

    /**
     * Applies on the next redraw, and it also moves the ring radius and shadow layers because they
     * are derived from this width on each draw.
     */
    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
