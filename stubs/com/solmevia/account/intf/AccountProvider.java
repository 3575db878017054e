package com.solmevia.account.intf;

import com.solmevia.mscoreservice.ProcessBoundaryProvider;

/**
 * Stand-in for the account app's SkyRanger provider, which serves the account and device
 * services.
 */
public class AccountProvider extends ProcessBoundaryProvider {
}
