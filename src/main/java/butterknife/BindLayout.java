/*
 * Type annotation holding one layout resource id; CLASS retention keeps it in bytecode but hidden
 * from runtime reflection.
 */
package butterknife;

import android.support.annotation.LayoutRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS) @Target(ElementType.TYPE)
public @interface BindLayout {
    @LayoutRes int value();
}
