package com.calroro.metrow10launcher.callbacks;

/**
 * Told when the user cancels a dialog.
 */
public interface CancellationCallback {

    void onCancel();
}
