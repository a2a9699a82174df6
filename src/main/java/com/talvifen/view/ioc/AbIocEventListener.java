/*
 * Routes Android click, long-click, item and selection callbacks to methods of one handler object,
 * picked by name at runtime through reflection. The builder methods store one method name per
 * event kind and return this, so they chain; each callback then passes its own arguments, with
 * their declared parameter types, to invoke. The lookup runs again on every event, so a name set
 * after the listener is attached still takes effect. The two long-click callbacks report the event
 * as consumed only when the handler method returns Boolean true.
 */
package com.talvifen.view.ioc;

import android.view.View;
import android.widget.AdapterView;

import java.lang.reflect.Method;

/**
 * Listener that calls a method of the handler, chosen by name, with the listener's own arguments
 * (e.g. onClick(View) calls handler.name(View)).
 */
public class AbIocEventListener implements View.OnClickListener, View.OnLongClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        AdapterView.OnItemSelectedListener {

    /**
     * May be null; invoke then returns null, so every callback does nothing and the long clicks
     * return false.
     */
    private final Object handler;
    /**
     * Null or blank means that event kind is ignored; the same holds for the other five names.
     */
    private String clickMethod;
    private String longClickMethod;
    private String itemClickMethod;
    private String itemLongClickMethod;
    private String selectMethod;
    private String noSelectMethod;

    public AbIocEventListener(Object handler) {
        this.handler = handler;
    }

    /**
     * The last call wins, and returning this allows chains such as new
     * AbIocEventListener(h).click("a").longClick("b").
     */
    public AbIocEventListener click(String method) {
        this.clickMethod = method;
        return this;
    }

    public AbIocEventListener longClick(String method) {
        this.longClickMethod = method;
        return this;
    }

    public AbIocEventListener itemClick(String method) {
        this.itemClickMethod = method;
        return this;
    }

    public AbIocEventListener itemLongClick(String method) {
        this.itemLongClickMethod = method;
        return this;
    }

    public AbIocEventListener select(String method) {
        this.selectMethod = method;
        return this;
    }

    public AbIocEventListener noSelect(String method) {
        this.noSelectMethod = method;
        return this;
    }

    @Override
    public void onClick(View v) {
        // getDeclaredMethod matches parameter types exactly, so the handler method must declare
        // View itself; a method taking Button is not found and the click does nothing.
        invoke(clickMethod, new Class[]{View.class}, v);
    }

    @Override
    public boolean onLongClick(View v) {
        // result is null when the name is unset, the method is missing or the method returns void;
        // all of these, and Boolean.FALSE, give false.
        Object result = invoke(longClickMethod, new Class[]{View.class}, v);
        return result instanceof Boolean && (Boolean) result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // int.class and long.class are primitive, so a handler method declared with Integer or
        // Long parameters is not found; Method.invoke unboxes the boxed position and id.
        invoke(itemClickMethod, new Class[]{AdapterView.class, View.class, int.class, long.class},
                parent, view, position, id);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object result = invoke(itemLongClickMethod, new Class[]{AdapterView.class, View.class, int.class, long.class},
                parent, view, position, id);
        return result instanceof Boolean && (Boolean) result;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        invoke(selectMethod, new Class[]{AdapterView.class, View.class, int.class, long.class},
                parent, view, position, id);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        invoke(noSelectMethod, new Class[]{AdapterView.class}, parent);
    }

    /**
     * Looks the method up in the handler's class and its superclasses, public or not. A missing
     * name or method does nothing; an exception thrown by the method is passed on.
     */
    private Object invoke(String methodName, Class<?>[] types, Object... args) {
        // A name such as "  " counts as blank and is ignored.
        if (handler == null || methodName == null || methodName.trim().length() == 0) {
            return null;
        }
        Method method = null;
        // Walks from the runtime class up to Object and stops at the first match, so a subclass
        // method shadows one with the same signature in a superclass. For example, with B extends
        // A and a private method declared only in A, the second pass finds it.
        for (Class<?> cls = handler.getClass(); cls != null && method == null; cls = cls.getSuperclass()) {
            try {
                // getDeclaredMethod finds private methods too, but only those declared on cls
                // itself; a miss throws, and the loop moves on to the superclass.
                method = cls.getDeclaredMethod(methodName, types);
            } catch (NoSuchMethodException ignored) {
            }
        }
        if (method == null) {
            return null;
        }
        try {
            // Needed for private or package-private handler methods, which would otherwise throw
            // IllegalAccessException.
            method.setAccessible(true);
            return method.invoke(handler, args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            // Unwraps the reflection wrapper so a RuntimeException thrown by the handler reaches
            // the caller unchanged; checked exceptions and Errors are wrapped in a new
            // RuntimeException.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
