package interfaces;

/**
 * The draw-options panel of the drawing page: action 0 closes it, any other opens it.
 */
public interface PageControlListener {
    void onPageControlAction(int action);
}
