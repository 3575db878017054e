package com.solmevia.accountbase;

/**
 * Stand-in for the account library's password check callback (another app's library; no member is called here).
 */
public interface IPwdVerifyCallback {
}
