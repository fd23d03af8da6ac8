// Stand-in for Google Play services' Task, for a task that never succeeds (nothing signed in
// here to answer it).
package com.google.android.gms.tasks;

public class Task<T> {

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        return this;
    }
}
