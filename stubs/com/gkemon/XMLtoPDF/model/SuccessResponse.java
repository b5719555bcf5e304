// Stand-in for the XML-to-PDF generator library's success report (com.gkemon.XMLtoPDF, see PdfGenerator).
package com.gkemon.XMLtoPDF.model;

public class SuccessResponse {
}
