package com.solmevia.accountbase;

/**
 * Stand-in for the account library's account info result (another app's library; no member is called here).
 */
public class AccountInfoResult {
}
