/*
 * ImageView that shows a download's state for one template id: normally it displays a status
 * image, and while status 11 is active with progress in range it draws a progress ring with a
 * percentage instead. setTemplateId seeds status, progress and image from DownloadManager;
 * afterwards DownloadEvent objects from the event bus update them, and only events whose
 * templateId equals mTemplateId are acted on.
 */
package com.velvilix.biubiu.ui;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.download.DownloadEvent;
import com.velvilix.biubiu.download.DownloadManager;
import com.velvilix.biubiu.download.DownloadTask;
import com.velvilix.biubiu.log.DensityUtil;
import com.velvilix.biubiu.log.Logger;

public class XRoundProgressBar extends ImageView{

    private Paint paint;
    private int roundColor;
    private int roundProgressColor;
    private int textColor;
    private float textSize;

    private float roundWidth;
    private int max;
    private int progress;
    private boolean textIsDisplayable;

    private int style = 0;
    public String mTemplateId;
    /**
     * Last download status seen; 0 after a reset, otherwise a code copied from a DownloadEvent or
     * DownloadTask, and only 11 changes how onDraw paints.
     */
    private int mLoadingStatus;
    public static final int STROKE = 0;
    public static final int FILL = 1;


    public XRoundProgressBar(Context context) {
        this(context, null);
    }

