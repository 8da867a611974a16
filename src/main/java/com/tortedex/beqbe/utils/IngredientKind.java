/*
 * Holds the server's ingredient kind names as string constants for matching against server data,
 * plus one mutable static field shared by every user of the class.
 */
package com.tortedex.beqbe.utils;

/**
 * The kinds of cube ingredients as the server names them, and the language of the content that
 * the user chose at start (not kept between starts).
 */
public class IngredientKind {
    public static final String TEXT = "text";
    public static final String IMAGE = "carousel";
    public static final String VIDEO = "video";
    public static final String AUDIO = "audio";
    public static final String AUDIO_URL = "audio-url";
    public static final String SOCIAL = "social";
    public static final String MAP = "map";
    public static final String SLIDESHARE = "slideshare";

    /**
     * Null until something assigns it.
     */
    public static String contentLanguage;
}
