package util;

import android.os.Bundle;

/**
 * Small helpers the shrinker outlined from many call sites: a two-entry Bundle (the analytics
 * screen_name / screen_class pair) and string joins. The other method names are the same helpers
 * under the names their callers use.
 */
public final class BundleBuilder {

    private BundleBuilder() {
    }

    public static Bundle of(String key1, String value1, String key2, String value2) {
        Bundle bundle = new Bundle();
        bundle.putString(key1, value1);
        bundle.putString(key2, value2);
        return bundle;
    }

    public static Bundle build(String key1, String value1, String key2, String value2) {
        return of(key1, value1, key2, value2);
    }

    public static Bundle bundleOf(String key1, String value1, String key2, String value2) {
        return of(key1, value1, key2, value2);
    }

    public static Bundle create(String key1, String value1, String key2, String value2) {
        return of(key1, value1, key2, value2);
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String join(String first, String second) {
        return concat(first, second);
    }

    /** Appends the two strings to the builder and returns the whole text. */
    public static String concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String appendAndBuild(StringBuilder builder, String first, String second) {
        return concat(builder, first, second);
    }

    public static String complete(StringBuilder builder, String first, String second) {
        return concat(builder, first, second);
    }
}
