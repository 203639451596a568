package desktop.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Draws the shadowed copy of a pressed icon that follows a drag, and its blurred outline.
 */
public class DragShadowHelper {
    private static DragShadowHelper instance;
    private final float blurRadius;
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private DragShadowHelper(Context context) {
        blurRadius = DesktopUtil.convertDpToPixel(context, 4);
        shadowPaint.setColor(Color.argb(160, 0, 0, 0));
        shadowPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.OUTER));
    }

    public static synchronized DragShadowHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DragShadowHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * A new bitmap of the icon's size: the icon's shape as a soft shadow, the icon drawn over it.
     * Null for a missing or recycled icon.
     */
    public Bitmap createMediumDropShadow(Bitmap icon) {
        if (icon == null || icon.isRecycled()) {
            return null;
        }
        return IconShadowHelper.withShadow(icon, shadowPaint, blurRadius / 2);
    }

    /**
     * Draws a blurred white outline around the opaque part of the bitmap onto the canvas.
     */
    public void applyExpensiveOutlineWithBlur(Bitmap bitmap, Canvas canvas) {
        Bitmap alpha = bitmap.extractAlpha();
        canvas.drawBitmap(alpha, 0, 0, outlinePaint);
        alpha.recycle();
    }

    public void recycleShadowBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
