package com.jalsavan.gpsareameasure.datalayers.model;

import java.io.Serializable;

/**
 * One tutorial page: its text and the drawable resource shown with it (a gif on the first page).
 * Passed to IntroFragment as a Serializable argument.
 */
public class InfoModel implements Serializable {
    private String infoText;
    private Integer relativeGib;

    public InfoModel(String infoText, int relativeGib) {
        this.infoText = infoText;
        this.relativeGib = relativeGib;
    }

    public String getInfoText() {
        return infoText;
    }

    public Integer getRelativeGib() {
        return relativeGib;
    }
}
