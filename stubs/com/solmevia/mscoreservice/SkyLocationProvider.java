package com.solmevia.mscoreservice;

/**
 * Stand-in for the core-services app's SkyRanger provider SkyLocationProvider, which serves
 * the location service (SkyLocation).
 */
public class SkyLocationProvider extends ProcessBoundaryProvider {
}
