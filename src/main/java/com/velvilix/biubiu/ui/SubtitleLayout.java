/*
 * Shows rolling subtitles in four TextViews, driven by frame timestamps. A caller supplies a
 * SparseArray of SubtitleEntry objects through setSubtitleList, then calls onDrawFrame with each
 * frame's timestamp. When the elapsed time reaches the next entry's start time, rollNextLine
 * starts an upward scroll animation and advances mCurLine. After the last entry's end time the
 * view goes back to -1 and restarts its time base, so playback loops. setCurLine fills the four
 * lines from mCurLine onward, and resumeLines restores their offset, alpha and colors.
 */
package com.velvilix.biubiu.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.log.DensityUtil;
import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.subtitle.SubtitleEntry;

/**
 * 四行滚动的字幕显示控件
 */
public class SubtitleLayout extends LinearLayout {
    private static final String TAG = "SubtitleLayout";

    /**
     * Entries are read with get(i) for i from 0 to size()-1, so the keys must be those consecutive
     * indexes.
     */
    private SparseArray mSubtitleList;
    private int mTotalTime;
    private int mCurLine = -1;

    /**
     * Timestamp of the first frame in the current pass; 0 or less means not yet set.
     */
    private long mStartTimestamp;

    TextView mTvLine1;
    TextView mTvLine2;
    TextView mTvLine3;
    TextView mTvLine4;

    /**
     * Scroll distance for one roll, 25dp in pixels, set in onFinishInflate.
     */
    private int mRollDistance;
    private ValueAnimator mRollAnimator;
    private int mRollDuration = 400;
    private int mLoopCount;


    private int mCurSubtitleColor;
    int mCurSubtitleRed;
    int mCurSubtitleGreen;
    int mCurSubtitleBlue;
    /**
     * Per-channel difference from the normal to the current subtitle color; for example, current
     * red 255 and normal red 128 give 127.
     */
    int mBlueDistance;
    int mGreenDistance;
    int mRedDistance;

    private int mSubtitleColor;
    int mSubtitleRed;
    int mSubtitleGreen;
    int mSubtitleBlue;

    public SubtitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubtitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 恢复各行的位置、透明度和颜色
     */
    private void resumeLines() {
        // Clears any vertical offset left by a roll animation.
        mTvLine1.setTranslationY(0);
        mTvLine2.setTranslationY(0);
        mTvLine3.setTranslationY(0);
        mTvLine4.setTranslationY(0);


        mTvLine1.setAlpha(1f);
        mTvLine4.setAlpha(0f);
        mTvLine3.setAlpha(0.5f);

        mTvLine1.setTextColor(mCurSubtitleColor);
        mTvLine2.setTextColor(mSubtitleColor);
        mTvLine3.setTextColor(mSubtitleColor);
        mTvLine4.setTextColor(mSubtitleColor);

    }

    /**
     * 清空字幕
     */
    public void clearSubtitle() {
        if (mSubtitleList != null)
            mSubtitleList.clear();

        // end() jumps the animator to its final value instead of stopping it mid-way.
        if (mRollAnimator != null && mRollAnimator.isRunning())
            mRollAnimator.end();

        // With the list emptied or null, setCurLine blanks all four lines.
        setCurLine(-1);
    }

    /**
     * Expects a list with at least one entry from setSubtitleList. Times are offsets from the
     * first timestamp seen and are compared with each entry's start and end times, so they must
     * use the same units. At most one line advances per call.
     */
    public void onDrawFrame(long curTimestamp) {
        if (mStartTimestamp <= 0)
            mStartTimestamp = curTimestamp;

        long timeOffset = curTimestamp - mStartTimestamp;

        // On the last entry, wait for its end time, then loop back to -1 with this frame as the
        // new start.
        if (mCurLine == mSubtitleList.size() - 1) {
            // 已经显示到了最后一行字幕
            if (timeOffset >= ((SubtitleEntry) mSubtitleList.get(mCurLine)).getEndTime()) {
                setCurLine(-1);
                mStartTimestamp = curTimestamp;
            }
        } else {
            // 下一行的起始时间到了，要显示了
            if (timeOffset >= ((SubtitleEntry) mSubtitleList.get(mCurLine + 1)).getStartTime()) {
                rollNextLine();
            }
        }

    }

