/*
 * Builds the generated binding for a target by reflection. Each bind overload fixes the
 * constructor shape it wants. create puts the target in front of the other arguments and invokes
 * the constructor. findBindingConstructor searches the target's class and then its superclasses
 * for a <name>_ViewBinding class with a matching public constructor. Nothing is cached, so every
 * bind repeats the class loading and the constructor scan.
 */
package butterknife;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Finds and builds the <Class>_ViewBinding of a target. Activity bindings are built with
 * (target, decor view, layoutId) and set the content view themselves; fragment bindings with
 * (target, LayoutInflater, ViewGroup, layoutId) and hand back the inflated root from getLayout.
 * The lookup walks up the superclasses, so a class without its own binding uses its parent's.
 */
public final class ButterKnife {

    private ButterKnife() {
        throw new AssertionError("No instances.");
    }

    @NonNull
    @UiThread
    public static Unbinder bind(@NonNull Activity target) {
        // The decor view is the window's root, so the binding can reach every view in the window;
        // the 0 fills the layout id slot.
        View sourceView = target.getWindow().getDecorView();
        return create(target, new Class<?>[]{View.class, int.class}, new Object[]{sourceView, 0});
    }

    @NonNull
    @UiThread
    public static Unbinder bind(@NonNull Object target, LayoutInflater inflater, ViewGroup container) {
        // Asks for a constructor (target, LayoutInflater, ViewGroup, int); the fragment bindings
        // shown inflate a fixed layout and never read the 0.
        return create(target, new Class<?>[]{LayoutInflater.class, ViewGroup.class, int.class},
                new Object[]{inflater, container, 0});
    }

    private static Unbinder create(Object target, Class<?>[] argTypes, Object[] args) {
        Constructor<?> constructor = findBindingConstructor(target.getClass(), argTypes);
        // Example: args {inflater, container, 0} become {target, inflater, container, 0}, the
        // order the binding constructors declare.
        Object[] fullArgs = new Object[args.length + 1];
        fullArgs[0] = target;
        System.arraycopy(args, 0, fullArgs, 1, args.length);
        try {
            return (Unbinder) constructor.newInstance(fullArgs);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Unable to invoke " + constructor, e);
        } catch (InstantiationException e) {
            throw new RuntimeException("Unable to invoke " + constructor, e);
        } catch (InvocationTargetException e) {
            // Unchecked causes, such as the IllegalStateException for a missing required view, are
            // rethrown unchanged so the caller sees their own message; checked causes are wrapped.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException("Unable to create binding instance.", cause);
        }
    }

    private static Constructor<?> findBindingConstructor(Class<?> cls, Class<?>[] argTypes) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            String name = c.getName();
            // For FragmentJw the walk checks FragmentJw, then BaseSwipeFragment, and stops at
            // android.support.v4.app.Fragment.
            if (name.startsWith("android.") || name.startsWith("java.")) {
                break;
            }
            Class<?> bindingClass;
            try {
                // Example: com.daltelin.fragment.FragmentDevice loads
                // com.daltelin.fragment.FragmentDevice_ViewBinding; when there is none, the loop
                // moves on to the superclass.
                bindingClass = c.getClassLoader().loadClass(name + "_ViewBinding");
            } catch (ClassNotFoundException e) {
                continue;
            }
            for (Constructor<?> constructor : bindingClass.getConstructors()) {
                Class<?>[] params = constructor.getParameterTypes();
                // The first parameter is checked against the original class rather than c, so a
                // subclass instance fits its parent's binding; the other parameters must be
                // exactly the requested types.
                if (params.length == argTypes.length + 1 && params[0].isAssignableFrom(cls)) {
                    boolean match = true;
                    for (int i = 0; i < argTypes.length; i++) {
                        if (params[i + 1] != argTypes[i]) {
                            match = false;
                            break;
                        }
                    }
                    if (match) {
                        return constructor;
                    }
                }
            }
        }
        // Reached when no class, up to the first framework class or Object, has a matching
        // binding.
        throw new RuntimeException("Unable to find binding for " + cls.getName());
    }
}
