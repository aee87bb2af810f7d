/*
 * Holds mutable static state shared across the process for the signed-in session and profile;
 * Utility.saveLoggedInUser fills it and Utility.removeUserData resets it.
 */
package com.zalnonia.mypass.utility;

import com.zalnonia.mypass.model.Pass;

import java.util.List;

public class Constant {

    public static boolean IS_LOGGED_IN = false;
    public static int LOGGED_IN_WITH = -1;
    public static String SESSION_TOKEN = null;
    public static String CLIENT = null;
    /**
     * EMAIL takes the top-level email of the login response and EMAIL_ADDRESS the nested user's
     * email; preferences store them as Email_Server and Email.
     */
    public static String EMAIL = null;
    public static String EMAIL_ADDRESS = null;
    public static int USER_TYPE = -1;
    public static String FIRST_NAME = null;
    public static String LAST_NAME = null;
    public static String FULL_NAME = null;
    public static String PHONE = null;


    public static List<Pass> mPassList;
    public static String boughtFor ="boughtFor";
    public static int paymentType;
    public static int user_id;

}
