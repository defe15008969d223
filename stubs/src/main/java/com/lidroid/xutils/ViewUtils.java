// Stand-in for xUtils 2's ViewUtils: fills @ViewInject fields with views found by id and wires @OnClick methods,
// over the holder's class and its own superclasses (android.* and java.* classes are not scanned).
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    private ViewUtils() {
    }

    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(final Object handler, View root) {
        for (Class<?> c = handler.getClass(); c != null && !c.getName().startsWith("android.")
                && !c.getName().startsWith("java."); c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                ViewInject vi = f.getAnnotation(ViewInject.class);
                if (vi == null) continue;
                View v = root.findViewById(vi.value());
                if (v == null) {
                    Log.e("ViewUtils", "no view for " + c.getName() + "." + f.getName());
                    continue;
                }
                try {
                    f.setAccessible(true);
                    f.set(handler, v);
                } catch (Exception e) {
                    Log.e("ViewUtils", "cannot set " + c.getName() + "." + f.getName(), e);
                }
            }
            // Only @OnClick is wired here, while xUtils 2's ViewUtils also handles other event
            // annotations as well as @ContentView and @ResInject, which this stub leaves
            // untouched.
            for (final Method m : c.getDeclaredMethods()) {
                OnClick oc = m.getAnnotation(OnClick.class);
                if (oc == null) continue;
                m.setAccessible(true);
                for (int id : oc.value()) {
                    View v = root.findViewById(id);
                    if (v == null) continue;
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                m.invoke(handler, view);
                            } catch (InvocationTargetException e) {
                                Throwable t = e.getCause();
                                if (t instanceof RuntimeException) throw (RuntimeException) t;
                                if (t instanceof Error) throw (Error) t;
                                throw new RuntimeException(t);
                            } catch (IllegalAccessException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    });
                }
            }
        }
    }
}
