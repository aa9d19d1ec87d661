package biz.torrorex.amdn;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
