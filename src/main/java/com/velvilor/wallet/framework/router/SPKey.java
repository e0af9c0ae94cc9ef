/*
 * Runtime-retained parameter annotation holding one string key, so reflection can read the key at
 * run time.
 */
package com.velvilor.wallet.framework.router;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 参数的KEY
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface SPKey {
    String value();
}
