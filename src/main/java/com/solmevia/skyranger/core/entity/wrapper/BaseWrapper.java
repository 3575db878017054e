/*
 * Subclasses fill the shared name through their own setters and write it first in their parcels.
 */
package com.solmevia.skyranger.core.entity.wrapper;

/**
 * A named part of a call: the service name, a method name or a parameter's class name.
 */
public abstract class BaseWrapper {
    protected String name;

    public String getName() {
        return name;
    }
}
