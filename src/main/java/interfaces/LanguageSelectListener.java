package interfaces;

import com.jalsavan.gpsareameasure.datalayers.model.LanguageModel;

/**
 * A row of the language list was tapped.
 */
public interface LanguageSelectListener {
    void onLanguageSelected(LanguageModel model);
}
