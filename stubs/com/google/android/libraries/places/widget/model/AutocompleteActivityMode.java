// Stand-in for the Places SDK's AutocompleteActivityMode (com.google.android.libraries.places, a host service
// library these machines lack).
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode {
    FULLSCREEN
}
