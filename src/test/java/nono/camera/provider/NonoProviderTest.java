/*
 * Exercises NonoProvider through the Robolectric application's ContentResolver, checking insert,
 * query, update, delete and getType on each table URI, plus the upgrade of an older database file.
 * The tests rely on each one starting from an empty database, so row ids begin at 1 and follow
 * insertion order. The helpers fontNames and notified read back the package_font table and the
 * URIs the shadow resolver recorded as notified. Tests clear that record after their setup
 * inserts, so only the calls under test count.
 */
package nono.camera.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import java.io.File;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Calls NonoProvider through the application's ContentResolver, as registered by the manifest. */
@RunWith(RobolectricTestRunner.class)
public class NonoProviderTest {

  /**
   * uris and columns are parallel arrays: columns[i] is the default projection for uris[i], and
   * the tests rely on index 0 holding the row id and index 1 a column that takes a string.
   */
  private static final Uri[] uris = {ProviderContract.homeAdsUri, ProviderContract.stickerUri,
      ProviderContract.fontUri, ProviderContract.filterUri, ProviderContract.quoteUri, ProviderContract.wallpaperUri};
  private static final String[][] columns = {ProviderContract.homeAdsColumns, ProviderContract.stickerColumns,
      ProviderContract.fontColumns, ProviderContract.filterColumns, ProviderContract.quoteColumns,
      ProviderContract.wallpaperColumns};
  /**
   * Takes one bind argument, so callers pass {"1"} or {"0"} to pick rows by show_new.
   */
  private static final String showNew = ProviderContract.FontColumns.SHOW_NEW + " = ?";

  private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

  /**
   * Sets only package name and show_new and returns the item URI the provider gives back, such as
   * package_font/2 for the second insert into an empty table.
   */
  private Uri insertFont(String name, int showNew) {
    ContentValues values = new ContentValues();
    values.put(ProviderContract.FontColumns.PACKAGE_NAME, name);
    values.put(ProviderContract.FontColumns.SHOW_NEW, showNew);
    return resolver.insert(ProviderContract.fontUri, values);
  }

  /** Package names of package_font, in _id order. */
  private String fontNames() {
    StringBuilder names = new StringBuilder();
    // Sorting by _id keeps names in insertion order, and column 1 of the default projection is the
    // package name; an empty table yields an empty string after the trim.
    try (Cursor cursor = resolver.query(ProviderContract.fontUri, ProviderContract.fontColumns, null, null, "_id")) {
      while (cursor.moveToNext()) names.append(cursor.getString(1)).append(' ');
    }
    return names.toString().trim();
  }

  /**
   * Keeps only the URI of each shadow notification record, in the order notifyChange was called.
   */
  private List<Uri> notified() {
    return shadowOf(resolver).getNotifiedUris().stream().map(n -> n.uri).collect(Collectors.toList());
  }

  /**
   * Into an empty table the returned URI ends in id 1, and each insert notifies its collection URI
   * once, in table order; the queries add no notifications.
   */
  @Test public void rowInsertedIntoEachTableComesBackWithItsDefaultProjection() {
    for (int i = 0; i < uris.length; i++) {
      ContentValues values = new ContentValues();
      values.put(columns[i][1], "row" + i);
      Uri row = resolver.insert(uris[i], values);
      assertEquals(ContentUris.withAppendedId(uris[i], 1), row);
      try (Cursor cursor = resolver.query(uris[i], columns[i], null, null, null)) {
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(1, cursor.getLong(0));
        assertEquals("row" + i, cursor.getString(1));
      }
    }
    assertEquals(List.of(uris), notified());
  }

