/*
 * Unannotated model; Gson reads the attraction under the key attraction.
 */
package com.zalnonia.mypass.model;

public class ManualAttractionRedemption {

    public Attraction attraction;

}
