/*
 * Process-wide static map from string keys to classes, kept in insertion order.
 */
package app.service.providers;

import java.util.LinkedHashMap;

public final class ProviderCache {

  public final static LinkedHashMap<String, Class<?>> entries = new LinkedHashMap<>();
}
