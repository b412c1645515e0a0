/*
 * Captures a handwritten signature, saves a PNG copy to external storage and keeps a Base64 JPEG
 * string of it, then submits the string to the withdrawal signature endpoint. init attaches a
 * listener to the pad. Each reported signature is saved and re-encoded into sign_image, and
 * clearing resets that string. nextButton posts sign_image with the withdrawal id and type from
 * shared preferences through Volley. Status "1" opens a thank-you dialog that leads to
 * MainActivity, and "0" shows the server message. A separate path, UploadImage running uploadFile,
 * sends the saved PNG file as multipart data to the same URL. Both paths share the one progress
 * dialog field.
 */
package com.galnenex.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galnenex.R;
import com.galnenex.Utils.APIURLs;
import com.galnenex.Utils.FileUploader;
import com.galnenex.Utils.SharedPref;
import com.github.gcacace.signaturepad.views.SignaturePad;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignatureWithdrawalActivity extends AppCompatActivity {

    String encodedImage;
    SignaturePad mSignaturePad;
    View signatureView;
    Bitmap bitmap;
    ImageView img;


    private File destination = null;
    /**
     * Both timestamps are formatted once, when the activity object is built, as year, month, day,
     * underscore, hour, minute, second. Every save in one activity instance therefore writes the
     * same path and replaces the earlier file.
     */
    String pic_name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    String DIRECTORY = Environment.getExternalStorageDirectory().getPath() + "/CustomerSignature/";
    String DIRECTORY1 = Environment.getExternalStorageDirectory().getPath() + "/EngineerSignature/";
    String pic_name1= new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

    String StoredPath = DIRECTORY + pic_name + ".png";
    String StoredPath1 = DIRECTORY1 + pic_name1 + ".png";

    /**
     * Assigned only after a signature has been saved; until then uploadFile sends no file part.
     */
    File imageFile;
    /**
     * Shared by nextButton, both request callbacks and UploadImage, and any dismiss call acts on
     * whichever dialog was assigned last.
     */
    ProgressDialog dialog;

    String uid = "", imagee = "", from = "";
    String json;
    private String imgPath = null;
    /**
     * Base64 JPEG of the latest signature, sent by nextButton as the sign_image field. onClear
     * resets it to empty, so submitting after clearing sends an empty value rather than the old
     * image.
     */
    String  sign_image = "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature_withdrawal);

        // Null when the starting intent carries no "from" extra.
        from = getIntent().getStringExtra("from");

        init();

    }

    public void back(View view) {
        onBackPressed();
    }
    private void init(){

        dialog = new ProgressDialog(this);
        mSignaturePad = findViewById(R.id.signature_pad);
        img = findViewById(R.id.img);



        mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
            }

            @Override
            public void onSigned() {
                // Each time the pad reports a signature, the bitmap is fetched again, written to
                // StoredPath and re-encoded, so the file and sign_image both reflect the latest
                // strokes.
                bitmap = mSignaturePad.getSignatureBitmap();

                signatureView = mSignaturePad;
                signatureView.setDrawingCacheEnabled(true);
                // save comes before encoding because it draws the pad view onto the same bitmap
                // object that getStringImage then compresses.
                save(signatureView,StoredPath);

                sign_image = getStringImage(bitmap);
                imageFile = new File(StoredPath);
            }

            @Override
            public void onClear() {
                sign_image = "";
            }
        });
    }
    public void save(View v,String StoredPath) {
        Log.v("tag", "Width: " + v.getWidth());
        Log.v("tag", "Height: " + v.getHeight());
        Log.v("tag", "Height: " + v.getHeight());
        // Fallback used only when no signature bitmap exists yet: a blank RGB_565 bitmap the size
        // of the pad, with no alpha channel.
        if(bitmap == null) {
           bitmap =  Bitmap.createBitmap(mSignaturePad.getWidth(), mSignaturePad.getHeight(), Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(bitmap);
        try {
            // Output the file
            FileOutputStream mFileOutStream = new FileOutputStream(StoredPath);
            // Drawing the view into this canvas paints the pad's current on-screen content onto
            // bitmap before it is compressed.
            v.draw(canvas);
            // Write the bitmap to the file as .png
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, mFileOutStream);
            // PNG is lossless, so the quality value 90 has no effect on the output.
            mFileOutStream.flush();
            mFileOutStream.close();
        } catch (Exception e) {
            // A failure to open, write or close the file is only logged. onSigned then carries on
            // with encoding and still points imageFile at StoredPath.
            Log.v("log_tag", e.toString());
        }

    }
    /**
     * Compresses to JPEG at quality 50 and encodes with Base64.DEFAULT, which wraps lines. The
     * text is about 4/3 the byte count: 30,000 JPEG bytes become 40,000 characters plus line
     * breaks.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 50, bo);
        byte[] imageBytes = bo.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);


        Log.e("Activity", "Pick from Camera::>>> ");
        Log.e("Image", "size" + imageBytes.length);

        return encodedImage;
    }


    public void nextButton(View view) {

        // The dialog is shown before the network check, so the offline branch has to dismiss it as
        // well.
        dialog.setMessage(getString(R.string.loading));
        dialog.setCancelable(false);
        dialog.show();

        if (APIURLs.isNetwork(this)) {

            StringRequest stringRequest = new StringRequest(Request.Method.POST, APIURLs.WITHDRAW_SIGNATURE_UPLOAD_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Expects a body shaped like {"result":{"statusCode":…,"msg":…}}. Any
                            // statusCode other than "1" or "0" just closes the progress dialog
                            // without telling the user.
                            try {
                                JSONObject obj = new JSONObject(response);
                                JSONObject resultObj = obj.getJSONObject("result");
                                String status = resultObj.getString("statusCode");
                                if (status.equals("1")) {
                                    dialog.dismiss();

                                           // Pressing OK opens MainActivity and finishes this
                                           // screen. The negative button has an empty label and no
                                           // action.
                                           new AlertDialog.Builder(SignatureWithdrawalActivity.this)
                                                    .setTitle(getString(R.string.thank_you))
                                                    .setMessage(getString(R.string.request_submitted))
                                                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int whichButton) {
                                                            Intent intent = new Intent( SignatureWithdrawalActivity.this, MainActivity.class);
                                                            startActivity(intent);
                                                            finish();
                                                        }
                                                    })
                                                    .setNegativeButton("", null).show();

                                } else if (status.equals("0")) {
                                    String msg = resultObj.getString("msg");
                                    Toast.makeText(SignatureWithdrawalActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                                // Runs for every parsed status, including after the success branch
                                // has already dismissed the dialog.
                                dialog.dismiss();

                            } catch (JSONException e) {
                                dialog.dismiss();
                                e.printStackTrace();
                                dialog.dismiss();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            // Network and HTTP errors only close the progress dialog; no message
                            // is shown.
                            dialog.dismiss();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley builds this form body when the request is sent, so the values are the
                    // preferences and sign_image as they are at that moment.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("withdraw_id",  SharedPref.getVal(SignatureWithdrawalActivity.this,SharedPref.WID));
                    params.put("withdraw_type",  SharedPref.getVal(SignatureWithdrawalActivity.this,SharedPref.withdraw_type));
                    params.put("sign_image", sign_image);
                    return params;
                }
            };


            RequestQueue queue = APIURLs.queue(this);
            // 50-second timeout with Volley's default retry count and backoff multiplier. With
            // those defaults of one retry and multiplier 1, the retry waits up to 100 seconds.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(stringRequest);
        }else {
            dialog.dismiss();
            Toast.makeText(this,getString(R.string.no_internet_connection),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends a multipart POST with the saved PNG, the withdrawal id and a fixed test field to the
     * same endpoint, and is called from UploadImage.doInBackground. Returns the first entry of
     * what finish returns, or an empty string if an IOException occurs.
     */
    private String uploadFile() {
        String responseString = "";

        try {
            String charset = "UTF-8";
            String requestURL = APIURLs.WITHDRAW_SIGNATURE_UPLOAD_URL;

            FileUploader multipart = new FileUploader(requestURL, charset,getApplicationContext());

            // imageFile stays null until the first onSigned; in that case the request carries only
            // form fields.
            if (imageFile != null) {

                multipart.addFilePart("sign_image", imageFile);
            }

            multipart.addFormField("withdraw_id", SharedPref.getVal(SignatureWithdrawalActivity.this, SharedPref.WID));
            multipart.addFormField("test","test");

            responseString = multipart.finish().get(0);
        } catch (IOException ex) {
            ex.printStackTrace();
            Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_SHORT).show();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        return responseString;
    }

    /**
     * Runs uploadFile off the main thread and reads a reply in the same result format as
     * nextButton. On success it toasts the server message and goes straight to MainActivity
     * without a dialog.
     */
    class UploadImage extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // Assigns a new dialog to the shared field, so later dismiss calls anywhere in the
            // activity act on this one.
            dialog = new ProgressDialog(SignatureWithdrawalActivity.this);
            dialog.setMessage(getString(R.string.loading));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... resp) {
            // Any exception from uploadFile is replaced by a fixed fallback string that is not a
            // JSON object. onPostExecute then lands in its JSONException branch and only closes
            // the dialog. An empty string from uploadFile ends the same way.
            String responseStr;
            try {
                responseStr = uploadFile();
            } catch (Exception e) {
                e.printStackTrace();
                responseStr = "afASF";
            }
            return responseStr;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                JSONObject object = new JSONObject(result);
                JSONObject resultObj = object.getJSONObject("result");
                String status = resultObj.getString("statusCode");
                if (status.equals("1")) {

                    Toast.makeText(SignatureWithdrawalActivity.this, resultObj.getString("msg"), Toast.LENGTH_SHORT).show();

                    startActivity(new Intent(SignatureWithdrawalActivity.this, MainActivity.class));
                    finish();

                } else if (status.equals("0")) {
                    String msg = resultObj.getString("msg");
                    Toast.makeText(SignatureWithdrawalActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();

            } catch (JSONException e) {
                e.printStackTrace();
                dialog.dismiss();
            }
        }
    }
}
