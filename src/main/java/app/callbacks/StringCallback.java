/*
 * Callback interface that delivers a single String result to the implementer through one method.
 */
package app.callbacks;

public interface StringCallback {
    void onResult(String string);
}
