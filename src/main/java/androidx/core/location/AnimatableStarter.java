/*
 * Deferred Runnable whose action code chooses the work; only code 4 does anything here.
 */
package androidx.core.location;

import android.graphics.drawable.Animatable;

/**
 * The app's own Runnable; the action code picks the work.
 */
public final class AnimatableStarter implements Runnable {
    public final Object target;
    public final int action;

    public AnimatableStarter(Object target, int action) {
        this.target = target;
        this.action = action;
    }

    @Override
    public void run() {
        // With code 4 the target must implement Animatable, or the cast fails.
        if (action == 4) {
            // Starts the text button's loading icon once it is attached.
            ((Animatable) target).start();
        }
    }
}
