package com.solmevia.mscoreservice;

/**
 * Stand-in for the core-services app's SkyRanger provider InitRemoteProvider, which serves
 * the version probe (MsCoreInitService).
 */
public class InitRemoteProvider extends ProcessBoundaryProvider {
}
