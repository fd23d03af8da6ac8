// Stand-in for Google Play Games' AnnotatedData (a loaded result).
package com.google.android.gms.games;

public interface AnnotatedData<T> {
    T get();
}
