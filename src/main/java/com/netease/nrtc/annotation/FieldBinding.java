/*
 * Declares a runtime-retained field annotation naming a required target class; it is disabled by
 * default, and its name and id lists default to empty.
 */
package com.netease.nrtc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface FieldBinding {
    boolean enabled() default false;

    Class target();

    String[] names() default {};

    int[] ids() default {};
}
