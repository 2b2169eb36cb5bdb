package com.zenrelix.weihui.gz;

public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "com.zenrelix.weihui.gz";
    public static final String BUILD_TYPE = "debug";
    public static final int VERSION_CODE = 1418;
    public static final String VERSION_NAME = "1.418";
}
