package jebl.util;

/**
 * Stand-in for the jebl library's progress listener, which Maven Central doesn't serve. A task
 * reports through {@link #setProgress(double)}, which reaches the subclass's hook.
 */
public abstract class ProgressListener {
    /**
     * Ignores all progress and is never cancelled.
     */
    public static final ProgressListener EMPTY = new ProgressListener() {
        protected void _setProgress(double fractionCompleted) {
        }

        public boolean isCanceled() {
            return false;
        }
    };

    /**
     * @param fractionCompleted from 0 to 1
     */
    public void setProgress(double fractionCompleted) {
        _setProgress(fractionCompleted);
    }

    protected abstract void _setProgress(double fractionCompleted);

    public abstract boolean isCanceled();
}
