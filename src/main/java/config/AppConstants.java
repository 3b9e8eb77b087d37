/*
 * Process-wide settings held in public static fields that are not final, so any code can reassign
 * them and every reader sees the change. Fields ending in Key hold fixed names to store or look up
 * values under. The paired Value fields start empty. Path fields are relative folder strings that
 * end in a slash, so a file name can be appended directly.
 */
package config;

public class AppConstants {
    public static String startAppAccountIdKey = "KeyStartAppAccountId";
    public static String startAppAccountValue = "";
    public static String startAppIdKey = "KeyStartAppId";
    public static String facebookBannerIdValue = "";
    public static String admobAppIdKey = "KeyAdmobAppId";
    public static String facebookInterstitialIdValue = "";
    public static String bannerAdIdKey = "KeyBannerAdId";
    public static String interstitialAdIdKey = "KeyInterstitialAdId";
    public static String nativeAdUnitIdKey = "KeyNativeAdUnitId";
    public static String facebookBannerIdKey = "KeyFacebookBannerID";
    public static String facebookInterstitialIdKey = "KeyFacebookIntersitialID";
    public static String facebookNativeIdKey = "KeyFacebookNativeID";
    /**
     * Both feature switches default to false.
     */
    public static boolean adsEnabled = false;
    /**
     * Starts at 1. How it gates interstitials is decided by the code that reads it.
     */
    public static int interstitialInterval = 1;
    public static boolean premiumEnabled = false;
    /**
     * Expressed in milliseconds, so 1000 is one second.
     */
    public static int fadeInDurationMillis= 1000;
    public static String registrationKeyName="RegistrationKey";
    public static String countryCodeKey = "CountryCodeKey";
    /**
     * Kept as a String even though it holds a number, so it can be sent directly as a text value.
     */
    public static String defaultTypeId = "1";
    /**
     * Each path ends in a slash, so appending a file name such as "a.png" to categoryImagePath
     * gives "Images/Apps/Category/a.png".
     */
    public static String mainServicePath = "MainService/";
    public static String categoryImagePath = "Images/Apps/Category/";
    public static String appBannerPath = "Images/Apps/AppBanner/";
    public static String appImagesPath = "Images/Apps/";
    public static String categoryDataPath = "Images/Apps/CategoryData/";
    public static String themeOpacityPath = "Images/Theme/Opacity/";
    public static String wallpapersPath = "SourceFiles/Wallpapers/";
    public static String pdfPath = "SourceFiles/PDF/";
    public static String categoryDataImagePath = "Images/Apps/CategoryData/";
    public static String mp3Path = "SourceFiles/MP3/";
    public static String themeBackgroundPath = "Images/Theme/Backgroud/";
    public static String mainImagesPath = "Images/Apps/Main/";
    public static String newsImagesPath = "Images/News/";
    public static String prefsFileName = "MyPrefsFile";
    public static String adsensePrefsName = "AdsensePrefs";
    public static String extraPrefsName = "ExtraPrefs";
    /**
     * A sentinel of -1, which stays distinct from any non-negative id.
     */
    public static int invalidId = -1;
    public static String unityProjectIdKey = "KeyUnityProjectID";
    public static String unityProjectId = "YOUR_UNITY_PROJECT_ID";
    public static boolean unityEnabled = false;
    public static String startAppAccountIdValue = "";
    public static String startAppIdValue = "";
    public static String countryCodeValue = "";
    public static String registrationIdValue = "";
    public static String packageNameValue = "";


}
