package com.torritia.mixin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Calls a mixin's handler method as the game would once the mixin is applied. */
public final class Handlers {
    private Handlers() {
    }

    /** Runs the handler named on the mixin instance (or, for a static handler, the mixin class). */
    public static Object call(Object mixin, String name, Object... args) {
        Class<?> type = mixin instanceof Class<?> c ? c : mixin.getClass();
        while (type != null) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    method.setAccessible(true);
                    try {
                        return method.invoke(mixin instanceof Class<?> ? null : mixin, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            type = type.getSuperclass();
        }
        throw new IllegalArgumentException("No handler " + name);
    }
}
