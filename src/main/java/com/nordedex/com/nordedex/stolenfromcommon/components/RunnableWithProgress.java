package com.nordedex.com.nordedex.stolenfromcommon.components;

import jebl.util.ProgressListener;

/**
 * A runnable that provides a method for updating a progress listener.
 *
 */
public interface RunnableWithProgress<T> {
    /**
     * @param progressListener The listener to notify of progress.
     *
     * @return The result of the task.
     */
    T run(ProgressListener progressListener);
}
