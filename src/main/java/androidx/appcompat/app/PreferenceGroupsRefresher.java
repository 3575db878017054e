/*
 * Deferred Runnable whose action code chooses the work; only code 2 does anything here.
 */
package androidx.appcompat.app;

import androidx.preference.PreferenceGroup;

import app.solmevia.widget.SkyPreferenceGroupAdapter;

/**
 * The app's own Runnable; the action code picks the work.
 */
public final class PreferenceGroupsRefresher implements Runnable {
    /**
     * The target's type depends on the action: code 2 casts it to SkyPreferenceGroupAdapter.
     */
    public final Object target;
    public final int action;

    public PreferenceGroupsRefresher(Object target, int action) {
        this.target = target;
        this.action = action;
    }

    @Override
    public void run() {
        if (action == 2) {
            // Re-reads and re-rounds every group changed since the last run, then forgets them.
            SkyPreferenceGroupAdapter adapter = (SkyPreferenceGroupAdapter) target;
            for (Object group : adapter.pendingGroups) {
                adapter.cacheChildren((PreferenceGroup) group);
                adapter.refreshEdgeItems((PreferenceGroup) group);
            }
            // Cleared only after the loop, so each group queued before this run is handled once
            // and a group queued again later waits for the next run.
            adapter.pendingGroups.clear();
        }
    }
}
