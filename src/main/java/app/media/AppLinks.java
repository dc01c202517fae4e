/*
 * Shared static strings: five category ids, a policy link and a publisher name, plus one static
 * list of pending downloads. None of them is final, so any class can change them.
 */
package app.media;

import java.util.ArrayList;

/**
 * Links the app opens and the content server's ids of the Photo Blender background categories.
 */
public class AppLinks {
    public static String popular = "popular";
    public static String love = "love";
    public static String galaxy = "galaxy";
    public static String light = "light";
    public static String nature = "nature";
    public static String privacyPolicyUrl = "https://www.example.com/photo-blender/privacy-policy.html";
    public static String publisherName = "Velvavo";
    public static ArrayList<String> pendingDownloads = new ArrayList<>();
}
