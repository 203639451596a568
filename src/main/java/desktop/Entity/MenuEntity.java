package desktop.Entity;

/**
 * One row of a desktop menu: the text shown and the drawable id drawn beside it.
 */
public class MenuEntity {
    public String label;
    public int icon;
}
