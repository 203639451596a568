package desktop.d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Gives a desktop tile's icon a soft shadow below it.
 */
public class b {
    private static b instance;
    private final float offset;
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private b(Context context) {
        offset = c.convertDpToPixel(context, 2);
        shadowPaint.setColor(Color.argb(120, 0, 0, 0));
        shadowPaint.setMaskFilter(new BlurMaskFilter(offset, BlurMaskFilter.Blur.NORMAL));
    }

    public static synchronized b getInstance(Context context) {
        if (instance == null) {
            instance = new b(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * A new bitmap of the tile's size: the tile's opaque shape as a shadow moved down by 2dp, the
     * tile drawn over it.
     */
    public Bitmap recreateIcon(Bitmap tile) {
        Bitmap result = Bitmap.createBitmap(tile.getWidth(), tile.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Bitmap alpha = tile.extractAlpha();
        canvas.drawBitmap(alpha, 0, offset, shadowPaint);
        alpha.recycle();
        canvas.drawBitmap(tile, 0, 0, null);
        return result;
    }
}
