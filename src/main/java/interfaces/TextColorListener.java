package interfaces;

import com.jalsavan.gpsareameasure.datalayers.model.PolygonColorModel;

/**
 * Told which text-colour swatch was tapped.
 */
public interface TextColorListener {
    void onTextColorPicked(PolygonColorModel model);
}
