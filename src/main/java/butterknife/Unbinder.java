package butterknife;

/**
 * Returned by the generated bindings. unbind clears the bound fields and listeners; getLayout
 * returns the root a fragment binding inflated (activity bindings set their content view
 * themselves and throw here).
 */
public interface Unbinder {
    void unbind();

    Object getLayout();
}
