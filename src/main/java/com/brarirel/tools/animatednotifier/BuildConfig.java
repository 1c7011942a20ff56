package com.brarirel.tools.animatednotifier;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
