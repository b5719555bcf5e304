// Stand-in for the XML-to-PDF generator library's failure report (com.gkemon.XMLtoPDF, see PdfGenerator).
package com.gkemon.XMLtoPDF.model;

public class FailureResponse {
    private final Throwable throwable;

    public FailureResponse(Throwable throwable) {
        this.throwable = throwable;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
