/*
 * Per-frame callback for a running DynamicAction.
 */
package app.dynamics;

/**
 * Called once per frame for each running action it was added for, after the action has written
 * its values to the target.
 */
public interface UpdateListener {
  void onUpdate(DynamicAction<?> action);
}
