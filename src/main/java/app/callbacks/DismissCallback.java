/*
 * Callback interface with a single no-argument method that the caller invokes on dismissal.
 */
package app.callbacks;

public interface DismissCallback {
    void onDismiss();
}
