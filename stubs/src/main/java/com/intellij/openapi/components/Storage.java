// Stand-in for the IDE's class com.intellij.openapi.components.Storage.
package com.intellij.openapi.components;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The file of a persistent component: relative to the project's .idea folder for a project
 * service, to the options folder of the IDE's config folder for an application service.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface Storage {

    String value() default "";
}
