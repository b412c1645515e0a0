/*
 * Fetches the user's virtual card and fills a card-style screen with its grouped number, holder
 * name, validity and a barcode image. getCard posts the stored user id with a bearer token and
 * reads the first element of the result array. Status "1" fills the views and reveals the QR
 * section, while status "0" shows placeholder dashes and hides the first barcode image. A blocking
 * dialog covers the request and is dismissed on each outcome.
 */
package com.galnenex.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.galnenex.R;
import com.galnenex.Utils.APIURLs;
import com.galnenex.Utils.SharedPref;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ISmartVirtualCardActivity extends AppCompatActivity {
    ProgressDialog dialog;
    TextView txt_cardnumber, txt_since, txt_valid, txt_name;
    ImageView img_barcode,img_barcode1;
    LinearLayout lnr_qrcode;

    public static final String VISA_PREFIX = "4";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_i_smart_virtual_card);
        init();
        // init runs first because getCard shows the dialog and writes to the views that init looks
        // up.
        getCard();
    }

    private void init() {
        dialog = new ProgressDialog(this);
        txt_cardnumber = findViewById(R.id.txt_cardnumber);
        txt_since = findViewById(R.id.txt_since);
        txt_valid = findViewById(R.id.txt_valid);
        txt_name = findViewById(R.id.txt_name);
        img_barcode = findViewById(R.id.img_barcode);
        lnr_qrcode = findViewById(R.id.lnr_qrcode);
        img_barcode1 = findViewById(R.id.img_barcode1);
    }



    /**
     * Takes a View so it can serve as a click handler; it performs the normal back action.
     */
    public void onBack(View view) {
        onBackPressed();
    }

    /**
     * Only the first object in result is read. An empty array makes getJSONObject(0) throw, and
     * the JSONException branch just dismisses the dialog. A status other than 1 or 0 leaves every
     * view as laid out.
     */
    public void getCard() {
        dialog.setMessage(getString(R.string.loading));
        dialog.setCancelable(false);
        dialog.show();
        if (APIURLs.isNetwork(ISmartVirtualCardActivity.this)) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, APIURLs.card_details, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        JSONObject object = jsonArray.getJSONObject(0);
                        String status = object.getString("status");
                        if (status.equals("1")) {

                            String cardnumber = object.getString("card_no");
                            String validity = object.getString("valid_till");
                            String barcode = object.getString("barcode");
                            String name = object.getString("name_on_card");
                            // show the 16-digit number in groups of four
                            if(cardnumber.length()==16)
                            {
                                // Example: sixteen characters are split at 4, 8 and 12 into four
                                // blocks joined by single spaces. Any other length leaves
                                // txt_cardnumber as it was.
                                String sub1= cardnumber.substring(0, 4);
                                String sub2= cardnumber.substring(4, 8);
                                String sub3= cardnumber.substring(8, 12);
                                String sub4= cardnumber.substring(12,16);
                                txt_cardnumber.setText(sub1+" "+sub2+" "+sub3+" "+sub4);
                            }
                            txt_name.setText(name);
                            // The barcode string from the server is handed to Glide as is; the
                            // same source is loaded again into img_barcode1 below, once lnr_qrcode
                            // is visible.
                            Glide.with(ISmartVirtualCardActivity.this).load(barcode).into(img_barcode);
                            // Drops the first three characters of valid_till and shows the rest,
                            // so a ten-character value shows its last seven.
                            txt_valid.setText(validity.substring(3, validity.length()));
                            lnr_qrcode.setVisibility(View.VISIBLE);
                            Glide.with(ISmartVirtualCardActivity.this).load(barcode).into(img_barcode1);




                        } else if (status.equals("0")) {

                            // Placeholder state: only img_barcode is hidden, while lnr_qrcode and
                            // img_barcode1 keep their layout visibility.
                            txt_cardnumber.setText("XXXX XXXX XXXX XXXX");
                            txt_name.setText("---");
                            txt_valid.setText("---");
                            img_barcode.setVisibility(View.GONE);
                        }
                        dialog.dismiss();

                    } catch (JSONException e) {
                        dialog.dismiss();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    dialog.dismiss();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    // The body carries only the stored user id.
                    params.put("id", SharedPref.getVal(ISmartVirtualCardActivity.this, SharedPref.Uid));

                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Authorization", "Bearer " + SharedPref.getVal(ISmartVirtualCardActivity.this, SharedPref.Token));
                    return params;
                }
            };

            RequestQueue queue = APIURLs.queue(ISmartVirtualCardActivity.this);
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(stringRequest);
        } else {
            dialog.dismiss();
            Toast.makeText(ISmartVirtualCardActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }

    }
}
