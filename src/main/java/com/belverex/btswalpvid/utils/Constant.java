/*
 * Holds app-wide settings: endpoint strings built once from one base address, plus ad fields that
 * LoadAds overwrites at runtime.
 */
package com.belverex.btswalpvid.utils;

public class Constant {

    public static final int NUM_OF_COLUMNS = 2;


    /**
     * Read from the server.url system property during class initialization; the built-in default
     * is used when the property is unset.
     */
    private static String SERVER_URL = System.getProperty("server.url", "http://wallpaper-api.example/btsvideowall/vidlive/vidlive/");
    public static final String TAG_ROOT = "HD_WALLPAPER";

    /**
     * Concatenated when the class loads, so the base must end with a slash, and later changes to
     * SERVER_URL never reach these constants.
     */
    public static final String URL_ABOUT = SERVER_URL + "api.php";
    public static final String URL_PRIVACY = SERVER_URL + "privacy_policy.html";
    public static final String URL_CATEGORY = SERVER_URL + "api.php?cat_list";
    public static final String URL_LATEST = SERVER_URL + "api.php?latest&page=1";
    public static final String URL_SEARCH_WALL = SERVER_URL + "api.php?search_text=";
    public static final String URL_WALLPAPER_BY_CAT = SERVER_URL + "api.php?cat_id=";
    public static final String URL_WALLPAPER =  SERVER_URL + "api.php?wallpaper_id=";
    public static final String URL_POPULAR_WALL =  SERVER_URL + "api.php?get_wallpaper_most_viewed&page=1";


    /**
     * Empty until LoadAds.initAds gets a response, so anything that reads them before then sees
     * empty strings.
     */
    public static String APP_ID = "";
    public static String BANNER_ID = "";
    public static String BANNER_ID_STATUS = "";
    public static String INTERSTITAL_ID = "";
    public static String INTERSTITAL_STATUS = "";
    public static String STARTAPP_ID = "";
    public static String STARTAPP_STATUS = "";

    /**
     * Each limit defaults to 3 and is replaced by one shared server value in LoadAds.initAdsLimit.
     */
    public static int limitAdsStart = 3;
    public static int limitAdsView = 3;
    public static int limitAdsCategory = 3;
    public static int limitAdsSearch = 3;
    public static int limitAdsFav = 3;
}
