package com.google.android.gms.tasks;

/**
 * Stand-in for the gms listener called when a Task completes.
 */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