    @Override
    protected void onFinishInflate() {
        // The inflated layout must contain four TextViews with these ids; they are used without
        // null checks.
        mTvLine1 = (TextView) findViewById(R.id.nebula_common_record_tv_line1);
        mTvLine2 = (TextView) findViewById(R.id.nebula_common_record_tv_line2);
        mTvLine3 = (TextView) findViewById(R.id.nebula_common_record_tv_line3);
        mTvLine4 = (TextView) findViewById(R.id.nebula_common_record_tv_line4);

        mRollDistance = DensityUtil.dpToPx(getContext(), 25);

        mCurSubtitleColor = getResources().getColor(R.color.nebula_c14_cur_subtitle_color);
        mSubtitleColor = getResources().getColor(R.color.nebula_c14_subtitle_color);

        // Channels are split once here so the per-channel differences below need no work during
        // animation.
        mSubtitleRed = Color.red(mSubtitleColor);
        mSubtitleGreen = Color.green(mSubtitleColor);
        mSubtitleBlue = Color.blue(mSubtitleColor);

        mCurSubtitleRed = Color.red(mCurSubtitleColor);
        mCurSubtitleGreen = Color.green(mCurSubtitleColor);
        mCurSubtitleBlue = Color.blue(mCurSubtitleColor);

        mRedDistance = mCurSubtitleRed - mSubtitleRed;
        mGreenDistance = mCurSubtitleGreen - mSubtitleGreen;
        mBlueDistance = mCurSubtitleBlue - mSubtitleBlue;

        super.onFinishInflate();
    }

    /**
     * 重置字幕
     */
    public void resetSubtitle() {
        // cancel() stops the roll at its current value, and setCurLine's resumeLines then removes
        // the offset.
        if (mRollAnimator != null && mRollAnimator.isRunning())
            mRollAnimator.cancel();

        setCurLine(-1);
        // Zero makes the next onDrawFrame take its timestamp as the new start.
        mStartTimestamp = 0;
    }

    /**
     * Finishes any roll still running, then starts a 400ms animation from 0 to -mRollDistance.
     * mCurLine advances as soon as the animation starts, not when it ends, so frames arriving
     * during the roll test the following entry instead of triggering this one again. Returns false
     * only when mCurLine is already past the last index.
     */
    public boolean rollNextLine() {
        int nextIndex = mCurLine + 1;
        if (mCurLine > mSubtitleList.size() - 1) {
            Logger.error(TAG, "");
            return false;
        }

        // 字幕数据已经好啦执行向上滚动
        if (mRollAnimator != null && mRollAnimator.isRunning())
            mRollAnimator.end();
        mRollAnimator = ValueAnimator.ofInt(0, -mRollDistance);
        mRollAnimator.setDuration(mRollDuration);
        mRollAnimator.addUpdateListener(new SubtitleColorUpdater(this));
        mRollAnimator.addListener(new SubtitleAnimationListener(this, nextIndex));
        mRollAnimator.start();

        mCurLine++;
        return true;
    }

    public void setCurLine(int index) {
        mCurLine = index;

        String line1 = "";
        String line2 = "";
        String line3 = "";
        String line4 = "";

        if (mCurLine < -1) {
            mCurLine = -1;
        } else {
            if (mSubtitleList == null || mSubtitleList.size() == 0) {
                Logger.error(TAG, "setCurLine: mSubtitleList is null");

            } else {
                if (mCurLine < 0) {
                    if (mCurLine + 1 <= mSubtitleList.size() - 1)
                        line2 = ((SubtitleEntry) mSubtitleList.get(mCurLine + 1)).getText();

                    if (mCurLine + 2 <= mSubtitleList.size() - 1)
                        line3 = ((SubtitleEntry) mSubtitleList.get(mCurLine + 2)).getText();

                    if (mCurLine + 3 <= mSubtitleList.size() - 1)
                        line4 = ((SubtitleEntry) mSubtitleList.get(mCurLine + 3)).getText();
                } else if (mCurLine < mSubtitleList.size() - 1) {
                    line1 = ((SubtitleEntry) mSubtitleList.get(mCurLine)).getText();

                    if (mCurLine + 1 <= mSubtitleList.size() - 1)
                        line2 = ((SubtitleEntry) mSubtitleList.get(mCurLine + 1)).getText();

                    if (mCurLine + 2 <= mSubtitleList.size() - 1)
                        line3 = ((SubtitleEntry) mSubtitleList.get(mCurLine + 2)).getText();

                    if (mCurLine + 3 <= mSubtitleList.size() - 1)
                        line4 = ((SubtitleEntry) mSubtitleList.get(mCurLine + 3)).getText();
                } else if (mCurLine == mSubtitleList.size() - 1) {
                    line1 = ((SubtitleEntry) mSubtitleList.get(mCurLine)).getText();
                }
            }
        }

        mTvLine1.setText(line1);
        mTvLine2.setText(line2);
        mTvLine3.setText(line3);
        mTvLine4.setText(line4);
        // Restores offset, alpha and colors so the new texts start from the resting layout.
        resumeLines();
    }

    public void setSubtitleList(SparseArray list, int curIndex) {
        mSubtitleList = list;
        // curIndex follows setCurLine's rules, so -1 starts before the first entry.
        setCurLine(curIndex);
        mSubtitleList.get(mSubtitleList.size() - 1);
    }

    public void setTotalTime(int totalTime) {
        mTotalTime = totalTime;
    }

}
