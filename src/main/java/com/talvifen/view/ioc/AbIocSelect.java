/*
 * Runtime-retained field annotation with a required selected string and a noSelected string that
 * defaults to empty.
 */
package com.talvifen.view.ioc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface AbIocSelect {
    public abstract String selected() ;
    public abstract String noSelected() default "";
}
