package com.solmevia.accountsdk;

/**
 * Stand-in for the account SDK's account service interface (another app's library; no member is called here).
 */
public interface IAccountService {
}
