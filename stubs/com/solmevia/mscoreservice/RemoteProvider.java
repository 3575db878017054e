package com.solmevia.mscoreservice;

/**
 * Stand-in for the core-services app's SkyRanger provider RemoteProvider, which serves
 * the app category and activation services.
 */
public class RemoteProvider extends ProcessBoundaryProvider {
}
