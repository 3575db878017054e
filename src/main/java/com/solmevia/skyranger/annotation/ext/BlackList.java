/*
 * Runtime retention keeps the refused package names readable by reflection on the annotated class
 * or method.
 */
package com.solmevia.skyranger.annotation.ext;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a service class or method: the caller packages listed may not call it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface BlackList {
    String[] value();
}
