package desktop.b;

/**
 * Told when a row of a desktop menu or an item of a folder window has acted.
 */
public interface a_2 {
    void onItemClick(int position, int itemId);
}
