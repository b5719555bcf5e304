/*
 * Shows one page of an intro pager, a picture and text taken from an InfoModel. newInstance puts
 * the chosen model into the arguments under "INTRO"; onCreateView reads it back, finds its views
 * and always starts in the gif layout, loading the picture through Glide. bindItem can later
 * switch the page between the gif layout for index 0 and the image-and-text layout for every other
 * index.
 */
package com.jalsavan.gpsareameasure.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.jalsavan.gpsareameasure.R;
import com.jalsavan.gpsareameasure.datalayers.model.InfoModel;

import app.helpers.TrackLogger.EventLogger;

import java.util.List;

public class IntroFragment extends Fragment {
    private AppCompatImageView gifImageView;
    private InfoModel infoModel;
    private RelativeLayout gifLayout, imageAndTextLayout;
    private AppCompatTextView gifText, imageText;
    private AppCompatImageView imageView;
    private int position;
    private Unbinder unbinder;

    /**
     * Mode 0 shows the gif layout and hides the other; any other value does the reverse, so
     * exactly one of the two is visible.
     */
    private void setLayoutMode(int mode) {
        if (mode == 0) {
            gifLayout.setVisibility(View.VISIBLE);
            imageAndTextLayout.setVisibility(View.GONE);
        } else {
            gifLayout.setVisibility(View.GONE);
            imageAndTextLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The chosen entry is stored serialized in the arguments, so a re-created fragment gets it
     * back; an index outside the list throws IndexOutOfBoundsException.
     */
    public static Fragment newInstance(int index, List<InfoModel> modelList) {
        Fragment fragment = new IntroFragment();
        Bundle args = new Bundle();
        args.putSerializable("INTRO", modelList.get(index));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The picture comes from the list entry at index, while the text is read from the infoModel
     * field that onCreateView fills, so onCreateView must have run first.
     */
    public void bindItem(int index, List<InfoModel> infoModelList){
        InfoModel infoModel = infoModelList.get(index);
        if (index == 0) {
            setLayoutMode(0);
            if (infoModel.getRelativeGib() != null) {
                Glide.with(this).load(infoModel.getRelativeGib()).into(gifImageView);
            }
            // Null or empty text hides the label instead of leaving a blank line; nothing here
            // makes it visible again.
            if (!TextUtils.isEmpty(this.infoModel.getInfoText())) {
                gifText.setText(this.infoModel.getInfoText());
            } else {
                gifText.setVisibility(View.GONE);
            }
        }
        else{
            setLayoutMode(1);
            if (infoModel.getRelativeGib() != null) {
                // In this branch getRelativeGib is used as a drawable resource id, not loaded
                // through Glide.
                imageView.setImageResource(infoModel.getRelativeGib());
            }
            if (!TextUtils.isEmpty(this.infoModel.getInfoText())) {
                imageText.setText(this.infoModel.getInfoText());
            } else {
                imageText.setVisibility(View.GONE);
            }
        }
        EventLogger.logEvent("aa","newThing >> "+index);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_introdution, container, false);
        gifImageView = view.findViewById(R.id.gfInfo);
        imageAndTextLayout = view.findViewById(R.id.rlImageAndText);
        gifLayout = view.findViewById(R.id.rlGif);

        gifText = view.findViewById(R.id.tvIntroForGif);
        imageText = view.findViewById(R.id.tvIntroForImageView);
        imageView = view.findViewById(R.id.ivForImages);

        // Arguments come from newInstance; without them infoModel is still null when it is read
        // just below.
        if (getArguments() != null) {
            infoModel = (InfoModel) getArguments().getSerializable("INTRO");
            EventLogger.logEvent("position",String.valueOf(position));
        }
        setLayoutMode(0);
        if (infoModel.getRelativeGib() != null) {
            Glide.with(this).load(this.infoModel.getRelativeGib()).into(gifImageView);
        }
        gifText.setText(this.infoModel.getInfoText());
        // The returned Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Relies on onCreateView having completed, since unbinder is set only there.
        unbinder.unbind();
    }
}
