/*
 * Exposes six SQLite tables through a ContentProvider, routing each content URI to a table by a
 * numeric match code. The static block registers code n for the whole table at index n and code n
 * + 10 for one row addressed by a trailing numeric id. Every operation therefore recovers the
 * table with code % 10 and tells row URIs apart by a code of 10 or more. The nested
 * SQLiteOpenHelper creates or upgrades the schema when a call first asks for the database. Writes
 * notify observers of the request URI, and query registers its cursor on that URI so those notices
 * reach it.
 */
package nono.camera.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class NonoProvider extends ContentProvider {

  /**
   * Shared by all instances and filled once by the static block. Unmatched URIs yield NO_MATCH
   * (-1), which query, insert, delete and update reject with IllegalArgumentException.
   */
  private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

  /**
   * The array position is the table index used both by the match codes and by DatabaseHelper's
   * CREATE TABLE statements. Reordering entries changes which table each URI reaches and which
   * columns each table is created with.
   */
  private static final String[] tableNames = {
      "home_ads",
      "package_sticker",
      "package_font",
      "package_filter",
      "package_quote",
      "package_wallpaper"
  };

  static {
    // Must equal the authority ProviderContract builds its URIs from, or the contract URIs never
    // match.
    String AUTHORITY = "fonteee.typography.quotes.text.swag";
    uriMatcher.addURI(AUTHORITY, tableNames[0], 0);
    // "#" matches one numeric path segment, which is later read as path segment 1: home_ads/42
    // gives code 10 and id "42".
    uriMatcher.addURI(AUTHORITY, tableNames[0] + "/#", 10);
    uriMatcher.addURI(AUTHORITY, tableNames[1], 1);
    uriMatcher.addURI(AUTHORITY, tableNames[1] + "/#", 11);
    uriMatcher.addURI(AUTHORITY, tableNames[2], 2);
    uriMatcher.addURI(AUTHORITY, tableNames[2] + "/#", 12);
    uriMatcher.addURI(AUTHORITY, tableNames[3], 3);
    uriMatcher.addURI(AUTHORITY, tableNames[3] + "/#", 13);
    uriMatcher.addURI(AUTHORITY, tableNames[4], 4);
    uriMatcher.addURI(AUTHORITY, tableNames[4] + "/#", 14);
    uriMatcher.addURI(AUTHORITY, tableNames[5], 5);
    uriMatcher.addURI(AUTHORITY, tableNames[5] + "/#", 15);

  }

  /**
   * Set in onCreate. The database itself is opened only when a call first requests it.
   */
  private SQLiteOpenHelper dbHelper;

  /**
   * No database is opened here. Returning true reports that the provider loaded.
   */
  @Override public boolean onCreate() {
    dbHelper = new DatabaseHelper(getContext());
    return true;
  }

  @Nullable @Override
  public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    int matcher = uriMatcher.match(uri);
    if (matcher == UriMatcher.NO_MATCH) throw new IllegalArgumentException("Unknown URL url =" + uri);

    // An optional limit query parameter, e.g. ?limit=20, passes straight to SQLite's LIMIT. When
    // it is absent the value is null and every matching row comes back.
    String limit = uri.getQueryParameter("limit");
    String[] columns = null;
    // A non-empty projection gets _id appended as an extra column, e.g. {"package_name"} becomes
    // {"package_name", "_id AS _id"}. A null or empty projection stays null, which selects every
    // column.
    if (projection != null && projection.length > 0) {
      columns = new String[projection.length + 1];
      System.arraycopy(projection, 0, columns, 0, projection.length);
      columns[projection.length] = BaseColumns._ID + " AS " + BaseColumns._ID;
    }

    // The selection is wrapped in parentheses, and item URIs AND it with the row's id, passed as the
    // last argument. With neither an empty string is passed.
    StringBuilder builder = new StringBuilder(256);
    if (selection != null && selection.length() > 0) {
      if (builder.length() > 0) {
        builder.append(" AND ");
      }
      builder.append('(').append(selection).append(')');
    }
    // Codes 10 to 15 are the single-row URIs.
    if (10 == matcher || 11 == matcher || 12 == matcher || 13 == matcher || 14 == matcher || 15 == matcher) {
      builder.append(builder.length() > 0 ? " AND " : "").append(BaseColumns._ID).append(" = ?");
      // The id is bound through a ? placeholder. It is appended after any caller arguments so that
      // it lines up with the last ?, which is the one added just above.
      selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {uri.getPathSegments().get(1)});
    }

    // Strips the row flag, so both 13 and 3 give 13 % 10 = 3, which selects package_filter.
    int offset = matcher % 10;
    // No GROUP BY or HAVING is used; sortOrder and limit pass through unchanged.
    Cursor cursor = db.query(tableNames[offset], columns, builder.toString(), selectionArgs, null, null, sortOrder, limit);
    Context context = getContext();
    if (context != null) {
      // Because the cursor observes the request URI, notifyChange calls from insert, delete and
      // update on that URI reach cursors opened on it.
      cursor.setNotificationUri(context.getContentResolver(), uri);
    }

    return cursor;
  }

  /**
   * Returns a dir type for the six table codes and an item type for the six row codes, both in
   * tableNames order. Any other URI throws.
   */
  @Nullable @Override public String getType(@NonNull Uri uri) {
    switch (uriMatcher.match(uri)) {
      case 0:
        return "font.city.cursor.dir/home_ads";
      case 1:
        return "font.city.cursor.dir/package_sticker";
      case 2:
        return "font.city.cursor.dir/package_font";
      case 3:
        return "font.city.cursor.dir/package_filter";
      case 4:
        return "font.city.cursor.dir/package_quote";
      case 5:
        return "font.city.cursor.dir/package_wallpaper";

      case 10:
        return "font.city.cursor.item/home_ads";
      case 11:
        return "font.city.cursor.item/package_sticker";
      case 12:
        return "font.city.cursor.item/package_font";
      case 13:
        return "font.city.cursor.item/package_filter";
      case 14:
        return "font.city.cursor.item/package_quote";
      case 15:
        return "font.city.cursor.item/package_wallpaper";

      default:
        throw new IllegalArgumentException("Unknown URI");
    }
  }

  /**
   * Only whole-table URIs (codes 0 to 5) are accepted; a row URI such as package_font/7 falls to
   * the default branch and throws. The second argument to db.insert is the nullColumnHack: it
   * names a column SQLite may set to NULL so that an empty ContentValues still produces a row.
   */
  @Nullable @Override public Uri insert(@NonNull Uri uri, ContentValues values) {
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    int matcher = uriMatcher.match(uri);
    if (matcher == UriMatcher.NO_MATCH) throw new IllegalArgumentException("Unknown URL url =" + uri);

    Uri returnUri = null;
    int offset = matcher % 10;
    long recordId;
    switch (matcher) {
      case 0:
        recordId = db.insert(tableNames[offset], ProviderContract.HomeAdsColumns.URL_IMAGE, values);
        // db.insert returns -1 on failure, so a non-positive id leaves returnUri null. A
        // successful insert of id 5 returns the home_ads URI ending in /5.
        returnUri = recordId > 0 ? ContentUris.withAppendedId(ProviderContract.homeAdsUri, recordId) : null;
        break;
      case 1:
        recordId = db.insert(tableNames[offset], ProviderContract.StickerColumns.ID_LIST, values);
        returnUri = recordId > 0 ? ContentUris.withAppendedId(ProviderContract.stickerUri, recordId) : null;
        break;
      case 2:
        recordId = db.insert(tableNames[offset], ProviderContract.FontColumns.FONT_FILE, values);
        returnUri = recordId > 0 ? ContentUris.withAppendedId(ProviderContract.fontUri, recordId) : null;
        break;
      case 3:
        recordId = db.insert(tableNames[offset], ProviderContract.FilterColumns.ID_LIST, values);
        returnUri = recordId > 0 ? ContentUris.withAppendedId(ProviderContract.filterUri, recordId) : null;
        break;
      case 4:
        recordId = db.insert(tableNames[offset], ProviderContract.QuoteColumns.QUOTE_FILE, values);
        returnUri = recordId > 0 ? ContentUris.withAppendedId(ProviderContract.quoteUri, recordId) : null;
        break;
      case 5:
        recordId = db.insert(tableNames[offset], ProviderContract.WallpaperColumns.WALLPAPER_FILE, values);
        returnUri =
            recordId > 0 ? ContentUris.withAppendedId(ProviderContract.wallpaperUri, recordId) : null;
        break;
      default:
        throw new IllegalArgumentException("Unknown URI");
    }

    // A failed insert surfaces as an exception rather than a null return, and observers are not
    // notified.
    if (returnUri == null) {
      throw new IllegalArgumentException("failed to insert db record");
    }

    Context context = getContext();
    if (context != null) {
      context.getContentResolver().notifyChange(uri, null);
    }

    return returnUri;
  }

  /**
   * A row URI confines the delete to that row, with the caller's selection, if any, ANDed in.
   * Returns the number of rows removed.
   */
  @Override
  public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    int matcher = uriMatcher.match(uri);
    if (matcher == UriMatcher.NO_MATCH) throw new IllegalArgumentException("Unknown URL url =" + uri);

    if (10 == matcher || 11 == matcher || 12 == matcher || 13 == matcher || 14 == matcher || 15 == matcher) {
      final StringBuilder builder = new StringBuilder();
      if (selection != null && selection.length() > 0) {
        builder.append("( ").append(selection).append(" ) AND ");
      }

      String id = uri.getPathSegments().get(1);
      // The id is written into the SQL text rather than bound, so selectionArgs pass unchanged and
      // still cover only the caller's own placeholders. For example, "deleted = ?" on
      // package_sticker/4 becomes "( deleted = ? ) AND _id = 4".
      selection = builder.append(BaseColumns._ID).append(" = ").append(id).toString();
    }

    int offset = matcher % 10;
    // On a table URI with a null selection, SQLite deletes every row, and count reflects that.
    int count = db.delete(tableNames[offset], selection, selectionArgs);
    Context context = getContext();
    if (context != null) {
      // Observers are notified even when no row was removed, unlike in update.
      context.getContentResolver().notifyChange(uri, null);
    }
    return count;
  }

  /**
   * Rewrites a row URI's selection the same way delete does, embedding the id in the SQL text.
   * Returns the number of rows changed.
   */
  @Override
  public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    int matcher = uriMatcher.match(uri);
    if (matcher == UriMatcher.NO_MATCH) throw new IllegalArgumentException("Unknown URL url =" + uri);

    if (10 == matcher || 11 == matcher || 12 == matcher || 13 == matcher || 14 == matcher || 15 == matcher) {
      final StringBuilder builder = new StringBuilder();
      if (selection != null && selection.length() > 0) {
        builder.append("( ").append(selection).append(" ) AND ");
      }

      String id = uri.getPathSegments().get(1);
      selection = builder.append(BaseColumns._ID).append(" = ").append(id).toString();
    }

    int offset = matcher % 10;
    int count = db.update(tableNames[offset], values, selection, selectionArgs);
    Context context = getContext();
    // Observers hear only about updates that changed at least one row.
    if (context != null && count > 0) {
      context.getContentResolver().notifyChange(uri, null);
    }
    return count;
  }

  /**
   * Database
   */
  final static class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "nono.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the old number on existing
     * installs, while fresh installs run only onCreate. Each new table must therefore be added in
     * both places.
     */
    private static final int VERSION = 5;

    public DatabaseHelper(Context context) {
      super(context, DB_NAME, null, VERSION);
    }

    /**
     * Fresh installs get all six tables here, and onUpgrade does not run for them. "LONG" is not a
     * SQLite storage class, so columns declared with it get NUMERIC affinity.
     */
    @Override public final void onCreate(SQLiteDatabase db) {
      StringBuilder builder = new StringBuilder(256);

      builder.append("CREATE TABLE ").append(tableNames[0]).append(" (")
          .append(BaseColumns._ID)
          .append(" INTEGER PRIMARY KEY, ")
          .append(ProviderContract.HomeAdsColumns.SERVER_ID)
          .append(" INTEGER, ")
          .append(ProviderContract.HomeAdsColumns.URL_IMAGE)
          .append(" TEXT, ")
          .append(ProviderContract.HomeAdsColumns.URL_ACTION)
          .append(" TEXT, ")
          .append(ProviderContract.HomeAdsColumns.ORDERING)
          .append(" INTEGER)");

      db.execSQL(builder.toString());

      // Empties the builder so the second statement starts from scratch.
      builder.delete(0, builder.length());
      builder.append("CREATE TABLE ").append(tableNames[1]).append(" (")
          .append(BaseColumns._ID)
          .append(" INTEGER PRIMARY KEY, ")
          .append(ProviderContract.StickerColumns.PACKAGE_NAME)
          .append(" TEXT, ")
          .append(ProviderContract.StickerColumns.PACKAGE_TITLE)
          .append(" TEXT, ")
          .append(ProviderContract.StickerColumns.UPDATE_TIME)
          .append(" LONG, ")
          .append(ProviderContract.StickerColumns.ID_LIST)
          .append(" TEXT, ")
          .append(ProviderContract.StickerColumns.TYPE)
          .append(" INTEGER, ")
          .append(ProviderContract.StickerColumns.DELETED)
          .append(" INTEGER")
          .append(")");

      db.execSQL(builder.toString());

      // The last four tables come from the same helpers onUpgrade calls, so fresh and upgraded
      // databases end up with identical definitions.
      createFontTable(db);
      createFilterTable(db);
      createQuoteTable(db);
      createWallpaperTable(db);
    }

    /**
     * Runs one CREATE TABLE without IF NOT EXISTS, so SQLite throws if package_font already
     * exists. The same applies to the three helpers below.
     */
    private static void createFontTable(SQLiteDatabase db) {
      StringBuilder builder = new StringBuilder();
      builder.append("CREATE TABLE ").append(tableNames[2]).append(" (")
          .append(BaseColumns._ID)
          .append(" INTEGER PRIMARY KEY, ")
          .append(ProviderContract.FontColumns.PACKAGE_NAME)
          .append(" TEXT, ")
          .append(ProviderContract.FontColumns.PACKAGE_TITLE)
          .append(" TEXT, ")
          .append(ProviderContract.FontColumns.FONT_ICON_FILE)
          .append(" TEXT, ")
          .append(ProviderContract.FontColumns.FONT_FILE)
          .append(" TEXT, ")
          .append(ProviderContract.FontColumns.UPDATE_TIME)
          .append(" LONG, ")

          .append(ProviderContract.FontColumns.SHOW_NEW)
          .append(" INTEGER")

          .append(")");

      db.execSQL(builder.toString());
    }

    private static void createFilterTable(SQLiteDatabase db) {
      StringBuilder builder = new StringBuilder();
      builder.append("CREATE TABLE ").append(tableNames[3]).append(" (")
          .append(BaseColumns._ID)
          .append(" INTEGER PRIMARY KEY, ")
          .append(ProviderContract.FilterColumns.PACKAGE_NAME)
          .append(" TEXT, ")
          .append(ProviderContract.FilterColumns.PACKAGE_TITLE)
          .append(" TEXT, ")
          .append(ProviderContract.FilterColumns.CATEGORY)
          .append(" TEXT, ")
          .append(ProviderContract.FilterColumns.UPDATE_TIME)
          .append(" LONG, ")
          .append(ProviderContract.FilterColumns.ID_LIST)
          .append(" TEXT, ")
          .append(ProviderContract.FilterColumns.TYPE)
          .append(" INTEGER, ")
          .append(ProviderContract.FilterColumns.SHOW_NEW)
          .append(" INTEGER, ")
          .append(ProviderContract.FilterColumns.DELETED)
          .append(" INTEGER")
          .append(")");

      db.execSQL(builder.toString());
    }

    private static void createQuoteTable(SQLiteDatabase db) {
      StringBuilder builder = new StringBuilder();
      builder.append("CREATE TABLE ").append(tableNames[4]).append(" (")
          .append(BaseColumns._ID)
          .append(" INTEGER PRIMARY KEY, ")
          .append(ProviderContract.QuoteColumns.PACKAGE_NAME)
          .append(" TEXT, ")
          .append(ProviderContract.QuoteColumns.PREVIEW_FILE)
          .append(" TEXT, ")
          .append(ProviderContract.QuoteColumns.QUOTE_FILE)
          .append(" TEXT, ")
          .append(ProviderContract.QuoteColumns.UPDATE_TIME)
          .append(" LONG, ")
          .append(ProviderContract.QuoteColumns.TYPE)
          .append(" INTEGER")
          .append(")");

      db.execSQL(builder.toString());
    }

    private static void createWallpaperTable(SQLiteDatabase db) {
      StringBuilder builder = new StringBuilder();
      builder.append("CREATE TABLE ").append(tableNames[5]).append(" (")
          .append(BaseColumns._ID)
          .append(" INTEGER PRIMARY KEY, ")
          .append(ProviderContract.WallpaperColumns.PACKAGE_NAME)
          .append(" TEXT, ")
          .append(ProviderContract.WallpaperColumns.PREVIEW_FILE)
          .append(" TEXT, ")
          .append(ProviderContract.WallpaperColumns.WALLPAPER_FILE)
          .append(" TEXT, ")
          .append(ProviderContract.WallpaperColumns.UPDATE_TIME)
          .append(" LONG, ")
          .append(ProviderContract.WallpaperColumns.TYPE)
          .append(" INTEGER")
          .append(")");

      db.execSQL(builder.toString());
    }

    /**
     * Each block runs only when oldVersion equals its number and then increments it, so the steps
     * cascade. Starting from 2, the filter, quote and wallpaper tables are created in turn, ending
     * at 5. Any oldVersion outside 1 to 4 leaves the schema untouched, and newVersion is never
     * read.
     */
    @Override public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // version 1
      if (oldVersion == 1) {
        createFontTable(db);
        oldVersion++;
      }

      // version 2
      if (oldVersion == 2) {
        createFilterTable(db);
        oldVersion++;
      }

      // version 3
      if (oldVersion == 3) {
        createQuoteTable(db);
        oldVersion++;
      }

      // version 4
      if (oldVersion == 4) {
        createWallpaperTable(db);
        oldVersion++;
      }
    }
  }

}
