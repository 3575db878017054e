package com.solmevia.accountbase;

/**
 * Stand-in for the account library's authorisation listener (another app's library; no member is called here).
 */
public interface IAuthListener {
}
