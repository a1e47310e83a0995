/*
 * Lets the user pick a cover image for a local video from eight frames sampled evenly across its
 * length, then saves the chosen preview as a JPEG. onCreate builds the strip of eight ThumbViews
 * and starts ThumbLoadRunnable on TaskRunner's worker, which loads the current cover and extracts
 * frames, posting each result back to the main thread. A tap copies that frame into the preview,
 * and the title-bar save button writes the preview to the intent's thumb path. It then evicts
 * ImageLoader caches for that path and posts a ThumbChangedEvent tagged with videoIndex.
 */
package com.velvilix.biubiu.localvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.TaskRunner;
import com.velvilix.biubiu.event.EventBus;
import com.velvilix.biubiu.log.DeviceUtils;
import com.velvilix.biubiu.sdk.BaseActivity;
import com.velvilix.biubiu.ui.CommonTitleBar;
import com.velvilix.framegrab.FrameGrabber;
import com.velvilix.imageloader.ImageDisplayOptionsBuilder;
import com.velvilix.imageloader.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;

public class ThumbPickActivity extends BaseActivity {
    /**
     * Read from the intent in onCreate; every later use depends on these being set first.
     */
    String videoPath;
    String thumbPath;
    /**
     * 区分是哪个视频，使用这个
     */
    private int videoIndex;


    private CommonTitleBar titleBar;
    LinearLayout thumbContainer;
    ImageView previewImage;

    // 抽取视频帧
    FrameGrabber frameExtractor;

    /**
     * Replaces everything after the last dot, so "/a/b.mp4" becomes "/a/b.jpg"; a path with no dot
     * makes lastIndexOf return -1 and substring throws.
     */
    public static String toJpgPath(String videoPath) {
        final String suffixDelimiter = ".";
        return videoPath.substring(0, videoPath.lastIndexOf(suffixDelimiter)) + ".jpg";
    }

