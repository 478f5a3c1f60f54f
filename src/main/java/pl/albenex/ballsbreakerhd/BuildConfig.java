package pl.albenex.ballsbreakerhd;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "pl.albenex.ballsbreakerhd";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 127;
    public static final String VERSION_NAME = "2.511";
}
