/*
 * Callback base that turns a raw String body into T through JSON, with empty before/after hooks
 * and an onError that returns false.
 */
package com.velvilor.wallet.base.net;

import android.support.annotation.NonNull;

import com.velvilor.wallet.base.appertizers.SPAssert;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.util.SPJsonUtil;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 自动parse content 到<T></T> bean
 *
 * @param <T>
 */
public abstract class SPGenericNetCallback<T> implements SPINetCallback<T> {

    @Override
    public T parseRawResponse(Object raw) throws IOException {
        try {
            // T is read from this runtime class's direct superclass, so it resolves only when a
            // class extends SPGenericNetCallback<Foo> directly with a concrete Foo; a type
            // variable or a parameterised T fails the Class cast.
            Type superClass = getClass().getGenericSuperclass();
            Type paramType = ((ParameterizedType) superClass).getActualTypeArguments()[0];
            return SPJsonUtil.fromJson((String) raw, (Class<T>) paramType);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a non-String raw value, asserts and is rethrown as
            // IOException.
            SPAssert.assertTrue("Please check your <T> param on SPGenericNetCallback(<T>)! Can't be null!", false);
            throw new IOException(e);
        }
    }

    @Override
    public void onBefore(Object extra) {
    }

    @Override
    public void onAfter(Object extra) {
    }

    @Override
    public abstract void onSuccess(@NonNull T result, Object extra);

    @Override
    public boolean onError(@NonNull SPError error, Object extra) {
        return false;
    }
}
