// Stand-in for LitePal's Column annotation (org.litepal.guolindev:core, not served here): column options of a stored field.
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * LitePal's nullable and ignore options are absent from this stub.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    /** No two rows may hold the same value. */
    boolean unique() default false;

    /** SQL default for rows saved without a value ("" means none). */
    String defaultValue() default "";
}
