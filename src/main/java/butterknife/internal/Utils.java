/*
 * Helpers the generated bindings call to fetch views; each failure throws IllegalStateException
 * naming the resource entry, the id and the who text.
 */
package butterknife.internal;

import android.view.View;

/**
 * Lookups used by the generated bindings. A missing view or a view of the wrong type throws with
 * the description of the field or method it was meant for.
 */
public final class Utils {

    private Utils() {
        throw new AssertionError("No instances.");
    }

    /**
     * who is the text placed in the message, such as "field 'listView'"; a found view is returned
     * without any resource lookup.
     */
    public static View findRequiredView(View source, int id, String who) {
        View view = source.findViewById(id);
        if (view != null) {
            return view;
        }
        String name = getResourceEntryName(source, id);
        throw new IllegalStateException("Required view '" + name + "' with ID " + id + " for " + who
                + " was not found. If this view is optional add '@Nullable' (fields) or '@Optional'"
                + " (methods) annotation.");
    }

    public static <T> T findRequiredViewAsType(View source, int id, String who, Class<T> cls) {
        View view = findRequiredView(source, id, who);
        return castView(view, id, who, cls);
    }

    /**
     * Class.cast returns a null view unchanged and throws only for a non-null view of another
     * type, which is rethrown with the ClassCastException as its cause.
     */
    public static <T> T castView(View view, int id, String who, Class<T> cls) {
        try {
            return cls.cast(view);
        } catch (ClassCastException e) {
            String name = getResourceEntryName(view, id);
            throw new IllegalStateException("View '" + name + "' with ID " + id + " for " + who
                    + " was of the wrong type. See cause for more info.", e);
        }
    }

    private static String getResourceEntryName(View view, int id) {
        // While a layout editor draws the view, the resource lookup is skipped and a fixed
        // placeholder is used instead.
        if (view.isInEditMode()) {
            return "<unavailable while editing>";
        }
        return view.getContext().getResources().getResourceEntryName(id);
    }
}
