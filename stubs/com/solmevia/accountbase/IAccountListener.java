package com.solmevia.accountbase;

/**
 * Stand-in for the account library's account change listener (another app's library; no member is called here).
 */
public interface IAccountListener {
}
