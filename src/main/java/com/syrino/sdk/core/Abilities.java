/*
 * Builds and caches one dynamic proxy per interface, all sharing a single InvocationHandler.
 * Object methods are answered by the proxy itself, and any other method needs a By annotation to
 * reach an SdkBaseAbility subclass.
 */
package com.syrino.sdk.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能模块(Api接口)的实现
 * <p>
 * Each Api method names, with {@link By}, the SdkBaseAbility that carries it out. Every call makes
 * a new ability and calls invoke(argument, callback): the argument of type SdkCallback is the
 * callback, the first other argument is argument.get("param"). The call returns what invoke
 * returns, when the method's return type allows it.
 */
public class Abilities {

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface By {
        Class<? extends SdkBaseAbility> value();
    }

    /**
     * Guarded by the synchronized from, its only user, so repeated calls return the same proxy.
     */
    private static final Map<Class<?>, Object> sModules = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> T from(Class<T> clazz) {
        Object module = sModules.get(clazz);
        if (module == null) {
            module = Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz}, HANDLER);
            sModules.put(clazz, module);
        }
        return (T) module;
    }

    private static final InvocationHandler HANDLER = new InvocationHandler() {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // equals, hashCode and toString use proxy identity and the first interface's name, so
            // they never reach an ability.
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return proxy.getClass().getInterfaces()[0].getName() + "@Abilities";
                }
            }
            By by = method.getAnnotation(By.class);
            if (by == null) {
                // A missing annotation is found at call time, not when the proxy is made.
                throw new UnsupportedOperationException(method.getDeclaringClass().getSimpleName() + "." + method.getName() + " has no ability");
            }
            Map<String, Object> argument = new HashMap<>();
            SdkCallback callback = null;
            Class<?>[] types = method.getParameterTypes();
            // args is null for a no-argument method, but the loop then never runs. With several
            // callback parameters the last one wins. Only the first other argument is kept and
            // later ones are dropped; a null first argument still claims the key.
            for (int i = 0; i < types.length; i++) {
                if (SdkCallback.class.isAssignableFrom(types[i])) {
                    callback = (SdkCallback) args[i];
                } else if (!argument.containsKey("param")) {
                    argument.put("param", args[i]);
                }
            }
            // Needs an accessible no-argument constructor. Exceptions from creating the ability or
            // from invoke propagate out of the proxy call.
            SdkBaseAbility ability = by.value().newInstance();
            Object result = ability.invoke(argument, callback);
            // isInstance is false for a null result and for void methods, so those calls return
            // null.
            return method.getReturnType().isInstance(result) ? result : null;
        }
    };
}
