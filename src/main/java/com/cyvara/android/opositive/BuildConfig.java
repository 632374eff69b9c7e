package com.cyvara.android.opositive;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
