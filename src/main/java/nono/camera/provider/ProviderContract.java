/*
 * Holds the public names clients use with NonoProvider. It defines one content URI per table,
 * built on the same authority and path segments the provider's URI matcher registers, plus a
 * projection array and a column-name interface for each table. DatabaseHelper uses these column
 * constants in its CREATE TABLE statements, so renaming one changes the schema of newly created
 * databases. Each projection array starts with _id and lists the columns in the order the table
 * defines them.
 */
package nono.camera.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ProviderContract {

    /**
     * Must stay equal to the authority in NonoProvider's static block.
     */
    private static final String AUTHORITY = "fonteee.typography.quotes.text.swag";

    /**
     * Appending a row id, as insert does with ContentUris.withAppendedId, gives the single-row
     * form that the provider maps to codes 10 and above.
     */
    public static final Uri homeAdsUri = Uri.parse("content://" + AUTHORITY + "/home_ads");
    public static final Uri stickerUri = Uri.parse("content://" + AUTHORITY + "/package_sticker");
    public static final Uri fontUri = Uri.parse("content://" + AUTHORITY + "/package_font");
    public static final Uri filterUri = Uri.parse("content://" + AUTHORITY + "/package_filter");
    public static final Uri quoteUri = Uri.parse("content://" + AUTHORITY + "/package_quote");
    public static final Uri wallpaperUri = Uri.parse("content://" + AUTHORITY + "/package_wallpaper");


    /**
     * Fields
     */

    public static final String[] homeAdsColumns = {
            BaseColumns._ID,
            ProviderContract.HomeAdsColumns.SERVER_ID,
            ProviderContract.HomeAdsColumns.URL_IMAGE,
            ProviderContract.HomeAdsColumns.URL_ACTION,
            ProviderContract.HomeAdsColumns.ORDERING
    };

    /**
     * Fields
     */

    public static final String[] stickerColumns = {
            BaseColumns._ID,

            ProviderContract.StickerColumns.PACKAGE_NAME,
            ProviderContract.StickerColumns.PACKAGE_TITLE,
            ProviderContract.StickerColumns.UPDATE_TIME,

            ProviderContract.StickerColumns.ID_LIST,
            ProviderContract.StickerColumns.TYPE,
            ProviderContract.StickerColumns.DELETED
    };

    /**
     * Fields
     */

    public static final String[] fontColumns = {
            BaseColumns._ID,
            FontColumns.PACKAGE_NAME,
            FontColumns.PACKAGE_TITLE,
            FontColumns.FONT_ICON_FILE,
            FontColumns.FONT_FILE,
            FontColumns.UPDATE_TIME,
            FontColumns.SHOW_NEW,
    };

    /**
     * When this is used as a projection, query appends another _id at the end, so cursor indices 0
     * to 8 still follow this array.
     */
    public static final String[] filterColumns = {
            BaseColumns._ID,

            FilterColumns.PACKAGE_NAME,
            FilterColumns.PACKAGE_TITLE,
            FilterColumns.CATEGORY,
            FilterColumns.UPDATE_TIME,

            FilterColumns.ID_LIST,
            FilterColumns.TYPE,
            FilterColumns.SHOW_NEW,
            FilterColumns.DELETED
    };

    /**
     * Matches package_quote's six columns in creation order.
     */
    public static final String[] quoteColumns = {
            BaseColumns._ID,

            QuoteColumns.PACKAGE_NAME,
            QuoteColumns.PREVIEW_FILE,
            QuoteColumns.QUOTE_FILE,
            QuoteColumns.UPDATE_TIME,

            QuoteColumns.TYPE
    };

    /**
     * Matches package_wallpaper's six columns in creation order.
     */
    public static final String[] wallpaperColumns = {
            BaseColumns._ID,

            WallpaperColumns.PACKAGE_NAME,
            WallpaperColumns.PREVIEW_FILE,
            WallpaperColumns.WALLPAPER_FILE,
            WallpaperColumns.UPDATE_TIME,

            WallpaperColumns.TYPE
    };

    /**
     * Columns
     */
    public interface HomeAdsColumns {
        /**
         * Type: INTEGER
         */
        String SERVER_ID = "server_id";
        /**
         * Type: TEXT
         */
        String URL_IMAGE = "url_image";
        /**
         * Type: TEXT
         */
        String URL_ACTION = "url_action";
        /**
         * Type: INTEGER
         */
        String ORDERING = "ordering";
    }

    /**
     * Names such as package_name and update_time recur in other interfaces. They are only column
     * names, and each table holds its own column.
     */
    public interface StickerColumns {

        String PACKAGE_NAME = "package_name";
        String PACKAGE_TITLE = "package_title";
        /**
         * Declared LONG in the package_sticker schema.
         */
        String UPDATE_TIME = "update_time";

        String ID_LIST = "id_list";
        String TYPE = "type";

        /**
         * A plain INTEGER column. The provider's delete removes rows outright and never reads or
         * sets this flag.
         */
        String DELETED = "deleted";
    }

    /**
     * Columns of Font table
     */
    public interface FontColumns {

        String PACKAGE_NAME = "package_name";
        String PACKAGE_TITLE = "package_title";
        String FONT_ICON_FILE = "font_icon_file";
        String FONT_FILE = "font_file";
        String UPDATE_TIME = "update_time";
        /**
         * Declared INTEGER; the provider imposes no range on it.
         */
        String SHOW_NEW = "show_new";
    }

    /**
     * Columns of Filter Package table
     */
    public interface FilterColumns {

        String PACKAGE_NAME = "package_name";
        String PACKAGE_TITLE = "package_title";
        /**
         * In the table the column is called package_category, not category, and selections must
         * use that name.
         */
        String CATEGORY = "package_category";
        String UPDATE_TIME = "update_time";

        String ID_LIST = "id_list";
        String TYPE = "type";
        String SHOW_NEW = "show_new";

        String DELETED = "deleted";
    }

    public interface QuoteColumns {

        String PACKAGE_NAME = "package_name";
        /**
         * The preview column name differs per table: quote_preview_file here,
         * wallpaper_preview_file in WallpaperColumns.
         */
        String PREVIEW_FILE = "quote_preview_file";
        String QUOTE_FILE = "quote_file";
        String UPDATE_TIME = "update_time";

        String TYPE = "type";
    }

    public interface WallpaperColumns {

        String PACKAGE_NAME = "package_name";
        String PREVIEW_FILE = "wallpaper_preview_file";
        /**
         * Used as the nullColumnHack when inserting into package_wallpaper.
         */
        String WALLPAPER_FILE = "wallpaper_file";
        String UPDATE_TIME = "update_time";

        String TYPE = "type";
    }
}
