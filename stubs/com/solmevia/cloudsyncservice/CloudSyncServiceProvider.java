package com.solmevia.cloudsyncservice;

import com.solmevia.mscoreservice.ProcessBoundaryProvider;

/**
 * Stand-in for the core-services app's SkyRanger provider of the cloud sync service.
 */
public class CloudSyncServiceProvider extends ProcessBoundaryProvider {
}
