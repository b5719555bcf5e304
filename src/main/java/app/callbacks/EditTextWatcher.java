/*
 * Text-change listener shaped like Android's TextWatcher, except each method also receives the
 * EditText that changed, so one implementation can serve several fields.
 */
package app.callbacks;

import android.text.Editable;
import android.widget.EditText;

public interface EditTextWatcher {
    void beforeTextChanged(EditText editText, CharSequence s, int start, int count, int after);

    void afterTextChanged(EditText editText, Editable s);

    void onTextChanged(EditText editText, CharSequence s, int start, int before, int count);
}
