/*
 * Runtime-visible method annotation whose string value, in the router interface, is a fully
 * qualified activity class name.
 */
package com.velvilor.wallet.framework.router;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SPClassName {
    String value();
}
