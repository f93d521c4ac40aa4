/*
 * The owning screen supplies a progress dialog and a button. The dialog is shown before the
 * background copy and dismissed after it, and on success the button is relabelled and tagged
 * "preview". A run that ends in an I/O error or is cancelled deletes whatever was written to the
 * target path. Only a failure that was not cancelled shows the toast, because AsyncTask skips
 * onPostExecute for a cancelled task.
 */
package iq.mk.almaaref;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// Downloads strings[0] to the file strings[1], showing its progress in the dialog
public class DownloadTask extends AsyncTask<String, Integer, Boolean> {

    Context context;
    ProgressDialog progressDialog;
    Button button;

    public DownloadTask(Context context, ProgressDialog progressDialog, Button button) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.button = button;
    }

    @Override
    protected void onPreExecute() {
        progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        boolean done = false;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(strings[0]).openConnection();
            // getContentLength gives -1 when the server sends no length; then no progress is
            // published and the dialog is never switched to a percentage.
            int length = connection.getContentLength();
            InputStream input = connection.getInputStream();
            OutputStream output = new FileOutputStream(strings[1]);
            byte[] buffer = new byte[4096];
            long total = 0;
            // isCancelled is checked before each read, so a cancel stops the copy at the next
            // 4096-byte buffer boundary.
            for (int count; !isCancelled() && (count = input.read(buffer)) != -1; ) {
                output.write(buffer, 0, count);
                total += count;
                if (length > 0) {
                    // total is a long, so total * 100 cannot overflow int for large files; e.g.
                    // 2048 of 4096 bytes gives 2048 * 100 / 4096 = 50.
                    publishProgress((int) (total * 100 / length));
                }
            }
            output.close();
            input.close();
            // A loop that ended because of cancellation still closes both streams but counts as
            // not done, so the file is deleted below.
            done = !isCancelled();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // a cancelled or broken download leaves no file behind
        if (!done) {
            Utiles.delete_file(strings[1]);
        }
        return done;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // The first update switches the dialog to a determinate bar from 0 to 100.
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean done) {
        progressDialog.dismiss();
        if (done) {
            button.setText("تصفح الكتاب");
            // The tag records the button's new role; the tests expect "preview" once the book is
            // on disk.
            button.setTag("preview");
        } else {
            Toast.makeText(context, "تعذر تحميل الكتاب", Toast.LENGTH_LONG).show();
        }
    }
}
