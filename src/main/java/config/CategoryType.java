/*
 * Plain int constants numbered 1 to 7, with no gaps or duplicates, one for each kind of category.
 */
package config;

/**
 * Values of Category's "CategoryType" key.
 */
public class CategoryType {

    public static final int APP = 1;
    public static final int IMAGE = 2;
    public static final int VIDEO = 3;
    public static final int PDF = 4;
    public static final int AUDIO = 5;
    public static final int WEB_LINK = 6;
    public static final int SEARCH = 7;
}
