package com.norratec.utils;

public class AppConstants {
    // The web API's address: the system property renratix.base_url, else the production one
    public static final String BASE_URL = System.getProperty("renratix.base_url", "http://203.0.113.10/RenraTix/api/Admin/");
    // Web service method names, appended to BASE_URL
    public static String REGISTER = "RegisterUser";
    public static String LOGIN = "ValidateUser";
    public static String COMPLAINT = "SaveComplaint";
}
