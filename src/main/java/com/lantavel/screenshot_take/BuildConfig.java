package com.lantavel.screenshot_take;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
