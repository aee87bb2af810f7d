/*
 * Empty Gson model; any fields in the JSON it is read from are ignored.
 */
package com.zalnonia.mypass.model;

public class Agent {

}
