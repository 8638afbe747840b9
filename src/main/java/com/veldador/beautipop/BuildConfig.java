package com.veldador.beautipop;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
