package interfaces;

/**
 * Called back when the consent or purchase flow settles (BaseActivity hands it to BaseAdActivity).
 */
public interface CompletionListener {
    void onComplete();
}
