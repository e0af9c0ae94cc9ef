/*
 * The Builder sets the one shared field, the interceptor, once before build. create then returns a
 * dynamic proxy of the navigation interface. Each call on the proxy goes through invoke, then
 * buildIntent, which reads the annotations and copies arguments with putExtra. The call then goes
 * to the interceptor, and finally to SPIntentWrapper.start. The router keeps no per-call state, so
 * one router can serve many proxies and contexts.
 */
package com.velvilor.wallet.framework.router;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Turns an interface of navigation methods into jumps: SPClassName on a method names the target
 * activity, SPKey on each parameter the extra key it is put under, and SPRequestCode (optional)
 * the request code. Each call builds an SPIntentWrapper, asks the interceptor, and starts it unless
 * intercepted.
 */
public class SPLiteRouter {

    /**
     * Shared by every proxy this router creates. When it is null, every jump starts directly.
     */
    private final SPInterceptor mInterceptor;

    private SPLiteRouter(Builder builder) {
        mInterceptor = builder.mInterceptor;
    }

    /**
     * Every proxy call returns null, which only fits void or reference return types. A method with
     * a primitive return type makes the proxy throw NullPointerException.
     */
    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service, final Context context) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            // Object methods such as toString, equals and hashCode run on the
                            // handler itself and are not turned into jumps.
                            return method.invoke(this, args);
                        }
                        // A missing annotation or an unsupported argument type throws
                        // IllegalArgumentException here, before the interceptor sees anything.
                        SPIntentWrapper wrapper = buildIntent(context, method, args);
                        // If the interceptor returns true, it owns the jump and start is not
                        // called here. It can still call start on the wrapper itself.
                        if (mInterceptor == null || !mInterceptor.intercept(wrapper)) {
                            wrapper.start();
                        }
                        return null;
                    }
                });
    }

    private static SPIntentWrapper buildIntent(Context context, Method method, Object[] args) {
        SPClassName className = method.getAnnotation(SPClassName.class);
        if (className == null) {
            throw new IllegalArgumentException("No SPClassName on " + method.getName());
        }
        Intent intent = new Intent();
        // The class is resolved in the package of the given context, using the full class name
        // from the annotation.
        intent.setClassName(context, className.value());

        Annotation[][] paramAnnotations = method.getParameterAnnotations();
        // A method with no parameters gets a null args array, but then the loop never runs.
        // Otherwise args[i] matches paramAnnotations[i], since both follow declaration order.
        for (int i = 0; i < paramAnnotations.length; i++) {
            SPKey key = null;
            // Only the first SPKey on a parameter is used. Any other annotations on it are
            // ignored.
            for (Annotation annotation : paramAnnotations[i]) {
                if (annotation instanceof SPKey) {
                    key = (SPKey) annotation;
                    break;
                }
            }
            if (key == null) {
                throw new IllegalArgumentException("No SPKey on parameter " + i + " of " + method.getName());
            }
            putExtra(intent, key.value(), args[i]);
        }

        SPRequestCode requestCode = method.getAnnotation(SPRequestCode.class);
        // Without SPRequestCode the wrapper gets -1, so start uses plain startActivity even from
        // an activity.
        return new SPIntentWrapper(context, intent,
                requestCode == null ? SPIntentWrapper.NO_REQUEST_CODE : requestCode.value());
    }

    /**
     * Puts the value with the putExtra overload of its runtime type, so the receiver reads it back
     * with the matching getter (getIntExtra, getBooleanExtra, getSerializableExtra...). A null
     * value is left out.
     */
    private static void putExtra(Intent intent, String key, Object value) {
        if (value == null) {
            return;
        }
        // The order of these checks matters. String and the boxed primitives also implement
        // Serializable, and Bundle is also Parcelable. Testing them first puts each into its typed
        // overload.
        if (value instanceof String) {
            intent.putExtra(key, (String) value);
        } else if (value instanceof Integer) {
            intent.putExtra(key, ((Integer) value).intValue());
        } else if (value instanceof Long) {
            intent.putExtra(key, ((Long) value).longValue());
        } else if (value instanceof Boolean) {
            intent.putExtra(key, ((Boolean) value).booleanValue());
        } else if (value instanceof Double) {
            intent.putExtra(key, ((Double) value).doubleValue());
        } else if (value instanceof Float) {
            intent.putExtra(key, ((Float) value).floatValue());
        } else if (value instanceof Short) {
            intent.putExtra(key, ((Short) value).shortValue());
        } else if (value instanceof Byte) {
            intent.putExtra(key, ((Byte) value).byteValue());
        } else if (value instanceof Character) {
            intent.putExtra(key, ((Character) value).charValue());
        } else if (value instanceof Bundle) {
            intent.putExtra(key, (Bundle) value);
        } else if (value instanceof Serializable) {
            intent.putExtra(key, (Serializable) value);
        } else if (value instanceof Parcelable) {
            intent.putExtra(key, (Parcelable) value);
        } else if (value instanceof CharSequence) {
            intent.putExtra(key, (CharSequence) value);
        } else {
            // Any other type fails the whole call before the interceptor runs.
            throw new IllegalArgumentException("Unsupported extra type for " + key + ": " + value.getClass());
        }
    }

    /**
     * Setting an interceptor is optional; build also works without one.
     */
    public static class Builder {
        private SPInterceptor mInterceptor;

        public Builder interceptor(SPInterceptor interceptor) {
            mInterceptor = interceptor;
            return this;
        }

        public SPLiteRouter build() {
            return new SPLiteRouter(this);
        }
    }
}
