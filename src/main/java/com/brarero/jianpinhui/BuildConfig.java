package com.brarero.jianpinhui;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
