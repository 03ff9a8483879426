/*
 * Relative JSON endpoint paths for the picture and radio lists.
 */
package com.prilavik.net;

public class API_URL {
    public static String PICTURE_LIST ="/html/json/media/picture";
    public static String RADIO_LIST ="/html/json/radio";
}
