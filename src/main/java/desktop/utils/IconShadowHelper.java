package desktop.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Gives a desktop tile's icon a soft shadow below it.
 */
public class IconShadowHelper {
    private static IconShadowHelper instance;
    private final float offset;
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private IconShadowHelper(Context context) {
        offset = DesktopUtil.convertDpToPixel(context, 2);
        shadowPaint.setColor(Color.argb(120, 0, 0, 0));
        shadowPaint.setMaskFilter(new BlurMaskFilter(offset, BlurMaskFilter.Blur.NORMAL));
    }

    public static synchronized IconShadowHelper getInstance(Context context) {
        if (instance == null) {
            instance = new IconShadowHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * A new bitmap of the tile's size: the tile's opaque shape as a shadow moved down by 2dp, the
     * tile drawn over it.
     */
    public Bitmap recreateIcon(Bitmap tile) {
        return withShadow(tile, shadowPaint, offset);
    }

    /**
     * A new bitmap of the source's size: its opaque shape drawn with the shadow paint, moved down
     * by dy, and the source drawn over it.
     */
    static Bitmap withShadow(Bitmap source, Paint shadowPaint, float dy) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Bitmap alpha = source.extractAlpha();
        canvas.drawBitmap(alpha, 0, dy, shadowPaint);
        alpha.recycle();
        canvas.drawBitmap(source, 0, 0, null);
        return result;
    }
}
