package butterknife;

import android.support.annotation.IdRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method called when any of the views with the given ids is clicked. The binding itself
 * is the generated <Class>_ViewBinding.
 */
@Retention(RetentionPolicy.CLASS) @Target(ElementType.METHOD)
public @interface OnClick {
    @IdRes int[] value();
}