  @Test public void unknownUrisAndColumnsThrow() {
    Uri unknown = Uri.parse("content://fonteee.typography.quotes.text.swag/package_unknown");
    ContentValues values = new ContentValues();
    values.put(ProviderContract.FontColumns.PACKAGE_NAME, "font");
    assertThrows(IllegalArgumentException.class, () -> resolver.insert(unknown, values));
    // Item URIs are refused for insert too, so only collection URIs take new rows.
    assertThrows(IllegalArgumentException.class,
        () -> resolver.insert(ContentUris.withAppendedId(ProviderContract.fontUri, 1), values));
    assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
    assertThrows(IllegalArgumentException.class, () -> resolver.update(unknown, values, null, null));
    assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
    assertThrows(IllegalArgumentException.class, () -> resolver.getType(unknown));

    // A column the font table lacks makes the database insert fail, which the provider reports
    // with its own message, leaving the table empty.
    values.put(ProviderContract.FilterColumns.CATEGORY, "column of package_filter only");
    IllegalArgumentException failed =
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(ProviderContract.fontUri, values));
    assertEquals("failed to insert db record", failed.getMessage());
    assertEquals("", fontNames());
  }

  @Test public void queryAppendsIdAndAppliesSelectionSortAndLimit() {
    insertFont("a", 1);
    insertFont("b", 0);
    insertFont("c", 1);
    insertFont("d", 1);
    // show_new = 1 keeps a, c and d; descending names give d, c, a; limit 2 then leaves d and c.
    Uri limited = ProviderContract.fontUri.buildUpon().appendQueryParameter("limit", "2").build();
    String[] projection = {ProviderContract.FontColumns.PACKAGE_NAME};
    try (Cursor cursor = resolver.query(limited, projection, showNew, new String[] {"1"}, "package_name DESC")) {
      // The provider appends _id after the requested columns, so it is column 1; d was the fourth
      // insert, hence id 4.
      assertArrayEquals(new String[] {"package_name", "_id"}, cursor.getColumnNames());
      assertEquals(2, cursor.getCount());
      cursor.moveToFirst();
      assertEquals("d", cursor.getString(0));
      assertEquals(4, cursor.getLong(1));
      cursor.moveToNext();
      assertEquals("c", cursor.getString(0));
      // The cursor watches the exact URI queried, limit parameter included.
      assertEquals(limited, cursor.getNotificationUri());
    }
    Uri second = ContentUris.withAppendedId(ProviderContract.fontUri, 2);
    try (Cursor cursor = resolver.query(second, projection, null, null, null)) {
      assertEquals(1, cursor.getCount());
      cursor.moveToFirst();
      assertEquals("b", cursor.getString(0));
    }
    // Row 2 has show_new 0, so it drops out here: the item id and the selection must both hold.
    try (Cursor cursor = resolver.query(second, projection, showNew, new String[] {"1"}, null)) {
      assertEquals(0, cursor.getCount());
    }
  }

  @Test public void updateOfItemUriChangesOnlyItsRowWhenTheSelectionHolds() {
    insertFont("a", 1);
    Uri second = insertFont("b", 0);
    insertFont("c", 0);
    shadowOf(resolver).getNotifiedUris().clear();
    ContentValues values = new ContentValues();
    values.put(ProviderContract.FontColumns.PACKAGE_NAME, "x");

    // Row b has show_new 0, so nothing matches: update returns 0 and sends no notification.
    assertEquals(0, resolver.update(second, values, showNew, new String[] {"1"}));
    assertEquals(List.of(), notified());
    assertEquals(1, resolver.update(second, values, showNew, new String[] {"0"}));
    assertEquals("a x c", fontNames());
    // The notification goes to the item URI, not to the collection.
    assertEquals(List.of(second), notified());

    values.put(ProviderContract.FontColumns.PACKAGE_NAME, "y");
    // On the collection URI the selection alone decides, and rows x and c both have show_new 0.
    assertEquals(2, resolver.update(ProviderContract.fontUri, values, showNew, new String[] {"0"}));
    assertEquals("a y y", fontNames());
  }

  @Test public void deleteOfItemUriRemovesOnlyItsRowAndNullSelectionEmptiesTheTable() {
    insertFont("a", 1);
    Uri second = insertFont("b", 0);
    insertFont("c", 0);
    shadowOf(resolver).getNotifiedUris().clear();

    assertEquals(0, resolver.delete(second, showNew, new String[] {"1"}));
    assertEquals(1, resolver.delete(second, null, null));
    assertEquals("a c", fontNames());
    // Unlike update, the delete that matched nothing still notified, so the item URI appears
    // twice.
    assertEquals(List.of(second, second), notified());

    // A null selection deletes every remaining row, and the returned count is 2.
    assertEquals(2, resolver.delete(ProviderContract.fontUri, null, null));
    assertEquals("", fontNames());
  }

  @Test public void getTypeGivesDirTypesForCollectionsAndItemTypesForItems() {
    for (Uri uri : uris) {
      String table = uri.getLastPathSegment();
      assertEquals("font.city.cursor.dir/" + table, resolver.getType(uri));
      // Id 7 never has to exist, since the type is read from the URI alone: a dir or item prefix
      // followed by the last path segment.
      assertEquals("font.city.cursor.item/" + table, resolver.getType(ContentUris.withAppendedId(uri, 7)));
    }
  }

  @Test public void versionOneDatabaseIsUpgradedToFiveKeepingItsRows() {
    // Written before any resolver call, so the provider opens this version 1 file and upgrades it
    // instead of creating a new one.
    File path = RuntimeEnvironment.getApplication().getDatabasePath("nono.db");
    path.getParentFile().mkdirs();
    try (SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null)) {
      // Only two of the six tables exist at version 1, with one sticker row to check that rows
      // survive.
      old.execSQL("CREATE TABLE home_ads (_id INTEGER PRIMARY KEY, server_id INTEGER, url_image TEXT,"
          + " url_action TEXT, ordering INTEGER)");
      old.execSQL("CREATE TABLE package_sticker (_id INTEGER PRIMARY KEY, package_name TEXT, package_title TEXT,"
          + " update_time LONG, id_list TEXT, type INTEGER, deleted INTEGER)");
      old.execSQL("INSERT INTO package_sticker (package_name) VALUES (?)", new Object[] {"kept"});
      old.setVersion(1);
    }

    for (int i = 0; i < uris.length; i++) {
      // Querying each table with its current projection shows the upgrade created the missing
      // tables and columns while the sticker row remained.
      try (Cursor cursor = resolver.query(uris[i], columns[i], null, null, null)) {
        assertEquals(uris[i] == ProviderContract.stickerUri ? 1 : 0, cursor.getCount());
        if (cursor.moveToFirst()) assertEquals("kept", cursor.getString(1));
      }
    }
    try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
      assertEquals(5, db.getVersion());
    }
  }
}
