/*
 * Process-wide static map from string keys to MsCoreService instances, kept in insertion order.
 */
package app.service.providers;

import java.util.LinkedHashMap;

public final class ServiceCache {

  public final static LinkedHashMap<String, MsCoreService> entries = new LinkedHashMap<>();
}
