/*
 * Shows one book's details and lets the user download its PDF or open a saved copy. onCreate shows
 * a blocking dialog and starts GetBookDetails, which fills the views, saves the file name in
 * shared preferences and in book_info, and tags btn_download with "preview" or "download".
 * download_file reads the tag of the view it receives: "preview" opens the saved PDF, while
 * "download" checks storage permissions, starts DownloadTask into Utiles.path_books and records
 * the book in the local database. Cancelling the download dialog deletes the partial file and the
 * last database row. Tapping the cover shows a zoomable image layer, which Back hides.
 */
package iq.mk.almaaref;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Picasso;

import iq.mk.almaaref.database.Almaaref_db;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Book_details extends AppCompatActivity {
    TextView book_title, book_date , book_size  ;
    ImageView book_image ;
    Button btn_download ;
    Context context ;

    /**
     * progressDialog covers the details fetch, and mProgressDialog shows download progress; it is
     * handed to DownloadTask and its cancel ends the download.
     */
    ProgressDialog progressDialog,mProgressDialog;
    Almaaref_db database;

    /**
     * The layer made visible when the cover is tapped; pressbackbutton tracks whether it is
     * showing.
     */
    LinearLayout myviewtest ;
    SharedPreferences sharedPreferences ;

    Typeface kufi_req ;
    RelativeLayout book_details_parent ;



    /**
     * Base address for downloads; the file name saved in shared preferences is appended to it.
     */
    public String url_pdf = "http://media-host.example/medea/files/pdf/" ;
    /**
     * 1 while the cover layer is showing, so Back hides the layer instead of leaving the screen.
     */
    int pressbackbutton = 0 ;

    PhotoView photoView;

    // array to put book id , file name and book name to store it in db
    HashMap<String , String> book_info;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_details);

        context = this ;

        book_title = findViewById(R.id.book_title);
        book_date = findViewById(R.id.book_date);
        book_size = findViewById(R.id.book_size);
        book_image = findViewById(R.id.book_image);
        btn_download = findViewById(R.id.btn_download);


        kufi_req = Typeface.createFromAsset(getAssets(), "fonts/kufi_req.ttf");

        database = new Almaaref_db(context);

        myviewtest = findViewById(R.id.myviewtest);
        book_details_parent = findViewById(R.id.book_details_parent);

        book_info = new HashMap<String , String>();
        photoView = findViewById(R.id.book_photoView);

        sharedPreferences = Utiles.preferences(context);

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getString(R.string.please_wait));
        // Cannot be cancelled, so the user waits until GetBookDetails dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        Intent extra = getIntent();
        String id = extra.getStringExtra("id");

        new GetBookDetails().execute(id);


        btn_download.setTypeface(kufi_req);
        book_title.setTypeface(kufi_req);


        book_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while the layer is hidden; onBackPressed resets the flag when it hides
                // the layer.
                if(pressbackbutton == 0) {
                    myviewtest.setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.RotateIn).duration(1000).repeat(0).playOn(findViewById(R.id.myviewtest));
                    pressbackbutton = 1;
                }
            }
        });

        mProgressDialog = new ProgressDialog(Book_details.this);
        mProgressDialog.setMessage(getString(R.string.downloading));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
        // cancel() after dismiss() still fires the OnCancelListener registered in download_file,
        // which stops the task and removes the partial file and its database row.
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "الغاء التحميل", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mProgressDialog.dismiss();
                mProgressDialog.cancel();
            }
        });
    }

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event)
    {

        if (keyCode==KeyEvent.KEYCODE_BACK)
        {
            // Back goes through onBackPressed so an open cover layer closes first; returning false
            // leaves the key unhandled for the rest of the chain.
            onBackPressed();
        }
        return false;
    }

    @Override
    public void onBackPressed()
    {
        if (pressbackbutton == 1 )
        {
            myviewtest.setVisibility(View.INVISIBLE);
            pressbackbutton = 0 ;
        }else {
            super.onBackPressed();
        }
    }

    public void download_file(View v)
    {
        File storage = new File(Utiles.path_books);

        // Creates the books folder before either branch, because both the preview path and the
        // download target live inside it.
        storage.mkdir();

        // The button has no tag until the book's details have loaded
        if (v.getTag() == null) {
            return;
        }
        String id = v.getTag().toString();
        int file_prv = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int file_pr = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if(id.equals("preview")) {
            Utiles.openPdf(context , Utiles.preferences(context).getString("file" , ""));
        } else {
        // Permissions are only requested here, so the user has to tap again after granting them
        // for the download to start.
        if (file_prv != PackageManager.PERMISSION_GRANTED && file_pr != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);

        }
        else
        {
                // The file name comes from the server; a name whose resolved path leaves the books
                // folder, such as "../x.pdf", is refused before anything is written.
                if (!isInsideFolder(storage, sharedPreferences.getString("file" , ""))) {
                    Log.e("appdev_iq" , "invalid file name");
                    return;
                }

                // DownloadTask receives the remote URL and the destination path inside the books
                // folder, both built from the same saved file name.
                final DownloadTask downloadTask = new DownloadTask(Book_details.this, mProgressDialog, btn_download);
                downloadTask.execute(url_pdf+sharedPreferences.getString("file" , ""), storage + "/" + sharedPreferences.getString("file" , ""));
                // The database row is written as soon as the download starts, not when it
                // finishes, which is why the cancel listener removes the last row.
                if(insert_book(book_info.get("b_id") , book_info.get("b_name") , book_info.get("f_name")))
                    {   Log.i ("appdev_iq" , "book inserted");    }

                mProgressDialog.setOnCancelListener(
                        new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                downloadTask.cancel(true);
                                Utiles.delete_file(Utiles.path_books + sharedPreferences.getString("file" , ""));
                                delete_last_book();
                            }
                        }
                );
    }

        }
    }


    /**
     * Resolves both paths canonically and checks the prefix. Example: with base /data/books,
     * "a.pdf" becomes /data/books/a.pdf and passes, while "../a.pdf" becomes /data/a.pdf and
     * fails. The trailing separator stops /data/books2/a.pdf from matching /data/books, and an
     * IOException counts as outside.
     */
    private boolean isInsideFolder(File base, String name)
    {
        try {
            File baseDir = base.getCanonicalFile();
            String prefix = baseDir.getPath().endsWith(File.separator) ? baseDir.getPath() : baseDir.getPath() + File.separator;
            return new File(baseDir, name).getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private boolean insert_book(String id ,String book_name , String file_name)
    {
        SQLiteDatabase insert = database.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("b_name" , book_name );
        values.put("b_id" , id );
        values.put("f_name" , file_name );

        // SQLite's insert returns -1 on failure, so any other row id means the book was recorded.
        long newRowId = insert.insert("books", null, values);
        return newRowId != -1;
    }

    private boolean delete_last_book()
    {
        SQLiteDatabase db = database.getWritableDatabase();

        String selectQuery = "SELECT " + " * FROM " + "books";
        // Selects every row and takes the last one in cursor order, reading column 0 as the row id
        // to delete.
        Cursor cursor = db.rawQuery(selectQuery, null);

        cursor.moveToLast();

        String id = cursor.getString(0);
        cursor.close();
        // Perform the deletion of the book
        int numberOfRowsDeleted = db.delete("books", "id" + "=?", new String[] { id });

        return numberOfRowsDeleted == Integer.parseInt(id);

    }



    // Getting book data from server on background job
    // ##########################################################################
    public class GetBookDetails extends AsyncTask<String , String , String> {
        @Override
        protected String doInBackground(String... strings) {
            // The id from the intent extra goes into the query string, and the raw response is
            // parsed on the UI thread in onPostExecute.
            return Utiles.GET("?meth=bookbyid&id=" + strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            // Dismissed before parsing, so a failed parse still releases the non-cancellable
            // dialog.
            progressDialog.dismiss();

            Log.v("appdev_iq", s);
            try {
                JSONObject jsonObject = new JSONObject(s);
                String status = jsonObject.getString("status");
                if (status.equals("done")) {

                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // Only the first record is used; an empty data array throws and is handled by
                    // the catch below.
                    JSONObject current = jsonArray.getJSONObject(0);
                    String title = current.getString("title");

                    //store into views here
                    book_title.setText(title);
                    String date = current.getString("date");
                    book_date.setText(date);
                    String size = current.getString("file_size");
                    book_size.setText("حجم الملف : " + size);

                    String pic = current.getString("pic");
                    Picasso.with(context)
                            .load("http://media-host.example/medea/files/large/" + pic)
                            .into(book_image);

                    Picasso.with(context)
                            .load("http://media-host.example/medea/files/large/" + pic)
                            .into(photoView);

                    // get file name to save it in shared references to use in download task
                    String file = current.getString("file");
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("file" ,file);
                    // commit writes synchronously, so download_file can read the file name from
                    // preferences as soon as it is saved.
                    editor.commit();

                    //put data into book_info map to use when we insert data into db
                    book_info.put("b_name" , title);
                    book_info.put("f_name" , file);
                    // book_info is filled only when the status is "done"; otherwise insert_book
                    // would receive nulls from it.
                    book_info.put("b_id" , current.getString("id"));


                    File file_exist = new File(Utiles.path_books + file);
                    // The count covers all book rows and is not matched to this book, so any
                    // existing row together with the file on disk is enough to switch the button
                    // to preview.
                    if (file_exist.exists() && database.getBooksRecords().getCount() != 0) {
                        btn_download.setText("تصفح الكتاب");
                        // The tag chooses the branch in download_file: "preview" opens the saved
                        // PDF, and anything else starts a download.
                        btn_download.setTag("preview");
                    } else {
                        btn_download.setTag("download");
                    }


                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }
}
