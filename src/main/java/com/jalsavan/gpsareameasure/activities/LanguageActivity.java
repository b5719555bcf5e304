/*
 * Lists the supported interface languages, lets the user pick one and applies it app-wide. init
 * first reads the saved choice from AppPref, then setupList builds the fixed list and its adapter,
 * and refreshSelection marks the saved entry. Taps on a row come back through onLanguageSelected,
 * which moves the single checked mark. Continue saves the choice, applies it through
 * RestartHelper, clears the task and starts MainActivity fresh.
 */
package com.jalsavan.gpsareameasure.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.common.module.storage.AppPref;
import com.jalsavan.gpsareameasure.R;
import com.jalsavan.gpsareameasure.datalayers.model.LanguageModel;

import java.util.ArrayList;
import java.util.Objects;

import adapters.LanguageAdapter;

import databinding.ActivityLanguageBinding;

import interfaces.CompletionListener;
import interfaces.LanguageSelectListener;

import utils.RestartHelper;

public class LanguageActivity extends BaseActivity implements CompletionListener, LanguageSelectListener, View.OnClickListener {
    private ActivityLanguageBinding binding;
    private LanguageAdapter adapter;
    private ArrayList<LanguageModel> languages = new ArrayList<>();
    /**
     * Holds the display label of the chosen language, not a locale code; init overwrites this
     * default with the saved preference.
     */
    private String selectedLanguage = "English";

    private void setListeners() {
        binding.ivBack.setOnClickListener(this);
        binding.continueBtn.setOnClickListener(this);
    }

    /**
     * Each call appends all fourteen entries again, so it must run only once per activity; init
     * calls it once through setupList.
     */
    private void loadLanguages() {
        languages.add(new LanguageModel(getString(R.string.english), R.drawable.english, false));
        languages.add(new LanguageModel(getString(R.string.french), R.drawable.french, false));
        languages.add(new LanguageModel(getString(R.string.indian_hindi), R.drawable.indian_hindi, false));
        languages.add(new LanguageModel(getString(R.string.portuguese), R.drawable.portuguese, false));
        languages.add(new LanguageModel(getString(R.string.french_canada), R.drawable.frencha_canada, false));
        languages.add(new LanguageModel(getString(R.string.spanish), R.drawable.spanish, false));
        languages.add(new LanguageModel(getString(R.string.catalan), R.drawable.catalan, false));
        languages.add(new LanguageModel(getString(R.string.italian), R.drawable.itlian, false));
        languages.add(new LanguageModel(getString(R.string.finnish), R.drawable.finnish, false));
        languages.add(new LanguageModel(getString(R.string.vietnamese), R.drawable.vietnamese, false));
        languages.add(new LanguageModel(getString(R.string.turkish), R.drawable.turkish, false));
        languages.add(new LanguageModel(getString(R.string.german), R.drawable.german, false));
        languages.add(new LanguageModel(getString(R.string.ukrainian), R.drawable.ukn, false));
        languages.add(new LanguageModel(getString(R.string.dutch), R.drawable.dutch, false));

        for (LanguageModel model : languages) {
            // Matching is by the label text from getString, so the saved value matches only if it
            // equals the label as currently loaded.
            if (model.getLanguage().equals(selectedLanguage)) {
                model.setSelect(true);
            }
        }
    }

    private void setupList() {
        loadLanguages();
        adapter = new LanguageAdapter(this, languages, this);
        binding.rvLanguage.setAdapter(adapter);
    }

    @Override
    public void onComplete() {
    }

    private void init() {
        // The saved value must be read before setupList, because loadLanguages marks the row that
        // equals selectedLanguage.
        selectedLanguage = AppPref.getInstance(this).getValue("SELECTED_LANGUAGE", getString(R.string.english));
        setupList();
        setListeners();
        // refreshSelection needs the adapter that setupList creates, so it must come after it.
        refreshSelection();
    }

    @Override
    protected Integer getLayoutId() {
        return null;
    }

    @Override
    protected View getLayoutView() {
        return binding.getRoot();
    }

    /**
     * Clears every flag and then sets the one equal to selectedLanguage, so at most one row shows
     * as selected, even after repeated calls.
     */
    public void refreshSelection() {
        for (LanguageModel model : languages) {
            model.setSelect(false);
            if (Objects.equals(model.getLanguage(), selectedLanguage)) {
                model.setSelect(true);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLanguageSelected(LanguageModel model) {
        // Only the in-memory choice changes here; nothing is saved until Continue is pressed.
        selectedLanguage = model.language;
        for (LanguageModel langItem : languages) {
            langItem.setSelect(false);
            if (Objects.equals(langItem.getLanguage(), selectedLanguage)) {
                langItem.setSelect(true);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivBack) {
                getOnBackPressedDispatcher().onBackPressed();

        } else if (id == R.id.continueBtn) {
            // Saving must come before applyLanguage, which takes its language from
            // RestartHelper.getLanguage rather than from selectedLanguage.
            AppPref.getInstance(this).setValue("SELECTED_LANGUAGE", selectedLanguage);
            RestartHelper.applyLanguage(this, RestartHelper.getLanguage(this));
            // finishAffinity closes this task's whole back stack, and MainActivity then starts
            // fresh in the newly applied language.
            finishAffinity();

            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        binding = ActivityLanguageBinding.inflate(getLayoutInflater());
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        init();
    }

    @Override
    protected CompletionListener getCompletionListener() {
        // No completion callback is given to the base class, which matches the empty onComplete
        // above.
        return null;
    }
}
