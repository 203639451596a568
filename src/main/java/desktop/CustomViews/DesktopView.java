/*
 * Renders a launcher desktop as a FrameLayout. App, folder, system and ad icons are painted
 * straight onto the canvas from one list of ViewItem entries, while launcher widgets are added as
 * child views and positioned through their margins. refreshAppGrid loads the items, builds each
 * icon bitmap, assigns first-run grid positions and places widgets. onTouch records the down, move
 * and up points in shared arrays. onLongClick reads them to grab an item and open its context
 * menu, the up event ends the drag through swapIcons, and onClick uses the up point to launch the
 * tapped item. Every item keeps separate portrait (xP, yP) and landscape (xL, yL) coordinates, and
 * the orientation field decides which pair each method reads or writes.
 */
package desktop.CustomViews;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.calroro.metrow10launcher.activity.MainActivity;
import com.calroro.metrow10launcher.util.Prefs;
import com.calroro.metrow10launcher.util.Util;
import com.metro.desktop.ui.launcher.R;

import desktop.folder.AppFolderWindow;
import desktop.interfaces.OnViewClickListener;
import desktop.menus.AdAppMenu;
import desktop.menus.AppMenu;
import desktop.menus.EmptyDesktopMenu;
import desktop.menus.DesktopMenu;
import desktop.menus.FolderMenu;
import desktop.menus.ItemMenu;
import desktop.menus.SystemIconMenu;
import desktop.menus.WidgetMenu;
import desktop.utils.DesktopUtil;
import desktop.utils.DragShadowHelper;
import desktop.utils.IconShadowHelper;

import java.util.ArrayList;

/**
 * The view registers itself as its own click, long-click and touch listener in initView, so all
 * three callbacks share the same touch-point arrays. onTouch always returns false, so the
 * platform's own click and long-click detection still runs after it.
 */
