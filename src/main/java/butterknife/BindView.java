package butterknife;

import android.support.annotation.IdRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field bound to the view with the given id. The binding itself is the generated
 * <Class>_ViewBinding.
 */
@Retention(RetentionPolicy.CLASS) @Target(ElementType.FIELD)
public @interface BindView {
    @IdRes int value();
}
