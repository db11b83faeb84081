package util;

import android.os.Bundle;

/**
 * Small helpers shared by many call sites: a two-entry Bundle (the analytics screen_name /
 * screen_class pair) and string joins.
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

    public static String concat(String first, String second) {
        return first + second;
    }

    /** Appends the two strings to the builder and returns the whole text. */
    public static String concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
