// Stand-in for Google Play services' internal precondition checks.
package com.google.android.gms.common.internal;

public final class s {
    private s() {}

    /** checkNotNull */
    public static <T> T a(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
