package nl.rentara.mip.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "nl.rentara.mip.android";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 155473126;
  public static final String VERSION_NAME = "3.2";
}
