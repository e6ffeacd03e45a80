package com.jt.bleach.zenvono;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
