package interfaces;

import com.jalsavan.gpsareameasure.datalayers.model.PolygonColorModel;

/**
 * Told which drawing-colour swatch was tapped.
 */
public interface PolygonColorListener {
    void onPolygonColorPicked(PolygonColorModel model);
}
