package listeners;

/**
 * Called with the position of the entry picked in a list (the unit popup of UnitConvertorScreen).
 */
public interface ItemSelectListener {
    void onItemSelected(int position);
}
