package callbacks;

/**
 * Ad events reported by AdManager.
 */
public interface AdCallback {
    void onAdFailedToShow(int errorCode);

    /**
     * Also called when no ad could be shown, so the caller carries on as if one had closed.
     */
    void onAdClosed(int section, int position);

    void onAdImpression(int wordId);

    void onAdFailedToLoad(int errorCode);

    void onAdLoaded(boolean isSwitched);
}
