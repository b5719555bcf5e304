package interfaces;

/**
 * Taps on a grid of images (ViewAllImagesActivity, GalleryActivity): open one, or select / deselect
 * one.
 */
public interface ItemClickListener {
    void onItemPreview(int position);

    void onItemSelectionChanged(boolean isSelected, int position);
}
