package interfaces;

/**
 * Told by a GridPaperView when its drawing history changed, so the screen can refresh its undo and redo buttons.
 */
public interface DrawToolListener {
    void onRefreshRequested();
}
