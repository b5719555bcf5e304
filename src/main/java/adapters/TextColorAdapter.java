/*
 * Reuses ColorAdapter's swatch binding but sends each picked model to a TextColorListener.
 */
package adapters;

import android.content.Context;

import com.jalsavan.gpsareameasure.datalayers.model.PolygonColorModel;

import java.util.ArrayList;

import interfaces.TextColorListener;

/**
 * The text-colour swatches: as ColorAdapter, told to a TextColorListener.
 */
public class TextColorAdapter extends ColorAdapter {
    private final TextColorListener textListener;

    public TextColorAdapter(Context context, ArrayList<PolygonColorModel> colors, TextColorListener listener) {
        // The base listener stays null. This works only because onPicked below is overridden, so
        // the base version is never reached.
        super(context, colors, null);
        textListener = listener;
    }

    @Override
    void onPicked(PolygonColorModel model) {
        textListener.onTextColorPicked(model);
    }
}
