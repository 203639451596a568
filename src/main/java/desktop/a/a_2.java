package desktop.a;

/**
 * One row of a desktop menu: the text shown and the drawable id drawn beside it.
 */
public class a_2 {
    public String label;
    public int icon;
}
