/*
 * Stand-in for the web framework's @Url, written from how this program uses it: the first part of
 * the path that reaches the annotated action, as in /{url}/{method}.
 */
package org.seasar.cubby.action;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Url {

    String value();

}
