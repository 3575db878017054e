/*
 * Gives a preference row a hook that takes no arguments and returns nothing.
 */
package arrowpreference;

/**
 * A preference whose row can show the arrow (sky_preference_arrow_id); SkyPreferenceGroupAdapter
 * calls placeholderAction before it sets the arrow's visibility.
 */
public interface ArrowPreference {
    void placeholderAction();
}
