package com.solmevia.skynet.utils;

import app.logging.Logger;

public interface SkyNetLogger {

    /**
     * Writes each line through the app's Logger at info level, tagged SkyNet; logs the request and
     * response lines (BASIC).
     */
    SkyNetLogger DEFAULT = new SkyNetLogger() {
        @Override
        public Level getLevel() {
            return Level.BASIC;
        }

        @Override
        public void log(String message) {
            Logger.INSTANCE.logInfo("SkyNet", message);
        }
    };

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

    void log(String message);
}
