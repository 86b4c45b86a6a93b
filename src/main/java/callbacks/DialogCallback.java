package callbacks;

/**
 * Button taps of a DialogHelper dialog. Both default to doing nothing, so a caller overrides only
 * the buttons it cares about.
 */
public interface DialogCallback {
    default void onPositiveClick() {
    }

    default void onNegativeClick() {
    }
}
