/*
 * Shared static settings: server base address, app key code, order-creation endpoint.
 */
package com.rendaza.milangames.Utility;

public class AppConstent {

    public static String baseUrl = "https://gameserver.example/app/";
    public static String APPKeyCode = "all";
    public static String createOrderUrl = "https://pay.hhosting.in/api/create-order";
}
