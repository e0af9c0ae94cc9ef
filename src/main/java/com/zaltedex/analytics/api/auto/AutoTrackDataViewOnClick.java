/*
 * Element-free marker annotation for methods only, retained at runtime so reflection can detect
 * it.
 */
package com.zaltedex.analytics.api.auto;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface AutoTrackDataViewOnClick {

}
