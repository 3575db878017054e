package com.solmevia.accountbase;

/**
 * Stand-in for the account library's common callback (another app's library; no member is called here).
 */
public interface ICommonCallback {
}
