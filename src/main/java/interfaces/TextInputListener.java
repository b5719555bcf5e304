package interfaces;

/**
 * Receives the text typed in the text-input dialog.
 */
public interface TextInputListener {
    void onTextEntered(String text);
}
