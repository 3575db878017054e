/*
 * Runtime retention keeps the allowed package names readable by reflection on the annotated class
 * or method.
 */
package com.solmevia.skyranger.annotation.ext;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a service class or method: only the caller packages listed may call it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface WhiteList {
    String[] value();
}