    // 先把图片横向拉伸到9:16，再按给定的ScaleType放进ImageView
    private static void applyScaleType(ImageView view, Bitmap bitmap, ImageView.ScaleType scaleType) {
        if (view == null || bitmap == null) {
            return;
        }

        // The view's own matrix is reset and reused rather than allocating a new one, and the
        // result is computed from the view's current width and height.
        Matrix matrix = view.getImageMatrix();
        float viewWidth = view.getWidth();
        float viewHeight = view.getHeight();
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        matrix.reset();
        // The integer cross-multiplication tests for an exact 540:960 ratio; e.g. 1920x1080 fails
        // it, so targetWidth = 1080*540/960 = 607.5, x is scaled by 607.5/1920 and bmpWidth
        // becomes 607 for the math below.
        if (bmpWidth * 960 != bmpHeight * 540) {
            float targetWidth = bmpHeight * 540.0F / 960.0F;
            matrix.postScale(targetWidth / bmpWidth, 1.0F);
            bmpWidth = (int) targetWidth;
        }

        float scaleX = viewWidth / bmpWidth;
        float scaleY = viewHeight / bmpHeight;
        if (scaleType == ImageView.ScaleType.CENTER) {
            matrix.postTranslate((viewWidth - bmpWidth) / 2.0F, (viewHeight - bmpHeight) / 2.0F);
        } else if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            // Larger factor fills the view and crops overflow; e.g. a 540x960 bitmap in a
            // 1080x1920 view gives scale 2 and zero translation.
            float scale = Math.max(scaleX, scaleY);
            matrix.postScale(scale, scale);
            matrix.postTranslate((viewWidth - bmpWidth * scale) / 2.0F, (viewHeight - bmpHeight * scale) / 2.0F);
        } else if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
            // Capped at 1 so small bitmaps are never enlarged, only centered.
            float scale = Math.min(1.0F, Math.min(scaleX, scaleY));
            matrix.postScale(scale, scale);
            matrix.postTranslate((viewWidth - bmpWidth * scale) / 2.0F, (viewHeight - bmpHeight * scale) / 2.0F);
        } else {
            RectF src = new RectF(0.0F, 0.0F, bmpWidth, bmpHeight);
            RectF dst = new RectF(0.0F, 0.0F, viewWidth, viewHeight);
            switch (scaleType) {
                case FIT_CENTER:
                    matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
                    break;
                case FIT_START:
                    matrix.setRectToRect(src, dst, Matrix.ScaleToFit.START);
                    break;
                case FIT_END:
                    matrix.setRectToRect(src, dst, Matrix.ScaleToFit.END);
                    break;
                case FIT_XY:
                    matrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
                    break;
                default:
                    break;
            }
        }

        view.setImageMatrix(matrix);
        // MATRIX must be set or the view ignores the custom matrix.
        view.setScaleType(ImageView.ScaleType.MATRIX);
    }

    /**
     * If the JPEG next to the video is missing it is generated from the video via ImageLoader; the
     * returned File can still point to a nonexistent file when loading or saving failed.
     */
    public static File getThumbFile(String videoPath) {
        File ret = null;

        String thumbPath = toJpgPath(videoPath);
        File thumb = new File(thumbPath);
        if (!thumb.exists()) {
            String thumbUrl = "voidefile://" + videoPath;
            Bitmap bmp = ImageLoader.getInstance().loadBitmap(thumbUrl,
                    new ImageDisplayOptionsBuilder().cacheInMemory().build());
            saveBitmap(bmp, thumbPath);

            thumb = new File(thumbPath);
            ret = thumb;
        } else {
            ret = thumb;
        }

        return ret;
    }

    /**
     * Bitmaps not exactly 9:16 are stretched, without keeping aspect, onto a new 540x960 bitmap;
     * e.g. 1280x720 is scaled by 0.42 in x and 1.33 in y. An exact 9:16 source such as 1080x1920
     * is written at full size. Write errors are only printed.
     */
    private static void saveBitmap(Bitmap bmp, String path) {

        if (bmp == null) {
            return;
        }

        File saveFile = new File(path);
        Bitmap srcBmp = bmp;
        if (srcBmp != null) {
            //  scale
            float srcWidth = srcBmp.getWidth();
            float srcHeight = srcBmp.getHeight();
            int dstWidth = 540;
            int dstHeight = 960;
            if (srcWidth * (dstHeight) != (dstWidth) * srcHeight) {
                Bitmap targetBmp = Bitmap.createBitmap(dstWidth, dstHeight, srcBmp.getConfig());
                Canvas canvas = new Canvas(targetBmp);
                Matrix m = new Matrix();
                m.postScale(dstWidth / srcWidth, dstHeight / srcHeight);
                canvas.drawBitmap(srcBmp, m, new Paint());
                bmp = targetBmp;
            }
        }

        // save bmp to file
        try {
            BufferedOutputStream fos = new BufferedOutputStream(
                    new FileOutputStream(saveFile));
            try {
                // Quality 100; flush before close so buffered bytes reach the file.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //整个图片保存
    public final void onThumbPicked(Bitmap bmp, String path) {
        saveBitmap(bmp, path);

        // Any memory-cache key containing the path is dropped, along with the disk entry for its
        // file URL, so later loads read the newly written JPEG instead of a cached old image.
        Collection<String> keys = ImageLoader.getInstance().getMemoryCache().keys();

        for (String key : keys) {

            if (key != null && key.contains(path)) {
                ImageLoader.getInstance().getMemoryCache().remove(key);
            }
        }

        ImageLoader.getInstance().getDiskCache().remove("file://" + path);

        ThumbChangedEvent event = new ThumbChangedEvent("Thumb_chaged");
        // Falls back to -1 when the intent carried no video_index.
        event.thumbIndex = videoIndex;
        EventBus.getInstance().post(event);
    }
    //带边框的缩略图视图
    class ThumbView extends FrameLayout {
        /**
         * Frame shown with crop scaling; black is a border overlay drawn on top.
         */
        private ImageView thumb;
        private View black;

        public ThumbView(Context context) {
            super(context);
            initView();
        }

        public ThumbView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initView();
        }

        private void initView() {
            thumb = new ImageView(getContext());
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ViewGroup.LayoutParams fp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            addView(thumb, fp);

            black = new View(getContext());
            black.setBackgroundResource(R.drawable.live_gift_photo_border);
            addView(black, fp);
            // Hidden until a frame arrives, so empty slots show no border.
            black.setVisibility(View.INVISIBLE);
        }

        /**
         * Returns null until a bitmap has been set or if the drawable is not a BitmapDrawable.
         */
        public Bitmap getBitmap() {
            Bitmap bmp = null;
            Drawable d = thumb.getDrawable();
            if (d instanceof BitmapDrawable) {
                bmp = ((BitmapDrawable) d).getBitmap();
            }
            return bmp;
        }

        public void setImageBitmap(Bitmap bmp) {
            thumb.setImageBitmap(bmp);
            // Replaces the CENTER_CROP set in initView with the 9:16-stretched matrix from
            // applyScaleType.
            applyScaleType(thumb, bmp, ImageView.ScaleType.CENTER_CROP);
            black.setVisibility(View.VISIBLE);
        }
    }
    //添加视频页面的视图
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_thumb_picker);

        videoPath = getIntent().getStringExtra("key_video_path");

        thumbPath = getIntent().getStringExtra("key_thumb_path");

        videoIndex = getIntent().getIntExtra("video_index", -1);

        previewImage = (ImageView) findViewById(R.id.v_preview);
        thumbContainer = (LinearLayout) findViewById(R.id.v_thumb_container);

        titleBar = (CommonTitleBar) findViewById(R.id.titlebar_object);
        titleBar.setBackArrowImg(R.drawable.button_back);
        titleBar.setOptionImage(R.drawable.save_img);
        titleBar.openBackView();
        titleBar.setTitle(R.string.choose_cover);


        // Strip height is one sixth of the oriented width; e.g. 1080 px gives 180 px.
        int resH = DeviceUtils.getOrientedWidth(this) * 4 / 24;
        {
            ViewGroup.LayoutParams lp = thumbContainer.getLayoutParams();
            lp.height = resH;
            thumbContainer.setLayoutParams(lp);
        }

        // Exactly eight children are added with equal weight; the click listener and
        // ThumbUpdateRunnable index children 0..7 and cast them to ThumbView, relying on this
        // count and order.
        for (int i = 0; i < 8; i++) {

            ThumbView thumb = new ThumbView(this);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1.f);
            thumbContainer.addView(thumb, lp);

            thumb.setOnClickListener(new ThumbClickListener(thumb));
        }
        //保存按钮的点击事件
        titleBar.setOptionListener(new ConfirmClickListener());
        //开启线程加载缩略图片
        TaskRunner.execute(new ThumbLoadRunnable());
    }

    /**
     * Runs on the main thread, where view changes are allowed.
     */
    final class ThumbClickListener implements View.OnClickListener {
        final ThumbView thumbView;

        ThumbClickListener(ThumbView thumbView) {
            this.thumbView = thumbView;
        }

        @Override
        public final void onClick(View v) {
            //点击后改变预览图片的显示
            previewImage.setImageBitmap(thumbView.getBitmap());

            // Clears the selected state of all eight slots so only the tapped one stays selected.
            for (int i = 0; i < 8; i++) {
                View child = thumbContainer.getChildAt(i);

                child.setSelected(false);
            }

            thumbView.setSelected(true);
            applyScaleType(previewImage, thumbView.getBitmap(), ImageView.ScaleType.CENTER_CROP);
        }
    }

    final class ConfirmClickListener implements View.OnClickListener {

        @Override
        public final void onClick(View v) {
            // Posted to the main thread so the drawable is read and the activity finished there.
            TaskRunner.postToMain(new ConfirmRunnable());
        }

        final class ConfirmRunnable implements Runnable {

            @Override
            public final void run() {
                // Throws if the preview holds no BitmapDrawable, e.g. if tapped before any image
                // was set.
                Bitmap bmp = ((BitmapDrawable) previewImage.getDrawable()).getBitmap();
                // Writes to the thumb path given in the intent, not the one derived from videoPath
                // in ThumbLoadRunnable.
                onThumbPicked(bmp, thumbPath);
                // Result code 1001 is what the caller receives on a successful save.
                setResult(1001);
                finish();
            }

        }
    }

    /**
     * Runs off the main thread via TaskRunner.execute; all view updates are posted back with
     * postToMain.
     */
    final class ThumbLoadRunnable implements Runnable {
        @Override
        public final void run() {
            //加载预览图片
            String thumbPath = toJpgPath(videoPath);
            String url;
            {
                File thumbFile = new File(thumbPath);
                if (thumbFile.exists()) {
                    url = "file://" + thumbPath;
                } else {
                    url = "voidefile://" + videoPath;
                }
            }

            // Loaded before frame extraction so the current cover appears quickly; a null result
            // is passed on as is.
            final Bitmap bmp = ImageLoader.getInstance().loadBitmap(url);

            TaskRunner.postToMain(new PreviewRunnable(bmp));

            if (videoPath != null) {
                // The grabber is created lazily and kept in the field for reuse.
                if (frameExtractor == null) {
                    frameExtractor = new FrameGrabber();
                }
                frameExtractor.setSource(videoPath);
                frameExtractor.setPreviewSize();
                frameExtractor.setupTexture();

                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(videoPath);

                String METADATA_KEY_DURATION = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

                // The metadata duration is in milliseconds; multiplying by 1000 gives microseconds
                // for frame lookup, and a missing value makes parseLong throw.
                long duration = Long.parseLong(METADATA_KEY_DURATION) * 1000;

                for (int i = 0; i < 8; i++) {
                    //Timestamp to extract, in microseconds.
                    long timestamp = i * duration / 8;
                    Bitmap bmp1 = null;
                    // API 21 and above use FrameGrabber; older versions use MediaMetadataRetriever
                    // with the closest frame, which is slower but exact.
                    if (Build.VERSION.SDK_INT >= 21) {
                        bmp1 = frameExtractor.grabFrame(timestamp);
                    } else {
                        bmp1 = retriever.getFrameAtTime(timestamp,
                                MediaMetadataRetriever.OPTION_CLOSEST);
                    }
                    TaskRunner.postToMain(new ThumbUpdateRunnable(i, bmp1));
                }

                // Both extractors are released once all eight frames have been queued.
                frameExtractor.stop();
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Carries one frame into slot index on the main thread, which also shows that slot's
         * border.
         */
        final class ThumbUpdateRunnable implements Runnable {
            final int index;
            final Bitmap bitmap;

            ThumbUpdateRunnable(int index, Bitmap bitmap) {
                this.index = index;
                this.bitmap = bitmap;
            }

            @Override
            public final void run() {
                ((ThumbView) thumbContainer.getChildAt(index)).setImageBitmap(bitmap);
            }

        }

        /**
         * Shows the current cover in the preview with the same 9:16 crop used for thumbnails.
         */
        final class PreviewRunnable implements Runnable {
            final Bitmap bitmap;

            PreviewRunnable(Bitmap bitmap) {
                this.bitmap = bitmap;
            }

            @Override
            public final void run() {
                previewImage.setImageBitmap(bitmap);
                applyScaleType(previewImage, bitmap, ImageView.ScaleType.CENTER_CROP);
            }
        }
    }

    /**
     * Only defers to the superclass; the frame grabber is stopped by the loader, not here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
