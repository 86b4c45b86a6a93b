package callbacks;

/**
 * Told when a consent check starts and when it has finished, whatever its outcome.
 */
public interface ConsentCallback {
    void onCheckStarted();

    void onCheckFinished();
}
