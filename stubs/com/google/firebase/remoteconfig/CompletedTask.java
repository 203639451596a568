// Stand-in for Firebase's completed tasks (not served by Maven Central): a task that has already succeeded.
package com.google.firebase.remoteconfig;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class CompletedTask<T> extends Task<T> {
    @Override
    public boolean isSuccessful() {
        return true;
    }

    @Override
    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
