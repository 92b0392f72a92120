package yph.library.TopRightMenu;

/**
 * One row of a TopRightMenu.
 */
public class MenuItem {
    private String text;

    public MenuItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
