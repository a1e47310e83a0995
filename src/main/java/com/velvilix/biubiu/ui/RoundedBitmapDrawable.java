/*
 * Draws a bitmap clipped to a rounded rectangle by painting a round rect with a clamped
 * BitmapShader, so the bitmap fills the shape rather than being drawn directly. The constructor
 * fixes the shader and paint; onBoundsChange, run whenever bounds are set, rebuilds the draw
 * rectangle and the shader's local matrix; draw only paints that rectangle. The matrix follows the
 * given ImageView ScaleType, and a gravity bitmask picks start, end or centre placement for the
 * CENTER, CENTER_CROP and CENTER_INSIDE modes.
 */
package com.velvilix.biubiu.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public final class RoundedBitmapDrawable extends Drawable {

    protected final float cornerRadius;
    protected final int margin;
    protected final BitmapShader shader;
    /**
     * Bitmap area inset by the margin on every side; it is the source rectangle only when no scale
     * type is given.
     */
    protected final RectF bitmapRect;
    protected final RectF drawRect = new RectF();
    protected final Paint paint;
    protected final ImageView.ScaleType scaleType;
    protected final Bitmap bitmap;
    protected final int gravity;

    public RoundedBitmapDrawable(Bitmap bitmap, int cornerRadius, int margin, ImageView.ScaleType scaleType, int gravity) {
        this.cornerRadius = (float)cornerRadius;
        this.margin = margin;
        this.scaleType = scaleType;
        this.bitmap = bitmap;
        this.gravity = gravity;
        // CLAMP repeats the bitmap's edge pixels outside its area instead of tiling it, which
        // shows where the scaled bitmap does not cover the shape.
        this.shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        this.bitmapRect = new RectF((float)margin, (float)margin, (float) (bitmap.getWidth() - margin), (float) (bitmap.getHeight() - margin));
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setShader(this.shader);
    }

    public final void draw(Canvas canvas) {
        // drawRect starts empty, so nothing visible is painted until onBoundsChange has run once.
        canvas.drawRoundRect(this.drawRect, this.cornerRadius, this.cornerRadius, this.paint);
    }

    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT; the rounded corners leave transparent pixels.
        return -3;
    }

    protected final void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.drawRect.set((float)this.margin, (float)this.margin, (float)(bounds.width() - this.margin), (float)(bounds.height() - this.margin));
        // With no scale type the inset bitmap is stretched onto the inset bounds, ignoring aspect
        // ratio.
        if(this.scaleType == null) {
            Matrix drawableWidth = new Matrix();
            drawableWidth.setRectToRect(this.bitmapRect, this.drawRect, Matrix.ScaleToFit.FILL);
            this.shader.setLocalMatrix(drawableWidth);
        } else {
            Matrix m = new Matrix();
            float dw = bounds.width();
            float dh = bounds.height();
            int vw = this.bitmap.getWidth();
            int vh = this.bitmap.getHeight();
            m.reset();
            float scale = 1.0F;
            float dx = 0.0F;
            float dy = 0.0F;
            float sx = dw / (float)vw;
            float sy = dh / (float)vh;
            float hRSign;
            // divisors for the free space: 0 = start, 1 = end, 2 = centre
            float desiredX;
            float desiredY;
            // Vertical placement tests the 48 mask before 80, horizontal tests 3 before 5; a
            // gravity matching neither, such as 0, centres on that axis.
            if((this.gravity & 48) == 48) {
                desiredY = 0.0F;
            } else if((this.gravity & 80) == 80) {
                desiredY = 1.0F;
            } else {
                desiredY = 2.0F;
            }

            if((this.gravity & 3) == 3) {
                desiredX = 0.0F;
            } else if((this.gravity & 5) == 5) {
                desiredX = 1.0F;
            } else {
                desiredX = 2.0F;
            }

            if(this.scaleType == ImageView.ScaleType.CENTER) {
                if(desiredX == 0.0F) {
                    dx = 0.0F;
                } else {
                    // Free space is split by the divisor: view 200 wide, bitmap 100, centred gives
                    // (200-100)/2 = 50, end gives 100; a bitmap wider than the view gives a
                    // negative offset.
                    dx = (dw - (float)vw) / desiredX;
                }

                if(desiredY == 0.0F) {
                    dy = 0.0F;
                } else {
                    dy = (dh - (float)vh) / desiredY;
                }

                m.postTranslate(dx, dy);
            } else if(this.scaleType == ImageView.ScaleType.CENTER_CROP) {
                // Larger ratio so the bitmap covers the view: bounds 200x300, bitmap 100x100 gives
                // scale 3, a 300x300 image, centred dx = (200-300)/2 = -50 and dy = 0.
                scale = hRSign = Math.max(sx, sy);
                m.postScale(scale, scale);
                if(desiredX == 0.0F) {
                    dx = 0.0F;
                } else {
                    dx = (dw - (float)vw * scale) / desiredX;
                }

                if(desiredY == 0.0F) {
                    dy = 0.0F;
                } else {
                    dy = (dh - (float)vh * scale) / desiredY;
                }

                m.postTranslate(dx, dy);
            } else if(this.scaleType == ImageView.ScaleType.CENTER_INSIDE) {
                // Capped at 1 so small bitmaps are never enlarged: 400x200 in 200x200 gives scale
                // 0.5, a 200x100 image, centred dy = 50.
                scale = hRSign = Math.min(1.0F, Math.min(sx, sy));
                m.postScale(hRSign, hRSign);
                if(desiredX == 0.0F) {
                    dx = 0.0F;
                } else {
                    dx = (dw - (float)vw * scale) / desiredX;
                }

                if(desiredY == 0.0F) {
                    dy = 0.0F;
                } else {
                    dy = (dh - (float)vh * scale) / desiredY;
                }

                m.postTranslate(dx, dy);
            } else {
                // FIT modes rely on setRectToRect; any other scale type, such as MATRIX, leaves m
                // reset to identity.
                RectF hRNoSign = new RectF(0.0F, 0.0F, vw, vh);
                RectF dstRectF = new RectF(0.0F, 0.0F, dw, dh);
                switch(this.scaleType) {
                    case FIT_CENTER:
                        m.setRectToRect(hRNoSign, dstRectF, Matrix.ScaleToFit.CENTER);
                        break;
                    case FIT_START:
                        m.setRectToRect(hRNoSign, dstRectF, Matrix.ScaleToFit.START);
                        break;
                    case FIT_END:
                        m.setRectToRect(hRNoSign, dstRectF, Matrix.ScaleToFit.END);
                        break;
                    case FIT_XY:
                        m.setRectToRect(hRNoSign, dstRectF, Matrix.ScaleToFit.FILL);
                        break;
                    default:
                        break;
                }
            }

            // Only the shader mapping changes; the round rect itself is still drawn at drawRect.
            this.shader.setLocalMatrix(m);
        }

    }

    public final void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    public final void setColorFilter(ColorFilter cf) {
        this.paint.setColorFilter(cf);
    }
}
