/*
 * Defines the string values for the state of a rewarded-video session report.
 */
package com.drarotia.game.trace;

public class VideoSessionState {
    public static String show = "show";
    public static String playing = "playing";
    public static String click = "click";
    public static String skip = "skip";
    public static String complete = "complete";
    public static String loaderror = "loaderror";
    public static String close = "close";
}
