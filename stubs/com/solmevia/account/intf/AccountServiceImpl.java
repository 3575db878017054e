package com.solmevia.account.intf;

import com.solmevia.accountsdk.IAccountService;

/**
 * Stand-in for the account app's account service; its interface declares no calls, so the one
 * instance is all it holds.
 */
public class AccountServiceImpl implements IAccountService {
    private static final AccountServiceImpl SINGLE = new AccountServiceImpl();

    public static AccountServiceImpl getSingle() {
        return SINGLE;
    }
}
