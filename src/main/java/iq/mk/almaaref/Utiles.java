/*
 * Static helpers used by other classes. They cover a GET against the API base URL that returns the
 * body as text, the app's private preferences, right-to-left layout, opening a downloaded book as
 * a PDF, deleting a file and setting the status bar colour. Downloaded books live under
 * path_books, which openPdf joins with a bare file name.
 */
package iq.mk.almaaref;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class Utiles {

    /**
     * GET appends the query as is, so callers pass the method and parameters already encoded, e.g.
     * "?meth=books".
     */
    static final String api_url = "http://media-host.example/api/";

    // folder of the downloaded books
    public static String path_books = Environment.getExternalStorageDirectory().getPath() + "/almaaref_books/";

    // Returns the body of the server's answer to the query, or "timeout"
    public static String GET(String query)
    {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(api_url + query).openConnection();
            // Both timeouts are 15 s. Exceeding either is caught as SocketTimeoutException before
            // the general IOException and turned into "timeout", while other I/O errors give "",
            // so callers see three kinds of result.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream input = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int count; (count = input.read(buffer)) != -1; ) {
                body.write(buffer, 0, count);
            }
            input.close();
            // The body is decoded as UTF-8 whatever charset the server declares.
            return body.toString("UTF-8");
        } catch (SocketTimeoutException e) {
            return "timeout";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static SharedPreferences preferences(Context context)
    {
        // Every caller gets the same private preferences file, "almaaref"; the tests write a
        // "file" key into it.
        return context.getSharedPreferences("almaaref", Context.MODE_PRIVATE);
    }

    /**
     * The context must be an Activity, or the cast below throws ClassCastException.
     */
    public static void setRtlDirection(Context context)
    {
        ((Activity) context).getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }

    public static void openPdf(Context context, String file)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // file is a name inside path_books, e.g. "book2.pdf" gives path_books + "book2.pdf" as a
        // file URI.
        intent.setDataAndType(Uri.fromFile(new File(path_books + file)), "application/pdf");
        context.startActivity(intent);
    }

    public static boolean delete_file(String path)
    {
        // File.delete returns false, without throwing, when the file is absent or cannot be
        // removed.
        return new File(path).delete();
    }

    public static void changestatusBarColor(Activity activity, int colorRes)
    {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }
}
