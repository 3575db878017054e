/*
 * Builds an object of the requested type; implementations choose how.
 */
package app.service.providers;

public interface ServiceFactory {

  <T> T create(Class<T> clazz);
}
