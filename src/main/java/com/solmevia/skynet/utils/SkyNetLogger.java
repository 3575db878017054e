package com.solmevia.skynet.utils;

public interface SkyNetLogger {

    /**
     * Levels are declared from NONE through BODY. Reordering them changes their ordinal values.
     */
    public enum Level {
        NONE,
        BASIC,
        HEADERS,
        BODY
    }

    Level getLevel();

    void log(String str);
}
