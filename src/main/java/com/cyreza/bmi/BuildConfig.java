package com.cyreza.bmi;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
