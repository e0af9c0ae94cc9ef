/*
 * Runtime-retained method annotation carrying one int request code so reflection can read it.
 */
package com.velvilor.wallet.framework.router;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface SPRequestCode {
    int value();
}
