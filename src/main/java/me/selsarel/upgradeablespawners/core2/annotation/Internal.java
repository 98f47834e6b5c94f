/*
 * Marks types and methods as internal; kept in class files but not readable through reflection at
 * run time.
 */
package me.selsarel.upgradeablespawners.core2.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.CLASS)
public @interface Internal {
}
