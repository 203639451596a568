package desktop.interfaces;

/**
 * Told when a row of a desktop menu or an item of a folder window has acted.
 */
public interface OnViewClickListener {
    void onItemClick(int position, int itemId);
}
