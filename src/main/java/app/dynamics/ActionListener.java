/*
 * Callbacks that a DynamicAction looks up in its engine's endListeners, fired when the action
 * starts and stops; both do nothing unless overridden.
 */
package app.dynamics;

public interface ActionListener {
  /**
   * Not called when the action is already in the engine's running set.
   */
  default void onStart() {
  }

  /**
   * Called after the action has left the engine's animations, before its endCallback.
   */
  default void onStop(DynamicAction action) {
  }
}