    public XRoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RoundProgressBar);

        // Attributes are read by index into the RoundProgressBar styleable array, so these
        // positions must match its attribute order; text size is fixed at 12 dp instead of read
        // from attributes.
        roundColor = mTypedArray.getColor(2, 0xFFFF0000);
        roundProgressColor = mTypedArray.getColor(3, 0xFF00FF00);
        textColor = mTypedArray.getColor(6, 0xFF00FF00);
        textSize = DensityUtil.dpToPx(getContext(), 12.0F);
        roundWidth = mTypedArray.getDimension(4, 5);
        max = mTypedArray.getInteger(8, 100);
        textIsDisplayable = mTypedArray.getBoolean(9, true);
        style = mTypedArray.getInt(13, 0);

        mTypedArray.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister call in onDetachedFromWindow, so every attach is matched by one
        // detach.
        com.velvilix.biubiu.event.EventBus.getDefault().register(XRoundProgressBar.this);
    }

    /**
     * Resets the status to 0 so onDraw shows the image, then pops the view in by scaling both axes
     * from 0 to full size over 100 ms.
     */
    private void onLoadFinishAnim() {
        mLoadingStatus = 0;
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("scaleX", 0, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0, 1f));
        anim.setDuration(100);
        anim.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A view attached again later starts from the image instead of an old ring, until a new
        // event or setTemplateId arrives.
        mLoadingStatus = 0;
        com.velvilix.biubiu.event.EventBus.getDefault().unregister(XRoundProgressBar.this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        switch (mLoadingStatus) {
            case 11:
                // Only progress from 1 to 100 inclusive draws the ring; 0 shows the image.
                if (progress > 0 && progress <= 100) {
                    setProgress(canvas);
                    return;
                }
                // no progress to draw: falls through to the image
            default:
                super.onDraw(canvas);
                break;
        }
    }

    private void setProgress(Canvas canvas) {
        int centre = getMeasuredWidth() / 2; //获取圆心的x坐标
        int centreY = getMeasuredHeight() / 2;
        int radius = (int) (centre - roundWidth / 2); //圆环的半径
        paint.setColor(roundColor); //设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); //设置空心
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setAntiAlias(true);  //消除锯齿
        // Rotating -90 degrees about the centre makes arc angle 0 point upward, so the sweep
        // starts at twelve o'clock; the later +90 rotation restores the canvas so the text is
        // upright.
        canvas.rotate(-90,centre,centreY);
        canvas.drawCircle(centre, centreY, radius, paint); //画出圆环
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setColor(roundProgressColor);  //设置进度的颜色
        RectF oval = new RectF(centre - radius, centreY - radius, centre
                + radius, centreY + radius);  //用于定义的圆弧的形状和大小的界限

        switch (style) {
            case STROKE:
            {
                paint.setStyle(Paint.Style.STROKE);
                // Sweep is integer arithmetic: progress 25 of max 100 gives 360*25/100 = 90
                // degrees; max 0 gives no sweep instead of dividing by zero.
                canvas.drawArc(oval, 0, max == 0 ? 0 : 360 * progress / max, false, paint);
                break;
            }
            case FILL:
            {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // FILL draws a pie wedge through the centre and skips zero progress; no percentage
                // text is drawn in this style.
                if (progress != 0)
                    canvas.drawArc(oval, 0, max == 0 ? 0 : 360 * progress / max, true, paint);
                break;
            }
        }

        canvas.rotate(90,centre,centreY);
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT); //设置字体

        // Float division: progress 1 of max 3 gives (int)33.33 = 33; the label is centred by its
        // measured width and moved down by textSize/2.5 to sit near the vertical centre.
        int percent = (int) ((float) progress / max * 100);  //圆环内中间的百分比
        float textWidth = paint.measureText(percent + "%");  //测量字体宽度，需要根据宽度调节x轴坐标使字体居中

        if (textIsDisplayable && percent != 0 && style == STROKE) {
            canvas.drawText(percent + "%", centre - textWidth / 2, centreY
                    + textSize / 2.5f, paint);  //画出进度百分比
        }
    }



    public int getCricleColor() {
        return roundColor;
    }

    public void setCricleColor(int cricleColor) {
        this.roundColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return roundProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.roundProgressColor = cricleProgressColor;
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * 设置进度的最大值
     */
    public synchronized void setMax(int max) {
        // Zero is accepted; the arc code draws no sweep for it.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 获取进度.需要同步
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
     * 刷新界面调用postInvalidate()能在非UI线程刷新
     */
    public synchronized void setProgress(int progress) {
        // Values above max are clamped: with max 100, setProgress(150) stores 100 and triggers a
        // redraw.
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

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    /**
     * Events for other template ids are ignored. Status 11 records progress and keeps the current
     * image so onDraw can paint the ring; the other listed statuses swap the status image, and 13
     * also runs the pop-in animation, which resets the status to 0. Any matching event, even with
     * an unlisted status, triggers a redraw.
     */
    public void onEventMainThread(DownloadEvent event) {
        Logger.debug("XRoundProgressBar","onEventMainThread: " + event.templateId);
        if (mTemplateId != null && mTemplateId.equals(event.templateId)) {
            switch (event.status) {
                case 11: {
                    mLoadingStatus = 11;
                    progress = event.progress;
                    break;
                }
                case 10: {
                    mLoadingStatus = 10;
                    Logger.info("mLoadingstatus","ondraw_start");
                    setImageResource(R.drawable.mask_mission_loading);
                    break;
                }
                case 12: {
                    mLoadingStatus = 12;
                    setImageResource(R.drawable.mask_mission_download);
                    break;
                }
                case 13: {
                    mLoadingStatus = 13;
                    setImageResource(R.drawable.mask_mission_finish);
                    onLoadFinishAnim();
                    break;
                }
                case 14: {
                    mLoadingStatus = 14;
                    Logger.info("mLoadingstatus","ondraw_create");
                    setImageResource(R.drawable.mask_mission_loading);
                    break;
                }
            }
            postInvalidate();
        }
    }

    /**
     * Rebinds the view to a template: status and progress are cleared first, then DownloadManager
     * decides the image. If isMissing is true and a task exists, its status and progress are
     * copied and the loading image shown; isMissing with no task shows the finish image; otherwise
     * the download image.
     */
    public void setTemplateId(String templateId) {
        mTemplateId = templateId;
        mLoadingStatus = 0;
        progress = 0;
        if (DownloadManager.isMissing(mTemplateId)) {
            if (DownloadManager.getInstance().hasTask(mTemplateId)) {
                DownloadTask task = DownloadManager.getInstance().getTask(templateId);
                if (task != null) {
                    mLoadingStatus = task.status;
                    setImageResource(R.drawable.mask_mission_loading);
                    progress = task.progress;
                }
            } else {
                setImageResource(R.drawable.mask_mission_finish);
            }
        } else {
            setImageResource(R.drawable.mask_mission_download);
        }
    }
}
