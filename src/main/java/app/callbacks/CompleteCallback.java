/*
 * Callback interface whose single no-argument method signals completion to the implementer.
 */
package app.callbacks;

public interface CompleteCallback {
    void onComplete();
}
