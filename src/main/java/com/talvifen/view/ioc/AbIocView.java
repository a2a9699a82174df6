package com.talvifen.view.ioc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a view field that IocActivity fills from the layout by id, with the names of the
 * activity's methods to call on click, long click, item click, item long click and item select.
 * An empty name sets no listener.
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface AbIocView {
    int id();

    String click() default "";

    String longClick() default "";

    String itemClick() default "";

    String itemLongClick() default "";

    AbIocSelect select() default @AbIocSelect(selected = "");
}
