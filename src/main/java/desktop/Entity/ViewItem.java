package desktop.Entity;

import android.graphics.Bitmap;
import android.view.View;

/**
 * One cell of the desktop or of an app folder: an icon, an empty cell ("AppEmpty") or a widget
 * ("AppWidget"). Portrait (xP, yP) and landscape (xL, yL) positions are -1 until placed. id is the
 * stored row, 0 while unsaved.
 */
public class ViewItem {
    public long id;
    public String label = "";
    public String type = "AppEmpty";
    public String resIdName, pkg, infoName, url, time, color;
    public int colorPos = -1;
    public int xP = -1, yP = -1, xL = -1, yL = -1;
    public int widgetId;
    public boolean useTheme, useMask;
    public String themePackage, themeResIdName;
    public Bitmap icon;
    public View view;
    public boolean isDraging;
    public int noti_count, notiColor;

    public ViewItem() {
    }

    public ViewItem(String label, String type, String resIdName, String pkg) {
        this.label = label;
        this.type = type;
        this.resIdName = resIdName;
        this.pkg = pkg;
    }

    public ViewItem(String label, String type, String resIdName, String pkg, boolean useTheme,
                    boolean useMask, String themePackage, String themeResIdName) {
        this(label, type, resIdName, pkg);
        this.useTheme = useTheme;
        this.useMask = useMask;
        this.themePackage = themePackage;
        this.themeResIdName = themeResIdName;
    }
}
