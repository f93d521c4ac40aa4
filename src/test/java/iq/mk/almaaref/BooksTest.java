package iq.mk.almaaref;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import iq.mk.almaaref.database.Almaaref_db;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class BooksTest extends AppTest {

    static Book_details open(String id) throws Exception {
        Book_details details = Robolectric.buildActivity(Book_details.class, new Intent().putExtra("id", id)).setup().get();
        // A non-null tag means the details have loaded and the button has a role, "download" or
        // "preview".
        waitFor(() -> details.btn_download.getTag() != null);
        return details;
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // Downloads book 1's details under another file name, as the server could name it
    static Book_details downloadAs(String file) throws Exception {
        grantStorage();
        Book_details details = open("1");
        // The click takes the download's file name from this preference, so this swaps in the
        // given name.
        Utiles.preferences(details).edit().putString("file", file).commit();
        details.btn_download.performClick();
        return details;
    }

    static int rows(Book_details details) {
        // Number of rows in the books table.
        return details.database.getBooksRecords().getCount();
    }

    @Test
    public void showsTheBookAndItsLargeCover() throws Exception {
        Book_details details = open("1");
        assertEquals("كتاب الأخلاق", details.book_title.getText().toString());
        assertEquals("2024-03-01", details.book_date.getText().toString());
        assertEquals("حجم الملف : 0.4 KB", details.book_size.getText().toString());
        waitFor(() -> details.book_image.getDrawable() != null);

        details.book_image.performClick();
        // Tapping the cover shows the enlarged view. The first back hides it (INVISIBLE) and only
        // the second finishes.
        assertEquals(View.VISIBLE, details.myviewtest.getVisibility());
        waitFor(() -> ((ImageView) details.findViewById(R.id.book_photoView)).getDrawable() != null);
        details.onBackPressed();
        assertEquals(View.INVISIBLE, details.myviewtest.getVisibility());
        assertFalse(details.isFinishing());
        details.onBackPressed();
        assertTrue(details.isFinishing());
    }

    @Test
    public void aTapOnTheButtonOfABookThatFailedToLoadDoesNothing() throws Exception {
        grantStorage();
        // The details for id 9 fail to load, so open's wait on the tag cannot be used; waiting for
        // the loading dialog to close takes its place.
        Book_details details = Robolectric.buildActivity(Book_details.class, new Intent().putExtra("id", "9")).setup().get();
        waitFor(() -> !details.progressDialog.isShowing());
        details.btn_download.performClick();
        assertFalse(details.mProgressDialog.isShowing());
    }

    @Test
    public void withoutStoragePermissionAsksAndDownloadsNothing() throws Exception {
        Book_details details = open("1");
        details.btn_download.performClick();
        // Without the permission, the click requests WRITE_EXTERNAL_STORAGE only and neither shows
        // the download dialog nor adds a row.
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(details).getLastRequestedPermission().requestedPermissions);
        assertFalse(details.mProgressDialog.isShowing());
        assertEquals(0, rows(details));
    }

    @Test
    public void downloadsTheBookThenOpensItToRead() throws Exception {
        grantStorage();
        Book_details details = open("2");
        assertEquals("download", details.btn_download.getTag());
        details.btn_download.performClick();
        waitFor(() -> "preview".equals(details.btn_download.getTag()));
        assertEquals("تصفح الكتاب", details.btn_download.getText().toString());
        File book = new File(Utiles.path_books + "book2.pdf");
        assertArrayEquals(Files.readAllBytes(new File("stubs/media/pdf/book2.pdf").toPath()), Files.readAllBytes(book.toPath()));
        android.database.Cursor row = details.database.getBooksRecords();
        assertTrue(row.moveToLast());
        // Columns 1 to 3 are b_id, b_name and f_name; column 0 is the autoincrement id.
        assertEquals("2", row.getString(1));
        assertEquals("تاريخ كربلاء", row.getString(2));
        assertEquals("book2.pdf", row.getString(3));

        // A new screen for the same book finds the download and offers preview, which opens the
        // file with ACTION_VIEW as a PDF.
        Book_details again = open("2");
        assertEquals("preview", again.btn_download.getTag());
        again.btn_download.performClick();
        Intent read = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, read.getAction());
        assertEquals(Uri.fromFile(book), read.getData());
        assertEquals("application/pdf", read.getType());
    }

    @Test
    public void cancellingTheDownloadStopsItAndRemovesTheBook() throws Exception {
        grantStorage();
        Book_details details = open("1");
        // A paused executor holds the background work so the dialog can be cancelled before the
        // download runs; the row is already written at click time, hence 1.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        details.btn_download.performClick();
        assertTrue(details.mProgressDialog.isShowing());
        assertEquals(1, rows(details));

        details.mProgressDialog.cancel();
        // The order matters: idle so the cancel is handled, run the held download, then idle again
        // to deliver its result.
        shadowOf(Looper.getMainLooper()).idle();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(Utiles.path_books + "book1.pdf").exists());
        assertEquals(0, rows(details));
        // Cancelling leaves no file and no row, and the button goes back to "download".
        assertEquals("download", details.btn_download.getTag());
    }

    @Test
    public void refusesAFileNameThatLeavesTheBooksFolder() throws Exception {
        // A name that climbs out of path_books with ".." is refused before any dialog, row or
        // file.
        Book_details details = downloadAs("../book1.pdf");
        assertFalse(details.mProgressDialog.isShowing());
        assertEquals(0, rows(details));
        assertFalse(new File(Utiles.path_books + "../book1.pdf").exists());
    }

    @Test
    public void aFailedDownloadLeavesNoFileAndKeepsTheDownloadButton() throws Exception {
        Book_details details = downloadAs("missing.pdf");
        waitFor(() -> !details.mProgressDialog.isShowing());
        assertEquals("تعذر تحميل الكتاب", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Utiles.path_books + "missing.pdf").exists());
        assertEquals("download", details.btn_download.getTag());
    }
}