public class DesktopView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
    /**
     * Menu opened for an AppIcon by createAppMenu. hideMenu removes its view but keeps this
     * reference, so the view is removed again on every later hideMenu call.
     */
    public AppMenu contexMenu;
    /**
     * Used as the icon for every AppAdIcon item in setBitmapAndText. While it is null, those items
     * keep whatever icon they already had, and drawDesktopIcon skips any item whose icon is null.
     */
    public Bitmap adsBitmap;
    /**
     * Side of each square cell. It starts as the raw value 90. setViewParams replaces it with a
     * preset converted from dp to pixels, and every cell rectangle, label offset and menu shift is
     * measured from it.
     */
    public int mViewSize = 90;
    /**
     * Equals totalRows * totalCol as computed by getGridSize. refreshAppGrid passes it to
     * getGridData and saveData, and calculateGridPositions pads mViews with empty cells up to this
     * count.
     */
    public int totalGridSize = 0;
    /**
     * While this is non-null, drawIcons moves the window to follow the finger, onLongClick returns
     * at once, and onDraw skips the drop preview.
     */
    public View currentWindow;
    public DesktopMenu wallpaperMenu;
    public WidgetMenu widgetsMenu;
    /**
     * Fill paint for the square tile behind each icon. drawDesktopIcon and previewSwap reset its
     * colour for every item, so a colour set through setPaintColor lasts only until the next tile
     * is drawn.
     */
    Paint mGridPaint;
    Paint mShadowPaint;
    /**
     * 4dp, subtracted from the finger position when the grabbed icon is drawn, which shifts the
     * floating icon slightly up and to the left.
     */
    int rectOffset;
    /**
     * Distance from the bottom of a cell up to the label baseline, 8dp.
     */
    int textYOffest;
    /**
     * Badge paint. Its colour is replaced by each item's notiColor before the dot is drawn.
     */
    Paint mNotiPaint;
    /**
     * Labels are drawn with shadowPaint, which is white with a black shadow layer. mTextPaint has
     * the same size and colour but is only measured.
     */
    Paint mTextPaint, shadowPaint;
    ItemMenu fileFolderContextMenu;
    FolderMenu folderContextMenu;
    AdAppMenu adAppContextMenu;
    private Context mContext;
    /**
     * Holds every cell on the desktop: icons, empty cells and widgets. currentIndex and the loop
     * indices refer to positions in this list. refreshAppGrid replaces the whole list, so an index
     * taken before a refresh does not point to the same item afterwards.
     */
    private ArrayList<desktop.Entity.ViewItem> mViews = new ArrayList<>();
    /**
     * Each array holds [x, y] in this view's pixels, truncated to int. down is written on
     * ACTION_DOWN, move on ACTION_DOWN and ACTION_MOVE, and up on ACTION_UP.
     */
    private int[] lastTouchDownXY = new int[2];
    private int[] lastTouchMoveXY = new int[2];
    private int[] lastTouchUpXY = new int[2];
    /**
     * Drop preview built from the grabbed icon in onLongClick. previewSwap draws it under the
     * finger, and ACTION_UP hands it to recycleShadowBitmap.
     */
    private Bitmap tempShadowBitmap;
    private boolean enableShadow = true;
    /**
     * Total inset around the icon inside a cell. The icon is drawn at mViewPadding / 2, so the
     * inset is split evenly between both sides, and refreshAppGrid derives iconScaledSize as
     * mViewSize - mViewPadding.
     */
    private int mViewPadding = 60;
    /**
     * setViewParams gives this a preset value, but refreshAppGrid then overwrites it with
     * mViewSize - mViewPadding before any icon is scaled.
     */
    int iconScaledSize = 75;
    /**
     * Read in initView to size the label paints and the remove label.
     */
    int textSize = 12;
    /**
     * Labels at least this long are cut to maxTextLength - 2 characters and given "..".
     */
    int maxTextLength = 12;
    /**
     * Holds a Configuration orientation constant and is set at the start of each refreshAppGrid.
     * Any value other than ORIENTATION_PORTRAIT, including the initial 0, selects the landscape
     * coordinates.
     */
    int orientation = 0;
    /**
     * Gaps between cells in pixels, set by refreshAppGrid to 5dp. They are still 0 when initView's
     * first-run check calls getGridSize.
     */
    int ySpacing = 0;
    int xSpacing = 0;
    int ySpacing_icon = 0;
    /**
     * Filled in by getGridSize. calculateGridPositions fills one column of totalRows cells before
     * it moves to the next column.
     */
    int totalRows = 0;
    int totalCol = 0;
    /**
     * Set on every long press, before the code checks whether anything lies under the finger. It
     * is cleared on ACTION_DOWN, and on ACTION_UP when an item was grabbed.
     */
    boolean isInDragMode = false;
    /**
     * Width of the "X Remove" label, measured once in initView. removeTextHeight is only set by
     * drawRemove, so it stays 0 until a widget has been dragged and drawn.
     */
    public int removeTextWidth;
    int removeTextHeight;
    /**
     * Item grabbed by the last long press, either a widget or an icon. ACTION_UP clears its
     * isDraging flag.
     */
    private desktop.Entity.ViewItem currentView;
    /**
     * Index in mViews of the grabbed icon, or -1 when none is grabbed. A grabbed widget leaves it
     * at -1, so swapIcons never calls playSwap for a widget.
     */
    private int currentIndex = -1;
    private Paint mRemovePaint;
    /**
     * Set whenever a menu or folder window is opened. The next onClick only clears it and launches
     * nothing, and a move of more than 10px hides the menu.
     */
    boolean isMenuVisible = false;
    /**
     * Optional backdrop for masked icons, given through setIconBg. refreshAppGrid scales it to
     * iconScaledSize before any icon is composed onto it.
     */
    private Bitmap iconBg;
    private EmptyDesktopMenu desktopMenu;
    private SystemIconMenu systemMenu;
    private AppFolderWindow appFolderWindow;

    /**
     * All three constructors store the context and run initView, so the paints and listeners exist
     * whichever way the view is inflated.
     */
    public DesktopView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public DesktopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public DesktopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }


    /**
     * Builds a FolderMenu for the AppFolderIcon at currentIndex and places it beside the cell at
     * (x, y), which are the cell's top-left corner in the current orientation.
     */
    private void createFolderMenu(int currentIndex, int x, int y) {
        folderContextMenu = new FolderMenu(mContext, mViews.get(currentIndex), this);
        View contextMenu = folderContextMenu.getMenu();
        // The menu view becomes a child of this layout, so it is positioned in the desktop's own
        // coordinates, and hideMenu can take it off with removeView.
        addView(contextMenu);
        folderContextMenu.createMenu();


        // The menu is treated as 170dp wide. At density 3 on a 1080px-wide screen, a cell at x =
        // 800 gives 510 + 800 > 1080, so x becomes 800 - 510 + mViewSize and the menu's right edge
        // lines up with the cell's right edge. At x = 560, 1070 fits, but 560 > 540, so the menu
        // opens to the left of the cell, at x = 50.
        if (DesktopUtil.convertDpToPixel(mContext, 170) + x > getWidth()) {
            x = x - DesktopUtil.convertDpToPixel(mContext, 170) + mViewSize;
        } else if (x > getWidth() / 2) {
            x = x - DesktopUtil.convertDpToPixel(mContext, 170);
        }

        // In the lower half the menu is lifted by 110dp plus a quarter cell, so it sits above the
        // icon. Otherwise it starts one cell size below the cell's top, that is, just under the
        // icon.
        if (y > getHeight() / 2) {
            y = y - (DesktopUtil.convertDpToPixel(mContext, 110) + mViewSize / 4);
        } else {
            y = y + mViewSize;
        }

        folderContextMenu.showMenu(x, y);

        // Recorded so that the following onClick only consumes this flag and does not launch the
        // item under the finger.
        isMenuVisible = true;
    }

    /**
     * Same placement rules as createFolderMenu, for a FileFolderIcon. ItemMenu receives the item
     * only after its view has been added to this layout.
     */
    private void createFileFolderMenu(int currentIndex, int x, int y) {
        fileFolderContextMenu = new ItemMenu(mContext);
        View contextMenu = fileFolderContextMenu.getMenu();
        addView(contextMenu);
        fileFolderContextMenu.createMenu(mViews.get(currentIndex));


        if (DesktopUtil.convertDpToPixel(mContext, 170) + x > getWidth()) {
            x = x - DesktopUtil.convertDpToPixel(mContext, 170) + mViewSize;
        } else if (x > getWidth() / 2) {
            x = x - DesktopUtil.convertDpToPixel(mContext, 170);
        }

        if (y > getHeight() / 2) {
            y = y - (DesktopUtil.convertDpToPixel(mContext, 110) + mViewSize / 4);
        } else {
            y = y + mViewSize;
        }

        fileFolderContextMenu.showMenu(x, y);

        isMenuVisible = true;
    }

    /**
     * Same placement rules as createFolderMenu, for an AppAdIcon item.
     */
    private void createAdAppMenu(int currentIndex, int x, int y) {
        adAppContextMenu = new AdAppMenu(mContext);
        View contextMenu = adAppContextMenu.getMenu();
        addView(contextMenu);
        adAppContextMenu.createMenu(mViews.get(currentIndex));

        if (DesktopUtil.convertDpToPixel(mContext, 170) + x > getWidth()) {
            x = x - DesktopUtil.convertDpToPixel(mContext, 170) + mViewSize;
        } else if (x > getWidth() / 2) {
            x = x - DesktopUtil.convertDpToPixel(mContext, 170);
        }

        if (y > getHeight() / 2) {
            y = y - (DesktopUtil.convertDpToPixel(mContext, 110) + mViewSize / 4);
        } else {
            y = y + mViewSize;
        }

        adAppContextMenu.showMenu(x, y);

        isMenuVisible = true;
    }

    /**
     * Menu for a plain AppIcon. Picking any entry only redraws the desktop, so changes that
     * entries make to the items show on the next frame. The vertical lift is 190dp instead of
     * 110dp.
     */
    private void createAppMenu(int currentIndex, int x, int y) {
        contexMenu = new AppMenu(mContext, new OnViewClickListener() {
            @Override
            public void onItemClick(int position, int itemId) {
                invalidate();
            }
        });
        View contextMenu = contexMenu.getMenu();
        addView(contextMenu);
        contexMenu.createMenu(mViews.get(currentIndex));


        if (DesktopUtil.convertDpToPixel(mContext, 170) + x > getWidth()) {
            x = x - DesktopUtil.convertDpToPixel(mContext, 170) + mViewSize;
        } else if (x > getWidth() / 2) {
            x = x - DesktopUtil.convertDpToPixel(mContext, 170);
        }

        if (y > getHeight() / 2) {
            y = y - (DesktopUtil.convertDpToPixel(mContext, 190) + mViewSize / 4);
        } else {
            y = y + mViewSize;
        }

        contexMenu.showMenu(x, y);

        isMenuVisible = true;
    }

    /**
     * Shown when a long press hits no item. Its top-left corner is 130dp left of and 140dp above
     * the centre of the view. Util.convertDpToPixel returns a fractional value here, so the result
     * is cast to int.
     */
    private void createDesktopMenu() {
        desktopMenu = new EmptyDesktopMenu(mContext, this);
        View contextMenu = desktopMenu.getMenu();
        addView(contextMenu);
        desktopMenu.createMenu();

        desktopMenu.showMenu((int) ((getWidth() / 2) - Util.convertDpToPixel(130, mContext)),
                (int) ((getHeight() / 2) - Util.convertDpToPixel(140, mContext)));

        isMenuVisible = true;
    }

    /**
     * Reads the cell position straight from the item instead of taking coordinates from the
     * caller. The horizontal rule is the same as in createFolderMenu.
     */
    private void createSystemMenu(desktop.Entity.ViewItem item) {
        systemMenu = new SystemIconMenu(mContext, this);
        View contextMenu = systemMenu.getMenu();
        addView(contextMenu);
        systemMenu.createMenu(item);

        int x, y;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            x = item.xP;
            y = item.yP;
        } else {
            x = item.xL;
            y = item.yL;
        }

        if (DesktopUtil.convertDpToPixel(mContext, 170) + x > getWidth()) {
            x = x - DesktopUtil.convertDpToPixel(mContext, 170) + mViewSize;
        } else if (x > getWidth() / 2) {
            x = x - DesktopUtil.convertDpToPixel(mContext, 170);
        }

        if (y > getHeight() / 2) {
            // The item labelled "Recycle Bin" is lifted by 190dp instead of 140dp, matching the
            // larger lift that createAppMenu uses.
            if (item.label.equals("Recycle Bin")) {
                y = y - (DesktopUtil.convertDpToPixel(mContext, 190) + mViewSize / 4);
            } else {
                y = y - (DesktopUtil.convertDpToPixel(mContext, 140) + mViewSize / 4);
            }
        } else {
            y = y + mViewSize;
        }

        systemMenu.showMenu(x, y);

        isMenuVisible = true;
    }

    /**
     * Paints one frame of the desktop in three passes: it positions widget child views through
     * their margins, paints icon cells in list order, and paints the grabbed icon last so it
     * floats above every other cell.
     */
    private void drawIcons(Canvas canvas) {
        boolean currentIconMoving = false;


        // The floating window is centred horizontally on the finger, with its top edge 30dp above
        // the finger.
        if (currentWindow != null) {
            currentWindow.setX(lastTouchMoveXY[0] - currentWindow.getWidth() / 2);
            currentWindow.setY(lastTouchMoveXY[1] - DesktopUtil.convertDpToPixel(mContext, 30));
        }


        for (int i = 0; i < mViews.size(); i++) {
            // Widgets are not painted here. Only their layout params change, and the FrameLayout
            // draws them as children.
            if (mViews.get(i).type.equals("AppWidget")) {
                if (isInDragMode) {
                    if (mViews.get(i).isDraging) {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mViews.get(i).view.getLayoutParams();
                        // The widget is centred on the finger and then clamped inside the view. On
                        // a 1080px-wide view with a 600px-wide widget and the finger at x = 1000,
                        // leftMargin = 700, which is clamped to 480.
                        params.leftMargin = lastTouchMoveXY[0] - mViews.get(i).view.getWidth() / 2;
                        params.leftMargin = ensureRange(params.leftMargin, getWidth() - mViews.get(i).view.getWidth());
                        params.topMargin = lastTouchMoveXY[1] - mViews.get(i).view.getHeight() / 2;
                        params.topMargin = ensureRange(params.topMargin, getHeight() - mViews.get(i).view.getHeight());
                        // The clamped position is written into the item at once, so swapIcons and
                        // the database update on release see where the widget was dropped.
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            mViews.get(i).xP = params.leftMargin;
                            mViews.get(i).yP = params.topMargin;
                        } else {
                            mViews.get(i).xL = params.leftMargin;
                            mViews.get(i).yL = params.topMargin;
                        }
                        mViews.get(i).view.setLayoutParams(params);
                        // The remove label is drawn on every frame while a widget is being
                        // dragged. Dropping the widget over the label deletes it in swapIcons.
                        drawRemove(canvas);
                    }
                } else {
                    // Outside a drag, every frame puts each widget back at its stored coordinates
                    // for the current orientation.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mViews.get(i).view.getLayoutParams();
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        params.leftMargin = mViews.get(i).xP;
                        params.topMargin = mViews.get(i).yP;
                    } else {
                        params.leftMargin = mViews.get(i).xL;
                        params.topMargin = mViews.get(i).yL;
                    }
                    mViews.get(i).view.setLayoutParams(params);
                }
            } else if (mViews.get(i).type.equals("AppIcon") || mViews.get(i).type.equals("AppFolderIcon")
                    || mViews.get(i).type.equals("FileFolderIcon") || mViews.get(i).type.equals("AppAdIcon")
                    || mViews.get(i).type.equals("SystemIcon") || mViews.get(i).type.equals("AppEmpty")) {
                // While dragging, the grabbed icon is left out of its grid cell and drawn after
                // the loop at the finger instead. Its label is suppressed in drawText.
                if (isInDragMode) {
                    if (!mViews.get(i).isDraging) {
                        drawDesktopIcon(canvas, i);
                    } else {
                        currentIconMoving = true;
                    }
                } else {
                    drawDesktopIcon(canvas, i);
                }
            }
        }

        // Centres the icon on the finger, shifts it by rectOffset and clamps it so the whole cell
        // stays on screen. With a 270px cell and the finger at (100, 2000) on a 1080x1920 view, x
        // = max(100 - 135 - 12, 0) = 0 and y = min(2000 - 147, 1650) = 1650.
        if (currentIconMoving) {
            int x = ensureRange(lastTouchMoveXY[0] - mViewSize / 2 - rectOffset, getWidth() - mViewSize);
            int y = ensureRange(lastTouchMoveXY[1] - mViewSize / 2 - rectOffset, getHeight() - mViewSize);
            drawDesktopIconTop(canvas, currentIndex, x, y);
        }
    }

    /**
     * Clamps number to the range 0..maxValue, for example (-20, 900) -> 0 and (1000, 900) -> 900.
     * The upper bound is applied last, so a negative maxValue, as with an item larger than the
     * view, returns maxValue.
     */
    private int ensureRange(int number, int maxValue) {
        return Math.min(Math.max(number, 0), maxValue);
    }

    /**
     * Paints cell i: the tile colour, the pre-composed icon bitmap, the label and, when noti_count
     * > 0, a badge dot. Items whose icon is null or recycled, such as AppEmpty cells, are not
     * drawn.
     */
    private void drawDesktopIcon(Canvas canvas, int i) {
        if (mViews.get(i).icon != null && !mViews.get(i).icon.isRecycled()) {
            if (mViews.get(i).color != null) {
                // The item's color string must be in a form that Color.parseColor accepts, for
                // example "#RRGGBB". When it is null, the tile_color resource is used instead.
                mGridPaint.setColor(Color.parseColor(mViews.get(i).color));
            } else {
                mGridPaint.setColor(ContextCompat.getColor(mContext, R.color.tile_color));
            }
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                canvas.drawRect(mViews.get(i).xP, mViews.get(i).yP,
                        mViews.get(i).xP + mViewSize, mViews.get(i).yP + mViewSize, mGridPaint);
                // The bitmap is drawn at the cell origin with no offset, because setBitmapAndText
                // already centred the icon inside a full mViewSize square.
                canvas.drawBitmap(mViews.get(i).icon, mViews.get(i).xP, mViews.get(i).yP, null);
                drawText(canvas, i, mViews.get(i).xP, mViews.get(i).yP);
                // The badge is a 6dp-radius dot centred 55dp right of and 20dp below the cell's
                // corner.
                if(mViews.get(i).noti_count > 0) {
                    mNotiPaint.setColor(mViews.get(i).notiColor);
                    canvas.drawCircle(mViews.get(i).xP + DesktopUtil.convertDpToPixel(mContext, 55), mViews.get(i).yP + DesktopUtil.convertDpToPixel(mContext, 20), DesktopUtil.convertDpToPixel(mContext, 6), mNotiPaint);
                }
            } else {
                canvas.drawRect(mViews.get(i).xL, mViews.get(i).yL,
                        mViews.get(i).xL + mViewSize, mViews.get(i).yL + mViewSize, mGridPaint);
                canvas.drawBitmap(mViews.get(i).icon, mViews.get(i).xL, mViews.get(i).yL, null);
                drawText(canvas, i, mViews.get(i).xL, mViews.get(i).yL);
                if(mViews.get(i).noti_count > 0) {
                    mNotiPaint.setColor(mViews.get(i).notiColor);
                    canvas.drawCircle(mViews.get(i).xL + DesktopUtil.convertDpToPixel(mContext, 55), mViews.get(i).yL + DesktopUtil.convertDpToPixel(mContext, 20), DesktopUtil.convertDpToPixel(mContext, 6), mNotiPaint);
                }
            }
        }
    }

    /**
     * Draws only the bitmap, with no tile or label, at the clamped finger position. It returns
     * without drawing when i is -1 or no longer inside the list.
     */
    private void drawDesktopIconTop(Canvas canvas, int i, int x, int y) {
        if (i != -1) {
            if (mViews.size() > i) {
                if (mViews.get(i).icon != null && !mViews.get(i).icon.isRecycled()) {
                    canvas.drawBitmap(mViews.get(i).icon, x, y, null);
                }
            }
        }
    }

    /**
     * Draws a cell's label near the bottom of the cell. With maxTextLength 12, the 14-character
     * label "Calculator Pro" becomes substring(0, 10) = "Calculator" plus "..". A label of exactly
     * 12 characters is cut the same way.
     */
    private void drawText(Canvas canvas, int i, int x, int y) {
        if (isInDragMode && i == currentIndex) {
            return;
        }

        String text;
        if (mViews.get(i).label.length() >= maxTextLength) {
            text = mViews.get(i).label.substring(0, maxTextLength - 2).trim() + "..";
        } else {
            text = mViews.get(i).label;
        }

        mTextPaint.measureText(text);

        // The baseline sits 3dp in from the cell's left edge and textYOffest above its bottom, so
        // the label lies over the lower part of the tile.
        canvas.drawText(text, x + DesktopUtil.convertDpToPixel(mContext,3), y + mViewSize - textYOffest, shadowPaint);
    }

    /**
     * Sets up the listeners, the paints and the pixel offsets from dp values. On a first run it
     * also schedules the grid's first build.
     */
    private void initView() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        setOnTouchListener(this);
        setOnClickListener(this);
        setOnLongClickListener(this);

        // Every dp value in this method is converted with the device density. At density 3, for
        // example, this offset is 12px.
        rectOffset = DesktopUtil.convertDpToPixel(mContext, 4);

        mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGridPaint.setColor(ContextCompat.getColor(mContext, R.color.tile_color));
        mGridPaint.setStrokeWidth(DesktopUtil.convertDpToPixel(mContext, 1));
        mGridPaint.setStyle(Paint.Style.FILL);

        mNotiPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mNotiPaint.setColor(Color.RED);
        mNotiPaint.setStyle(Paint.Style.FILL);

        mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mShadowPaint.setColor(Color.parseColor("#e5e5e5"));


        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(DesktopUtil.convertDpToPixel(mContext, textSize));
        mTextPaint.setColor(ContextCompat.getColor(mContext, R.color.white));
        textYOffest = DesktopUtil.convertDpToPixel(mContext, 8);

        // On a first run the grid can only be sized once the view has a width and height. The task
        // therefore posts itself 10ms later and, while getGridSize is still 0, calls initView
        // again, which rebuilds the paints and posts again. This repeats until the view has been
        // measured. Then the flag is stored and refreshAppGrid builds the desktop.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        boolean otherFirstTime = prefs.getBoolean("isInitialized", false);

        if (!otherFirstTime) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    final int grid_size = getGridSize();
                    if (grid_size > 0) {
                        prefs.edit().putBoolean("isInitialized", true).apply();
                        refreshAppGrid();
                        Log.d("hhhh", "refreshAppGrid");
                    } else {
                        initView();
                    }

                }
            }, 10);
        }


        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(Color.WHITE);
        shadowPaint.setTextSize(DesktopUtil.convertDpToPixel(mContext, textSize));
        shadowPaint.setStrokeWidth(2.0f);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setShadowLayer(DesktopUtil.convertDpToPixel(mContext, 2), DesktopUtil.convertDpToPixel(mContext, 2), DesktopUtil.convertDpToPixel(mContext, 2), Color.BLACK);

        mRemovePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRemovePaint.setColor(Color.WHITE);
        mRemovePaint.setTextSize(DesktopUtil.convertDpToPixel(mContext, 16));
        mRemovePaint.setShadowLayer(DesktopUtil.convertDpToPixel(mContext, 2), DesktopUtil.convertDpToPixel(mContext, 2), DesktopUtil.convertDpToPixel(mContext, 2), Color.BLACK);
        // Measured once here. swapIcons uses it to build the drop box for removing a widget,
        // together with the height that drawRemove measures.
        removeTextWidth = (int) mRemovePaint.measureText("X Remove");


    }

    /**
     * Rebuilds the whole desktop from storage. The steps run in this order: sizes from
     * preferences, clean-up of the old list, reading the orientation, reloading items, building
     * icon bitmaps and widget views, first-run layout and saving for this orientation, then widget
     * placement. A later step reads what an earlier one produced.
     */
    public void refreshAppGrid() {
        // Must run first, because every size below, including the grid count, is derived from
        // mViewSize and mViewPadding.
        setViewParams();
        if (mViews != null) {
            // Works on the list from the previous refresh. Widget views are taken off the layout
            // because the new list gets fresh views, and icon bitmaps are recycled to free their
            // memory before new ones are built.
            for (int i = 0; i < mViews.size(); i++) {
                if (mViews.get(i).type.equals("AppWidget") && mViews.get(i).view != null) {
                    removeView(mViews.get(i).view);
                } else {
                    if (mViews.get(i).icon != null) {
                        mViews.get(i).icon.recycle();
                        mViews.get(i).icon = null;
                    }
                }
            }
        }

        // The orientation must be read before the loops below. Widget margins and first-run
        // placement both choose between portrait and landscape coordinates based on it.
        orientation = getResources().getConfiguration().orientation;

        // At density 2 with preset 1, this gives 180 - 120 = 60px. If the padding equals or
        // exceeds the cell size, the result is 0 or less, and the backdrop scaling below falls
        // back to 45dp.
        iconScaledSize = mViewSize - mViewPadding;

        ySpacing = (int) Util.convertDpToPixel(5, mContext);
        xSpacing = (int) Util.convertDpToPixel(5, mContext);
        ySpacing_icon = (int) Util.convertDpToPixel(10, mContext);
        // Must follow the spacing values, because getGridSize divides the view size by mViewSize
        // plus those gaps.
        totalGridSize = getGridSize();
        // The items stored for the Desktop, in ascending order, sized to the current grid count.
        mViews = DesktopUtil.getGridData("Desktop", "ASC", totalGridSize);

        // Scaled before the icons below are composed onto it.
        if (iconBg != null && iconBg.getHeight() > 0 && iconBg.getWidth() > 0) {
            // Only replaces a non-positive size when a backdrop exists. createScaledBitmap
            // requires positive dimensions.
            if (iconScaledSize <= 0) {
                iconScaledSize = (int) Util.convertDpToPixel(45, mContext);
            }
            iconBg = Bitmap.createScaledBitmap(iconBg, iconScaledSize, iconScaledSize, true);

        }

        // Every non-widget item gets a freshly composed bitmap. A widget gets a new view from
        // DesktopUtil.getWidget, added to this layout, only when it has none.
        for (int i = 0; i < mViews.size(); i++) {
            if (!mViews.get(i).type.equals("AppWidget")) {
                // setBitmapAndText fills in the item itself and returns the same object, so this
                // assignment stores the value that is already set.
                mViews.get(i).icon = setBitmapAndText(mViews.get(i)).icon;
            } else if (mViews.get(i).type.equals("AppWidget") && mViews.get(i).view == null) {
                mViews.get(i).view = DesktopUtil.getWidget(mContext, mViews.get(i), this);
                addView(mViews.get(i).view);
            }
        }

        Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint1.setColor(Color.BLUE);

        // Each orientation has its own first-run flag. The layout pass below runs once in portrait
        // and once in landscape, the first time each is shown.
        boolean first_time_p = Prefs.getPortFirstTime(mContext);
        boolean first_time_l = Prefs.getLandFirstTime(mContext);

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (first_time_p) {

                // Gives every unplaced item a cell position in the current orientation and pads
                // the list with AppEmpty cells up to totalGridSize.
                calculateGridPositions();

                // The scan runs once for each row in the Widgets table. Each pass moves the
                // AppWidget items it finds into widgetsToJump, so saveData receives only grid
                // cells. The widgets are appended back after saving, so the placement loop below
                // still handles them.
                ArrayList<desktop.Entity.ViewItem> widgetsToJump = new ArrayList<>();
                int widgets_size = desktop.db.ViewItemDB.getAll("Widgets", "ASC").size();
                for (int x = 0; x < widgets_size; x++) {

                    for (int y = 0; y < mViews.size(); y++) {
                        if (mViews.get(y).type.equals("AppWidget")) {
                            widgetsToJump.add(mViews.get(y));
                            mViews.remove(y);
                        }
                    }
                }

                // The boolean tells saveData which orientation is being saved: false here for
                // portrait and true in the landscape branch.
                DesktopUtil.saveData(mViews, false, totalGridSize);

                // Cleared only after saving, so the first-run layout is not computed again for
                // this orientation.
                Prefs.setPortFirstTime(mContext, false);
                mViews.addAll(widgetsToJump);
            }
        } else {
            if (first_time_l) {

                calculateGridPositions();

                ArrayList<desktop.Entity.ViewItem> widgetsToJump = new ArrayList<>();
                int widgets_size = desktop.db.ViewItemDB.getAll("Widgets", "ASC").size();
                for (int x = 0; x < widgets_size; x++) {

                    for (int y = 0; y < mViews.size(); y++) {
                        if (mViews.get(y).type.equals("AppWidget")) {
                            widgetsToJump.add(mViews.get(y));
                            mViews.remove(y);
                        }
                    }
                }

                DesktopUtil.saveData(mViews, true, totalGridSize);

                Prefs.setLandFirstTime(mContext, false);
                mViews.addAll(widgetsToJump);
            }
        }

        // Widget places are read once the cells have their positions for this orientation. A
        // widget with no place in it yet takes a free one, which is stored for this orientation.
        for (int i = 0; i < mViews.size(); i++) {
            if (mViews.get(i).type.equals("AppWidget")) {
                // A widget still at -1,-1 in this orientation gets the first free cell from
                // placeWidget, and that position is stored right away in the coordinates for this
                // orientation.
                if (!hasPlace(mViews.get(i))) {
                    placeWidget(mViews.get(i));
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        desktop.db.ViewItemDB.updateItemPortrait(mViews.get(i));
                    } else {
                        desktop.db.ViewItemDB.updateItemLandscape(mViews.get(i));
                    }
                }
                // Margins are applied only when both coordinates are positive. A widget that found
                // no cell keeps the layout params it had.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mViews.get(i).view.getLayoutParams();
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (mViews.get(i).xP > 0 && mViews.get(i).yP > 0) {
                        params.leftMargin = mViews.get(i).xP;
                        params.topMargin = mViews.get(i).yP;
                        mViews.get(i).view.setLayoutParams(params);
                    }
                } else {
                    if (mViews.get(i).xL > 0 && mViews.get(i).yL > 0) {
                        params.leftMargin = mViews.get(i).xL;
                        params.topMargin = mViews.get(i).yL;
                        mViews.get(i).view.setLayoutParams(params);
                    }
                }
            }
        }

        invalidate();

    }

    /**
     * Fills cells column by column: totalRows cells go down one column, then the next column
     * starts one cell plus xSpacing to the right. With totalRows = 3, i = 0, 1, 2 land at y =
     * ySpacing, ySpacing + step, ySpacing + 2*step in column 0, and i = 3 starts column 1 back at
     * ySpacing. totalRows must be positive, because i % totalRows divides by it.
     */
    private void calculateGridPositions() {
        int row = 0;
        int y_spacing = ySpacing;
        int x_spacing = 0;
        for (int i = 0; i < totalGridSize; i++) {
            if (row == totalRows) {
                row = 0;
                y_spacing = ySpacing;
                x_spacing = x_spacing + (mViewSize + xSpacing);
            }
            row++;
            // The first cell of every column, where i is a multiple of totalRows, stays at the top
            // gap. Every other cell moves down one step.
            if (i % totalRows != 0) {
                y_spacing = y_spacing + mViewSize + ySpacing;
            }

            // Items that already have a position in this orientation keep it. Only those still at
            // -1,-1 receive the computed cell.
            if (i < mViews.size()) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (mViews.get(i).xP == -1 && mViews.get(i).yP == -1) {
                        mViews.get(i).xP = x_spacing;
                        mViews.get(i).yP = y_spacing;
                    }
                } else {
                    if (mViews.get(i).xL == -1 && mViews.get(i).yL == -1) {
                        mViews.get(i).xL = x_spacing;
                        mViews.get(i).yL = y_spacing;
                    }
                }
            } else {
                // Slots beyond the stored items become AppEmpty placeholders. Icons can then be
                // dropped on them, and placeWidget can use them as free cells.
                desktop.Entity.ViewItem item = new desktop.Entity.ViewItem();
                item.type = "AppEmpty";
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (item.xP == -1 && item.yP == -1) {
                        item.xP = x_spacing;
                        item.yP = y_spacing;
                    }
                } else {
                    if (item.xL == -1 && item.yL == -1) {
                        item.xL = x_spacing;
                        item.yL = y_spacing;
                    }
                }

                mViews.add(item);
            }
        }
    }

    /**
     * Counts the whole cells that fit, because the division is done on ints before Math.ceil is
     * applied. A 1920px-high view with 270px cells and 15px gaps gives 1920 / 285 = 6 rows. It
     * returns 0 before layout, and it also stores rows, columns and totalGridSize in the fields.
     */
    public int getGridSize() {
        int height = getHeight();
        int width = getWidth();

        totalRows = (int) Math.ceil(height / (mViewSize + ySpacing));
        totalCol = (int) Math.ceil(width / (mViewSize + xSpacing));


        return totalGridSize = (totalRows * totalCol);
    }

    /**
     * Loads the source image for an item according to its type, then composes it into an mViewSize
     * square bitmap with the icon centred and adds the shadow. Types not listed below, such as
     * AppEmpty, load no image, so the item's icon is left unchanged.
     */
    private desktop.Entity.ViewItem setBitmapAndText(desktop.Entity.ViewItem item) {

        int type = -1;
        switch (item.type) {
            case "AppIcon":
                type = 0;
                break;
            case "AppAdIcon":
                type = 1;
                break;
            case "SystemIcon":
                type = 2;
                break;
            case "FileFolderIcon":
                type = 3;
                break;
            case "AppFolderIcon":
                type = 4;
                break;
        }

        switch (type) {
            case 0:
                // Without a theme, the icon comes from Util.getAppsBitmap. With a theme, it is
                // used only when a matching drawable can be found. Each fallback also sets
                // useMask, so the plain icon is composed onto the iconBg backdrop instead.
                if (!item.useTheme) {
                    item.icon = Util.getAppsBitmap(mContext, item);
                } else {
                    if (item.themeResIdName != null) {
                        if (item.themePackage != null && !item.themePackage.equals("")) {
                            try {
                                // The resource id is looked up by name in the package returned by
                                // Util.getPkgName. The drawable is then fetched from
                                // item.themePackage with that id.
                                Resources resources = mContext.getPackageManager().getResourcesForApplication(Util.getPkgName(mContext));
                                int resId = resources.getIdentifier(item.themeResIdName, "drawable", Util.getPkgName(mContext));
                                // getIdentifier returns 0 when no drawable has that name, so only
                                // a positive id counts as a themed icon.
                                if (resId > 0) {
                                    Drawable icon = DesktopUtil.getBitmapFromPKG(mContext, item.themePackage, resId);
                                    Bitmap orig = DesktopUtil.drawableToBitmap(mContext, icon, true);
                                    item.icon = orig;
                                } else {
                                    item.icon = Util.getAppsBitmap(mContext, item);
                                    item.useMask = true;
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                                item.icon = Util.getAppsBitmap(mContext, item);
                                item.useMask = true;
                            }
                        } else {
                            item.icon = Util.getAppsBitmap(mContext, item);
                            item.useMask = true;
                        }
                    } else {
                        item.icon = Util.getAppsBitmap(mContext, item);
                        item.useMask = true;
                    }

                }
                break;
            case 1:
                // Every ad item shares the same adsBitmap instance as its source image.
                if (adsBitmap != null) {
                    item.icon = adsBitmap;
                }
                break;
            case 2:
            case 3:
            case 4:
                // System and folder icons are drawables of this app, looked up by resIdName. A
                // theme drawable with a matching name replaces them, in the same way as for app
                // icons.
                int resId = mContext.getResources().getIdentifier(item.resIdName, "drawable",
                        mContext.getPackageName());

                if (item.useTheme) {
                    if (item.themeResIdName != null) {
                        if (item.themePackage != null && !item.themePackage.equals("")) {
                            try {
                                Resources resources = mContext.getPackageManager().getResourcesForApplication(Util.getPkgName(mContext));
                                int id = resources.getIdentifier(item.themeResIdName, "drawable", Util.getPkgName(mContext));
                                if (id > 0) {
                                    Drawable icon = DesktopUtil.getBitmapFromPKG(mContext, item.themePackage, id);
                                    Bitmap orig = DesktopUtil.drawableToBitmap(mContext, icon, true);
                                    item.icon = orig;
                                } else {
                                    item.icon = BitmapFactory.decodeResource(getResources(), resId);
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                                item.icon = BitmapFactory.decodeResource(getResources(), resId);
                            }
                        } else {
                            item.icon = BitmapFactory.decodeResource(getResources(), resId);
                        }
                    } else {
                        item.icon = BitmapFactory.decodeResource(getResources(), resId);
                    }

                } else {
                    item.icon = BitmapFactory.decodeResource(getResources(), resId);
                }
                break;
        }

        // The cell bitmap uses ARGB_4444. With a 270px cell and 180px padding, the icon is scaled
        // to 90px and drawn at (90, 90), which centres it.
        Bitmap bitmap = Bitmap.createBitmap(mViewSize, mViewSize, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        if (item.icon != null) {
            // A masked icon is sized to iconBg, which refreshAppGrid already scaled to
            // iconScaledSize. An unmasked icon is scaled to iconScaledSize directly, so both end
            // up the same size.
            if (iconBg != null && item.useMask) {
                item.icon = getMask(item.icon, iconBg);
            } else {
                item.icon = Bitmap.createScaledBitmap(item.icon, iconScaledSize, iconScaledSize, true);
            }
            canvas.drawBitmap(item.icon, mViewPadding / 2, mViewPadding / 2, null);
            // The icon is rebuilt from the whole composed cell, so the stored bitmap is cell-sized
            // and drawDesktopIcon can draw it at the cell origin.
            if (enableShadow) {
                Bitmap shadowBitmap = IconShadowHelper.getInstance(mContext).recreateIcon(bitmap);
                item.icon = shadowBitmap;
            }
        }
        return item;
    }

    /**
     * Places the icon over the backdrop with a 5dp margin on every side. At density 3 with
     * iconScaledSize 90, the icon becomes 60px and is drawn at (15, 15). The result always has the
     * backdrop's size.
     */
    public Bitmap getMask(Bitmap icon, Bitmap mask) {
        int iconSize = iconScaledSize - DesktopUtil.convertDpToPixel(mContext, 10);// iconSizeNormal - iconPadding
        int padding = DesktopUtil.convertDpToPixel(mContext, 10) / 2;
        icon = Bitmap.createScaledBitmap(icon, iconSize, iconSize, true);
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(mask, 0, 0, paint);
        canvas.drawBitmap(icon, padding, padding, null);
        return result;
    }

    /**
     * Draws the icon first, then the mask in DST_ATOP mode. The output's alpha therefore follows
     * the mask, and the icon shows only inside the mask's shape. The inset here is 18dp instead of
     * 10dp.
     */
    public Bitmap getMaskOld(Bitmap icon, Bitmap mask) {
        int iconSize = iconScaledSize - DesktopUtil.convertDpToPixel(mContext, 18);// iconSizeNormal - iconPadding
        int padding = DesktopUtil.convertDpToPixel(mContext, 18) / 2;
        icon = Bitmap.createScaledBitmap(icon, iconSize, iconSize, true);
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        canvas.drawBitmap(icon, padding, padding, null);
        canvas.drawBitmap(mask, 0, 0, paint);
        return result;
    }

    /**
     * Runs after onTouch's ACTION_UP, so lastTouchUpXY holds the release point. If a menu was
     * open, the first pass only clears the flag and stops, and the tap does nothing else.
     * Otherwise the loop starts the action for every item whose area contains the point, unless a
     * drag is in progress.
     */
    @Override
    public void onClick(View v) {
        boolean showMenu = true;
        try {
            for (int i = 0; i < mViews.size(); i++) {
                if (isMenuVisible) {
                    isMenuVisible = false;
                    break;
                }

                com.calroro.metrow10launcher.model.Attributes item = null;
                String link = "";
                if (mViews.get(i).type.equals("AppWidget")) {
                    // The widget's box starts at the view's actual on-screen position and extends
                    // by its size added to the stored coordinates.
                    Rect rect = new Rect();
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        rect.set((int) mViews.get(i).view.getX(), (int) mViews.get(i).view.getY(),
                                mViews.get(i).view.getWidth() + mViews.get(i).xP,
                                mViews.get(i).view.getHeight() + mViews.get(i).yP);

                    } else {
                        rect.set((int) mViews.get(i).view.getX(), (int) mViews.get(i).view.getY(),
                                mViews.get(i).view.getWidth() + mViews.get(i).xL,
                                mViews.get(i).view.getHeight() + mViews.get(i).yL);
                    }
                    if (rect.contains(lastTouchUpXY[0], lastTouchUpXY[1])) {
                        if (!isInDragMode) {
                            // Widgets with the ids 10001 to 10005 each run a fixed action: opening
                            // the system date settings, asking MainActivity for location
                            // permission, or passing a prepared app entry to MainActivity. Other
                            // widget ids do nothing on a tap.
                            if (mViews.get(i).widgetId == 10001) {
                                mContext.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                            } else if (mViews.get(i).widgetId == 10003) {
                                item = new com.calroro.metrow10launcher.model.Attributes("128 GB Storage Cleaner : SSD", true,
                                        "com.sdcard.cleaner.mobile128gb", null, "");
                                ((MainActivity) mContext).onItemClickListener(item, link);
                            } else if (mViews.get(i).widgetId == 10002) {
                                item = new com.calroro.metrow10launcher.model.Attributes("Power Battery Saver", true,
                                        "com.booster.batterybooster", null, "");
                                ((MainActivity) mContext).onItemClickListener(item, link);
                            } else if (mViews.get(i).widgetId == 10004) {
                                ((MainActivity) mContext).getLocationPermission();
                            } else if (mViews.get(i).widgetId == 10005) {
                                item = new com.calroro.metrow10launcher.model.Attributes("8 GB RAM Memory Booster", true,
                                        "com.ram.booster.mobile8gb", null, "");
                                ((MainActivity) mContext).onItemClickListener(item, link);
                            }
                        }
                    }
                } else {
                    Rect rect = new Rect();
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        rect.set(mViews.get(i).xP, mViews.get(i).yP, mViews.get(i).xP + mViewSize, mViews.get(i).yP + mViewSize);
                    } else {
                        rect.set(mViews.get(i).xL, mViews.get(i).yL, mViews.get(i).xL + mViewSize, mViews.get(i).yL + mViewSize);
                    }
                    if (rect.contains(lastTouchUpXY[0], lastTouchUpXY[1])) {
                        if (!isInDragMode) {
                            // Each icon type becomes an Attributes entry that
                            // MainActivity.onItemClickListener opens. An ad passes its time value
                            // as the link, and system and file-folder icons carry a drawable id
                            // instead of being flagged as an app.
                            if (mViews.get(i).type.equals("AppIcon")) {
                                item = new com.calroro.metrow10launcher.model.Attributes(mViews.get(i).label, true,
                                        mViews.get(i).pkg, mViews.get(i).infoName, false);
                                ((MainActivity) mContext).onItemClickListener(item, link);
                            } else if (mViews.get(i).type.equals("AppFolderIcon")) {
                                // Keeps the folder window that was just opened, because the
                                // hideMenu call at the end would otherwise remove it again at
                                // once.
                                showMenu = false;
                                createFolderWindow(mViews.get(i).label);
                            } else if (mViews.get(i).type.equals("AppAdIcon")) {
                                item = new com.calroro.metrow10launcher.model.Attributes(mViews.get(i).label, true,
                                        mViews.get(i).pkg, mViews.get(i).url, mViews.get(i).time);
                                link = mViews.get(i).time;
                                ((MainActivity) mContext).onItemClickListener(item, link);
                            } else if (mViews.get(i).type.equals("SystemIcon")) {
                                item = new com.calroro.metrow10launcher.model.Attributes(mViews.get(i).label, false,
                                        R.drawable.transparent, mViews.get(i).pkg, false);
                                ((MainActivity) mContext).onItemClickListener(item, link);
                            } else if (mViews.get(i).type.equals("FileFolderIcon")) {
                                item = new com.calroro.metrow10launcher.model.Attributes(mViews.get(i).label, false,
                                        R.drawable.dir_icon, mViews.get(i).pkg, false);
                                ((MainActivity) mContext).onItemClickListener(item, link);
                            }
                        }
                    }

                }
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        if (showMenu) {
            hideMenu();
        }
    }

    /**
     * Removes every menu view this class may have added. Only the wallpaper and widgets menus are
     * reset to null, so the other menus are created anew on their next use.
     */
    public void hideMenu() {
        if (contexMenu != null) {
            removeView(contexMenu.getMenu());
        }

        if (desktopMenu != null) {
            removeView(desktopMenu.getMenu());
        }

        if (systemMenu != null) {
            removeView(systemMenu.getMenu());
        }


        if (appFolderWindow != null) {
            removeView(appFolderWindow.getMenu());
        }

        if (folderContextMenu != null) {
            removeView(folderContextMenu.getMenu());
        }

        if (adAppContextMenu != null) {
            removeView(adAppContextMenu.getMenu());
        }

        if (fileFolderContextMenu != null) {
            removeView(fileFolderContextMenu.getMenu());
        }

        if (wallpaperMenu != null) {
            removeView(wallpaperMenu.getMenu());
            wallpaperMenu = null;

        }

        if (widgetsMenu != null) {
            removeView(widgetsMenu.getMenu());
            widgetsMenu = null;

        }

        isMenuVisible = false;
    }

    /**
     * The argument is a folder label, as onClick passes it. Its items are read in ascending order.
     * An empty folder shows a toast and opens nothing, and isMenuVisible stays unchanged.
     */
    public void createFolderWindow(String pkg) {
        ArrayList<desktop.Entity.ViewItem> mFolderViews = DesktopUtil.getData(pkg, "ASC");

        if (mFolderViews.size() == 0) {
            Toast.makeText(mContext, pkg + " is Empty", Toast.LENGTH_LONG).show();
            return;
        }

        appFolderWindow = new AppFolderWindow(mContext, mFolderViews, pkg, this);
        View folderLayout = appFolderWindow.getMenu();
        addView(folderLayout);
        // The window is placed at the top-left corner of the desktop. Clicking an item inside it
        // removes the window from this layout.
        appFolderWindow.showMenu(0, 0);
        appFolderWindow.setOnViewClickListener(new OnViewClickListener() {
            @Override
            public void onItemClick(int position, int itemId) {
                removeView(appFolderWindow.getMenu());
            }
        });

        isMenuVisible = true;
    }

    /**
     * Gives a launcher widget the position, in the orientation shown, of the first empty cell where
     * its view lies inside the desktop and covers no icon and no other widget. refreshAppGrid
     * applies only positive positions, so cells at the left or top edge are passed over. A widget
     * that finds no such cell keeps no place.
     */
    public void placeWidget(desktop.Entity.ViewItem widget) {
        // Cells are tried in list order, which after calculateGridPositions runs down each column
        // from the left. The first cell that passes every check wins.
        for (desktop.Entity.ViewItem cell : mViews) {
            Rect box = viewBounds(cell, widget.view);
            // The widget is measured at its natural size at the cell's corner. The cell must be
            // empty, start away from the left and top edges, fit inside the view and not overlap a
            // widget that is already placed.
            boolean free = cell.type.equals("AppEmpty") && box.left > 0 && box.top > 0
                    && box.right <= getWidth() && box.bottom <= getHeight() && !coversWidget(box);
            // Every icon cell is checked against the box, so a widget never covers an app, folder,
            // system or ad icon.
            for (desktop.Entity.ViewItem other : mViews) {
                if (!other.type.equals("AppEmpty") && !other.type.equals("AppWidget")) {
                    free &= !Rect.intersects(box, cellBounds(other));
                }
            }
            if (free) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    widget.xP = cell.xP;
                    widget.yP = cell.yP;
                } else {
                    widget.xL = cell.xL;
                    widget.yL = cell.yL;
                }
                return;
            }
        }
    }

    /**
     * Whether a launcher widget placed in the orientation shown lies over the item's cell.
     */
    public boolean isUnderWidget(desktop.Entity.ViewItem item) {
        return coversWidget(cellBounds(item));
    }

    /**
     * Only widgets that already have a place are counted, each at its measured size. A widget that
     * is still unplaced never blocks anything.
     */
    private boolean coversWidget(Rect box) {
        for (desktop.Entity.ViewItem widget : mViews) {
            if (widget.type.equals("AppWidget") && hasPlace(widget)
                    && Rect.intersects(box, viewBounds(widget, widget.view))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Items still at -1,-1 have no place in the orientation shown.
     */
    private boolean hasPlace(desktop.Entity.ViewItem item) {
        Rect box = cellBounds(item);
        // Either coordinate being other than -1 counts as placed. Only the exact pair -1,-1 marks
        // an item without a place.
        return box.left != -1 || box.top != -1;
    }

    /**
     * The box the view takes, at its own size, at the item's place in the orientation shown.
     */
    private Rect viewBounds(desktop.Entity.ViewItem item, View view) {
        // Measuring with UNSPECIFIED gives the view's own preferred size, so this works before the
        // widget has been laid out.
        view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        Rect box = cellBounds(item);
        box.right = box.left + view.getMeasuredWidth();
        box.bottom = box.top + view.getMeasuredHeight();
        return box;
    }

    private Rect cellBounds(desktop.Entity.ViewItem item) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return new Rect(item.xP, item.yP, item.xP + mViewSize, item.yP + mViewSize);
        }
        return new Rect(item.xL, item.yL, item.xL + mViewSize, item.yL + mViewSize);
    }

    /**
     * A new menu is built on each call. Its left edge sits at the horizontal centre, and its top
     * sits 140dp above the vertical centre.
     */
    public void createWallpaperMenu() {
        wallpaperMenu = new DesktopMenu(mContext, this);
        View contextMenu = wallpaperMenu.getMenu();
        addView(contextMenu);
        wallpaperMenu.createMenu();


        wallpaperMenu.showMenu(getWidth() / 2, (int) ((getHeight() / 2) - Util.convertDpToPixel(140, mContext)));

        isMenuVisible = true;
    }

    /**
     * Like createWallpaperMenu, but its top sits only 20dp above the vertical centre.
     */
    public void createWidgetsMenu() {
        widgetsMenu = new WidgetMenu(mContext, this);
        View contextMenu = widgetsMenu.getMenu();
        addView(contextMenu);
        widgetsMenu.createMenu();


        widgetsMenu.showMenu(getWidth() / 2, (int) ((getHeight() / 2) - Util.convertDpToPixel(20, mContext)));

        isMenuVisible = true;
    }


    /**
     * Grabs the first widget or icon under the finger and starts a drag. Widgets are hit-tested
     * with the down point and icons with the latest move point, which are the same unless the
     * finger has moved. A grabbed icon also opens its context menu and gets a drop-shadow preview.
     * Always returns true, so the long press is consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        if (currentWindow != null) {
            return true;
        }
        isInDragMode = true;
        boolean showDesktopMenu = false;
        int i;
        for (i = 0; i < mViews.size(); i++) {

            if (mViews.get(i).type.equals("AppWidget")) {
                Rect rect = new Rect();
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    rect.set((int) mViews.get(i).view.getX(), (int) mViews.get(i).view.getY(),
                            mViews.get(i).view.getWidth() + mViews.get(i).xP,
                            mViews.get(i).view.getHeight() + mViews.get(i).yP);

                } else {
                    rect.set((int) mViews.get(i).view.getX(), (int) mViews.get(i).view.getY(),
                            mViews.get(i).view.getWidth() + mViews.get(i).xL,
                            mViews.get(i).view.getHeight() + mViews.get(i).yL);
                }
                // Grabbing a widget sets only currentView. currentIndex stays -1, so drawIcons
                // moves the widget but swapIcons never swaps it with a cell.
                if (rect.contains(lastTouchDownXY[0], lastTouchDownXY[1])) {
                    mViews.get(i).isDraging = true;
                    currentView = mViews.get(i);
                    break;
                }
            } else if (mViews.get(i).type.equals("AppIcon") || mViews.get(i).type.equals("SystemIcon") ||
                    mViews.get(i).type.equals("AppAdIcon") || mViews.get(i).type.equals("FileFolderIcon")
                    || mViews.get(i).type.equals("AppFolderIcon")) {
                Rect rect = new Rect();
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    rect.set(mViews.get(i).xP, mViews.get(i).yP, mViews.get(i).xP + mViewSize, mViews.get(i).yP + mViewSize);
                } else {
                    rect.set(mViews.get(i).xL, mViews.get(i).yL, mViews.get(i).xL + mViewSize, mViews.get(i).yL + mViewSize);
                }
                if (rect.contains(lastTouchMoveXY[0], lastTouchMoveXY[1])) {
                    mViews.get(i).isDraging = true;
                    currentView = mViews.get(i);
                    currentIndex = i;


                    // The menu opens at the cell's own corner in the current orientation, and the
                    // placement rules of each create method decide on which side of the cell it
                    // appears.
                    if (isInDragMode && currentIndex != -1) {
                        if (mViews.get(i).type.equals("AppIcon")) {
                            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                createAppMenu(currentIndex, mViews.get(currentIndex).xP, mViews.get(currentIndex).yP);
                            } else {
                                createAppMenu(currentIndex, mViews.get(currentIndex).xL, mViews.get(currentIndex).yL);
                            }
                        } else if (mViews.get(i).type.equals("AppAdIcon")) {
                            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                createAdAppMenu(currentIndex, mViews.get(currentIndex).xP, mViews.get(currentIndex).yP);
                            } else {
                                createAdAppMenu(currentIndex, mViews.get(currentIndex).xL, mViews.get(currentIndex).yL);
                            }
                        } else if (mViews.get(i).type.equals("SystemIcon")) {
                            createSystemMenu(mViews.get(i));
                        } else if (mViews.get(i).type.equals("FileFolderIcon")) {
                            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                createFileFolderMenu(currentIndex, mViews.get(currentIndex).xP, mViews.get(currentIndex).yP);
                            } else {
                                createFileFolderMenu(currentIndex, mViews.get(currentIndex).xL, mViews.get(currentIndex).yL);
                            }
                        } else if (mViews.get(i).type.equals("AppFolderIcon")) {
                            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                createFolderMenu(currentIndex, mViews.get(currentIndex).xP, mViews.get(currentIndex).yP);
                            } else {
                                createFolderMenu(currentIndex, mViews.get(currentIndex).xL, mViews.get(currentIndex).yL);
                            }
                        }

                        // The shadow is built from the already composed cell bitmap. previewSwap
                        // draws it only while it is not null.
                        tempShadowBitmap = DragShadowHelper.getInstance(mContext).createMediumDropShadow(mViews.get(i).icon);
                        if (tempShadowBitmap != null) {
                            Canvas mCanvas = new Canvas(tempShadowBitmap);
                            DragShadowHelper.getInstance(mContext).applyExpensiveOutlineWithBlur(tempShadowBitmap, mCanvas);
                        }

                        break;
                    }
                }
            }

        }

        // no widget or icon under the touch point
        if (i == mViews.size()) {
            showDesktopMenu = true;
        }

        if (showDesktopMenu) {
            // Opens the empty-desktop menu. isInDragMode is still true from the start of this
            // method.
            createDesktopMenu();
        }


        invalidate();
        return true;
    }


    /**
     * ACTION_DOWN resets the drag, records the point and hides menus. ACTION_UP finishes any drag
     * through swapIcons, which reads the last move point, and only then records the up point.
     * ACTION_MOVE hides an open menu once the finger moves more than 10px from the last recorded
     * move point. Returning false lets the view's own click handling see every event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                try {
                    ((MainActivity) mContext).setFlags();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
                isInDragMode = false;
                currentIndex = -1;
                lastTouchDownXY[0] = (int) event.getX();
                lastTouchDownXY[1] = (int) event.getY();

                lastTouchMoveXY[0] = (int) event.getX();
                lastTouchMoveXY[1] = (int) event.getY();
                hideMenu();
                return false;
            case MotionEvent.ACTION_UP:
                if (currentView != null && isInDragMode) {
                    isInDragMode = false;
                    currentView.isDraging = false;
                    swapIcons();
                }
                lastTouchUpXY[0] = (int) event.getX();
                lastTouchUpXY[1] = (int) event.getY();
                // Runs on every release, whether or not a shadow was built on this gesture.
                DragShadowHelper.getInstance(mContext).recycleShadowBitmap(tempShadowBitmap);
                break;
            case MotionEvent.ACTION_MOVE:
                if (isMenuVisible) {
                    if (Math.abs(lastTouchMoveXY[0] - event.getX()) > 10 ||
                            Math.abs(lastTouchMoveXY[1] - event.getY()) > 10) {
                        hideMenu();
                    }
                }
                lastTouchMoveXY[0] = (int) event.getX();
                lastTouchMoveXY[1] = (int) event.getY();
                break;
        }
        // Every event redraws, so the floating icon, the drop preview and moved widgets follow the
        // finger.
        invalidate();
        return false;
    }

    /**
     * The drop preview is painted before the icons, so icons cover it. super.onDraw runs last, and
     * the widget child views are drawn after this method, on top of everything painted here.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (mViews != null) {
            if (isInDragMode && currentWindow == null) {
                previewSwap(canvas);
            }
            drawIcons(canvas);
        }
        super.onDraw(canvas);
    }


    /**
     * Highlights each cell under the finger with the grabbed icon's shadow. This happens only
     * while an icon is grabbed and its shadow exists. In portrait, the cell's tile colour is
     * painted first.
     */
    private void previewSwap(Canvas canvas) {
        for (int i = 0; i < mViews.size(); i++) {
            Rect rect = new Rect();
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                rect.set(mViews.get(i).xP, mViews.get(i).yP, mViews.get(i).xP + mViewSize, mViews.get(i).yP + mViewSize);

            } else {
                rect.set(mViews.get(i).xL, mViews.get(i).yL, mViews.get(i).xL + mViewSize, mViews.get(i).yL + mViewSize);
            }

            if (rect.contains((int) lastTouchMoveXY[0], (int) lastTouchMoveXY[1])) {
                if (currentIndex != -1 && tempShadowBitmap != null) {

                    // preview of the drop target
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        if (mViews.get(i).color != null) {
                            mGridPaint.setColor(Color.parseColor(mViews.get(i).color));
                        } else {
                            mGridPaint.setColor(ContextCompat.getColor(mContext, R.color.tile_color));
                        }
                        canvas.drawRect(mViews.get(i).xP, mViews.get(i).yP,
                                mViews.get(i).xP + mViewSize, mViews.get(i).yP + mViewSize, mGridPaint);
                        canvas.drawBitmap(tempShadowBitmap, mViews.get(i).xP, mViews.get(i).yP, mShadowPaint);
                    } else {
                        canvas.drawBitmap(tempShadowBitmap, mViews.get(i).xL, mViews.get(i).yL, mShadowPaint);
                    }
                }
            }
        }
    }

    /**
     * Applies the drop at the last move point. An icon is swapped with the first non-widget cell
     * under the finger. A widget whose box contains the finger has its new position saved, and one
     * whose box covers the whole remove label is deleted.
     */
    private void swapIcons() {
        for (int i = 0; i < mViews.size(); i++) {
            if (!mViews.get(i).type.equals("AppWidget")) {
                Rect rect = new Rect();
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    rect.set(mViews.get(i).xP, mViews.get(i).yP, mViews.get(i).xP + mViewSize, mViews.get(i).yP + mViewSize);
                } else {
                    rect.set(mViews.get(i).xL, mViews.get(i).yL, mViews.get(i).xL + mViewSize, mViews.get(i).yL + mViewSize);
                }
                // Dropping onto any non-widget cell, including an empty one, swaps or files the
                // dragged icon with that cell. Only the first cell under the finger takes the drop:
                // rows with no cell in this orientation still lie at (-1,-1).
                if (rect.contains((int) lastTouchMoveXY[0], (int) lastTouchMoveXY[1])) {
                    // Resetting currentIndex after the first match stops any later cell under the
                    // same point from taking the drop too.
                    if (currentIndex != -1) {
                        playSwap(currentIndex, i);
                        currentIndex = -1;
                    }
                }
            } else {
                // The box is built from the coordinates that drawIcons wrote while the widget was
                // dragged, so it covers where the widget now sits.
                Rect rect = new Rect();
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    rect.set(mViews.get(i).xP, mViews.get(i).yP, mViews.get(i).xP + mViews.get(i).view.getWidth(), mViews.get(i).yP + mViews.get(i).view.getHeight());
                } else {
                    rect.set(mViews.get(i).xL, mViews.get(i).yL, mViews.get(i).xL + mViews.get(i).view.getWidth(), mViews.get(i).yL + mViews.get(i).view.getHeight());
                }

                if (rect.contains((int) lastTouchMoveXY[0], (int) lastTouchMoveXY[1])) {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        desktop.db.ViewItemDB.updateItemPortrait(mViews.get(i));
                    } else {
                        desktop.db.ViewItemDB.updateItemLandscape(mViews.get(i));
                    }
                }


                // The box surrounds the "X Remove" text, whose baseline is 50px above the bottom
                // and centred horizontally, as drawRemove draws it. The widget is deleted only if
                // its own box contains this whole box.
                Rect removeRect = new Rect();
                removeRect.set((getWidth() / 2) - removeTextWidth / 2, (getHeight() - 50) - removeTextHeight / 2,
                        (getWidth() / 2) + removeTextWidth / 2, (getHeight() - 50) + removeTextHeight / 2);

                if (rect.contains(removeRect)) {
                    desktop.db.ViewItemDB.removeWidget(mViews.get(i).widgetId);
                    removeView(mViews.get(i).view);
                    // Removing shifts the later items down by one index in mViews.
                    mViews.remove(i);
                }

            }
        }

        // Reset here too, so a drop that hit no cell does not leave an icon grabbed.
        currentIndex = -1;
    }

    /**
     * Draws the remove label and records its measured height, which swapIcons needs for its box.
     */
    private void drawRemove(Canvas canvas) {
        canvas.drawText("X Remove", (getWidth() / 2) - removeTextWidth / 2, getHeight() - 50, mRemovePaint);
        Rect rect = new Rect();
        mRemovePaint.getTextBounds("X Remove", 0, "X Remove".length(), rect); // Find rectangle around text
        removeTextHeight = rect.height();
    }


    /**
     * When an app or empty cell is dropped onto an AppFolderIcon, it is filed into that folder
     * unless a shortcut with the same label is already there, and its cell becomes AppEmpty. Any
     * other drop swaps the two cells' coordinates in the current orientation only, and saves both.
     * Dropping cell A at (0, 15) onto B at (285, 15) leaves A at (285, 15) and B at (0, 15).
     */
    private void playSwap(int index, int i) {

        if (mViews.get(i).type.equals("AppFolderIcon") && !mViews.get(index).type.equals("AppFolderIcon") &&
                !mViews.get(index).type.equals("FileFolderIcon") && !mViews.get(index).type.equals("AppAdIcon") && !mViews.get(index).type.equals("SystemIcon")) {
            // Looks up existing shortcuts by the pair of labels, the dragged item's and the
            // folder's. Any result counts as a duplicate, and only a toast is shown.
            ArrayList<desktop.Entity.ViewItem> itemsFolder = desktop.db.ViewItemDB.getItemByLabel(mViews.get(index).label, mViews.get(i).label);
            if (itemsFolder.size() > 0) {
                Toast.makeText(mContext, R.string.Shortcut_already_present, Toast.LENGTH_SHORT).show();
            } else {
                DesktopUtil.addToFolder(mViews.get(i).label, mViews.get(index));
                // The dragged cell stays in the list as an empty slot, so the grid keeps its
                // positions and later drops can use it.
                mViews.get(index).type = "AppEmpty";
                mViews.get(index).icon = null;
                desktop.db.ViewItemDB.deleteItem(mViews.get(index));
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                    }
                }, 100);
            }
        } else {
            // Both coordinate pairs of the dragged item are saved before either is overwritten, so
            // the target can take over the old position in whichever orientation is active.
            int x1 = mViews.get(index).xP;
            int y1 = mViews.get(index).yP;
            int x2 = mViews.get(index).xL;
            int y2 = mViews.get(index).yL;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                mViews.get(index).xP = mViews.get(i).xP;
                mViews.get(index).yP = mViews.get(i).yP;
                desktop.db.ViewItemDB.updateItemPortrait(mViews.get(index));
            } else {
                mViews.get(index).xL = mViews.get(i).xL;
                mViews.get(index).yL = mViews.get(i).yL;
                desktop.db.ViewItemDB.updateItemLandscape(mViews.get(index));
            }


            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                mViews.get(i).xP = x1;
                mViews.get(i).yP = y1;
                desktop.db.ViewItemDB.updateItemPortrait(mViews.get(i));

            } else {
                mViews.get(i).xL = x2;
                mViews.get(i).yL = y2;
                desktop.db.ViewItemDB.updateItemLandscape(mViews.get(i));
            }

            invalidate();
            isMenuVisible = false;
            // A second redraw 100ms later follows the immediate one.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            }, 100);
        }
    }


    /**
     * Only affects tiles drawn before drawDesktopIcon or previewSwap next resets the paint's
     * colour from an item.
     */
    public void setPaintColor(int color) {
        mGridPaint.setColor(color);
        invalidate();
    }


    /**
     * Chooses one of three cell-size presets stored in preferences, then converts the cell size
     * and padding from dp to pixels. Preset 1 at density 2 gives a 180px cell with 120px padding.
     * refreshAppGrid calls this first, so each refresh converts fresh preset values.
     */
    public void setViewParams() {
        switch (Prefs.getGridPos(mContext)) {
            case 0:
                mViewSize = 100;
                mViewPadding = 65;
                iconScaledSize = 35;
                textSize = 12;
                maxTextLength = 14;
                break;
            case 1:
                mViewSize = 90;
                mViewPadding = 60;
                iconScaledSize = 30;
                textSize = 11;
                maxTextLength = 13;
                break;
            case 2:
                mViewSize = 75;
                mViewPadding = 50;
                iconScaledSize = 25;
                textSize = 10;
                maxTextLength = 12;
                break;
        }

        mViewSize = DesktopUtil.convertDpToPixel(mContext, mViewSize);
        mViewPadding = DesktopUtil.convertDpToPixel(mContext, mViewPadding);
    }

    /**
     * The backdrop takes effect on the next refreshAppGrid, which scales it to iconScaledSize and
     * uses it for masked icons.
     */
    public Bitmap getIconBg() {
        return iconBg;
    }

    public void setIconBg(Bitmap iconBg) {
        this.iconBg = iconBg;
    }

}
