/*
 * Annotation kept in class files but not visible through reflection; its empty target list allows
 * no ordinary declaration to carry it.
 */
package core.functional;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({})
@Documented
public @interface MarkerAnnotation {
}
