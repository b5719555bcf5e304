/*
 * Callback interface with one no-argument method that the caller invokes to notify the
 * implementer.
 */
package app.callbacks;

public interface ActionCallback {
    void onTrigger();
}
