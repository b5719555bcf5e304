// Stand-in for the XML-to-PDF generator library's listener (com.gkemon.XMLtoPDF, see PdfGenerator).
package com.gkemon.XMLtoPDF;

import com.gkemon.XMLtoPDF.model.FailureResponse;
import com.gkemon.XMLtoPDF.model.SuccessResponse;

public abstract class PdfGeneratorListener {

    public abstract void onStartPDFGeneration();

    public abstract void onFinishPDFGeneration();

    public void onSuccess(SuccessResponse response) {
    }

    public void onFailure(FailureResponse failureResponse) {
        showLog(String.valueOf(failureResponse.getThrowable()));
    }

    public void showLog(String log) {
    }
}
