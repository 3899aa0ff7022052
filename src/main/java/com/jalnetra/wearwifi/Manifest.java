/*
 * Holds the name of the app's custom permission as a string constant.
 */
package com.jalnetra.wearwifi;

public final class Manifest
{
public static final class permission
{
public static final String iab="com.jalnetra.wearwifi.permission.iab";
public permission()
{
super();
}
}
}
