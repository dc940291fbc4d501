package club.norvifen.timer;

/**
 * Auto-generated BuildConfig for Android builds.
 * This file provides compile-time constants for the build configuration.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "club.norvifen.timer";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "0.3.0";
  public static final int VERSION_CODE = 3;
}
