/*
 * Element-free marker annotation kept at runtime for reflection, placeable on types or on methods.
 */
package com.zaltedex.analytics.api.auto;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface AutoDataInstrumented {
}
