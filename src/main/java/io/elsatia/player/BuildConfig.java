package io.elsatia.player;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "stream.elsatia.player";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "firetv";

  public static final int VERSION_CODE = 2;

  public static final String VERSION_NAME = "1.0.0";

  public static final String API_ANON_KEY = "YOUR_API_ANON_KEY";

  public static final String API_BASE_URL = "https://backend.example/functions/v1";

  public static final String STORE_CHANNEL = "amazon";
}
