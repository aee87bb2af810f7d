/*
 * Unannotated model carrying one passAttractionId, which Gson writes under that field name.
 */
package com.zalnonia.mypass.model;

public class PassAttractionPartial {

    public Integer passAttractionId;

}
