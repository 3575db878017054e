/*
 * Both lists are final but mutable, so a config is filled and emptied in place rather than
 * replaced.
 */
package com.solmevia.skyranger.core.entity.ext;

import java.util.ArrayList;
import java.util.List;

/**
 * Caller packages allowed (white list; empty = all) and refused (black list), set at run time
 * through BaseDynamicConfig.
 */
public class BlackAndWhiteConfig {
    public final List<String> whiteList = new ArrayList<>();
    public final List<String> blackList = new ArrayList<>();
}
