/*
 * Inserts two font rows through the application's ContentResolver and prints each returned item
 * URI. It then queries the font table with its default projection and prints every row as
 * column=value pairs. It makes no assertions, so its printed output is the whole result.
 */
package nono.camera.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the calling app: the host starts NonoProvider from the manifest on the first call to its
 * authority. Left out of the default test run; start it with mvn test -Dtest=ProviderExample.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderExample {

  @Test public void run() {
    ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    // Each entry holds package name, title and font file, in that order.
    String[][] fonts = {{"font.serif", "Serif", "serif.ttf"}, {"font.mono", "Mono", "mono.ttf"}};
    for (String[] font : fonts) {
      ContentValues values = new ContentValues();
      values.put(ProviderContract.FontColumns.PACKAGE_NAME, font[0]);
      values.put(ProviderContract.FontColumns.PACKAGE_TITLE, font[1]);
      values.put(ProviderContract.FontColumns.FONT_FILE, font[2]);
      values.put(ProviderContract.FontColumns.UPDATE_TIME, System.currentTimeMillis());
      values.put(ProviderContract.FontColumns.SHOW_NEW, 1);
      // On a new database the printed URIs end in ids 1 and 2.
      System.out.println("inserted " + resolver.insert(ProviderContract.fontUri, values));
    }
    try (Cursor cursor = resolver.query(ProviderContract.fontUri, ProviderContract.fontColumns, null, null, null)) {
      while (cursor.moveToNext()) {
        StringBuilder row = new StringBuilder();
        for (int i = 0; i < ProviderContract.fontColumns.length; i++) {
          // getString reads every column as text, so update_time prints as its millisecond digits.
          row.append(ProviderContract.fontColumns[i]).append('=').append(cursor.getString(i)).append(' ');
        }
        System.out.println(row.toString().trim());
      }
    }
  }
}
