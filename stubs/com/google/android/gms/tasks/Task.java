// Stand-in for Google Play services' Task (not served by Maven Central): the result of an asynchronous operation.
package com.google.android.gms.tasks;

import android.app.Activity;

public abstract class Task<T> {
    public abstract boolean isSuccessful();

    // A task that is already complete calls the listener at once, on the calling thread.
    public abstract Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener);
}
