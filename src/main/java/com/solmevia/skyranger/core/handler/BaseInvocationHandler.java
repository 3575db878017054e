/*
 * Common handler type that ProxyRegistry recognises and cleans once the proxy it serves is garbage
 * collected.
 */
package com.solmevia.skyranger.core.handler;

import java.lang.reflect.InvocationHandler;

/**
 * Handler of a SkyRanger proxy; clean() releases what the other side keeps for the proxy.
 */
public abstract class BaseInvocationHandler implements InvocationHandler {
    public abstract void clean();
}
