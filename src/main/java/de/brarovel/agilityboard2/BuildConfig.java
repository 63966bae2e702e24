package de.brarovel.agilityboard2;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
