package com.calroro.metrow10launcher.callbacks;

/**
 * Told by a background file task when it has finished.
 */
public interface OperationCallback<T> {

    T onSuccess();

    void onFailure(Throwable error);
}
