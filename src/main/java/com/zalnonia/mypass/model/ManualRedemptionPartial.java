/*
 * Unannotated model pairing an attraction id with a pass id, keyed by the field names.
 */
package com.zalnonia.mypass.model;

public class ManualRedemptionPartial {

    public Integer attractionId;
    public Integer passId;

}
