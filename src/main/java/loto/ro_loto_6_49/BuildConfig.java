package loto.ro_loto_6_49;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "loto.ro_loto_6_49";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "LOTO_3V";
  public static final int VERSION_CODE = 25;
  public static final String VERSION_NAME = "1.025";
}
