package com.calvivia.mengguo.mdi;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
