/*
 * Backed by a SparseIntArray keyed by letter position; put replaces an earlier entry for the same
 * letter, and clear empties it before a rebuild.
 */
package sectionindex;

import android.util.SparseIntArray;

/**
 * Maps each letter position of an index bar to the list position where that letter's section
 * starts.
 */
public final class SectionPositions {
    private final SparseIntArray positions = new SparseIntArray();

    public void put(int letterPosition, int sectionPosition) {
        positions.put(letterPosition, sectionPosition);
    }

    /** The section's list position, or -1 when the letter has no section. */
    public int get(int letterPosition) {
        // -1 is the default for absent keys, so a section stored at -1 would look absent.
        return positions.get(letterPosition, -1);
    }

    public void clear() {
        positions.clear();
    }
}
