package adapters;

import android.content.Context;

import com.jalsavan.gpsareameasure.datalayers.model.StickerItemModel;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The decorative stickers to add: as StickerAdapter, but a tap hands on the item's drawable id.
 */
public class StickerListAdapter extends StickerAdapter {
    public StickerListAdapter(Context context, ArrayList<StickerItemModel> items, Function2<Integer, Boolean, Unit> onClick) {
        super(context, items, onClick);
    }

    @Override
    int clickValue(int position) {
        return items.get(position).getItemId();
    }
}
