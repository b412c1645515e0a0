/*
 * Collects a 1–5 rating and a comment and posts them, with the stored username and bearer token,
 * to the feedback endpoint through Volley. onCreate inflates the layout, then init binds views and
 * prefills name and email from SharedPref, then onClick attaches listeners. The number labels
 * write the shared rating field, which getParams reads when the request is sent. submitButton
 * shows a blocking progress dialog, sends the POST, and on a statusCode of "1" moves to
 * MainActivity or on "0" shows the server message. The face images only toggle their own
 * visibility and feed nothing into the request.
 */
package com.galnenex.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.galnenex.R;
import com.galnenex.Utils.APIURLs;
import com.galnenex.Utils.SharedPref;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The rating and comment fields are read only at send time, inside getParams, so their values when
 * the request is dispatched are what the server receives.
 */
public class FeedbackFormActivity extends AppCompatActivity {

    /**
     * Non-cancelable while a request is in flight; every exit path of submitButton and its
     * callbacks dismisses it.
     */
    ProgressDialog dialog;
    /**
     * Shown as text views and filled from stored profile values in init; neither is included in
     * the submitted parameters.
     */
    TextView edt_name, edt_email;
    EditText edt_comments;
    TextView txt_one, txt_two, txt_three, txt_four, txt_five;
    ImageView bad, bad_c, poor, poor_c, avg, avg_c, good, good_c, excellent, excellent_c;
    /**
     * Stays 0 until a number label is tapped, so an untouched form submits "ratings" as "0".
     */
    Integer rating =0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_form);

        init();
        onClick();
    }

    /**
     * Each label turns itself blue, turns the other four gray, and stores its value. For example,
     * tapping txt_three sets rating to 3, which getParams sends as "3".
     */
    private void onClick() {
        txt_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_one.setTextColor(Color.BLUE);
                txt_two.setTextColor(Color.GRAY);
                txt_three.setTextColor(Color.GRAY);
                txt_four.setTextColor(Color.GRAY);
                txt_five.setTextColor(Color.GRAY);
                rating =1;
            }
        });
        txt_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_two.setTextColor(Color.BLUE);
                txt_one.setTextColor(Color.GRAY);
                txt_three.setTextColor(Color.GRAY);
                txt_four.setTextColor(Color.GRAY);
                txt_five.setTextColor(Color.GRAY);
                rating =2;
            }
        });
        txt_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_three.setTextColor(Color.BLUE);
                txt_one.setTextColor(Color.GRAY);
                txt_two.setTextColor(Color.GRAY);
                txt_four.setTextColor(Color.GRAY);
                txt_five.setTextColor(Color.GRAY);
                rating =3;
            }
        });
        txt_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_four.setTextColor(Color.BLUE);
                txt_one.setTextColor(Color.GRAY);
                txt_two.setTextColor(Color.GRAY);
                txt_three.setTextColor(Color.GRAY);
                txt_five.setTextColor(Color.GRAY);
                rating =4;
            }
        });
        txt_five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_five.setTextColor(Color.BLUE);
                txt_one.setTextColor(Color.GRAY);
                txt_two.setTextColor(Color.GRAY);
                txt_three.setTextColor(Color.GRAY);
                txt_four.setTextColor(Color.GRAY);
                rating =5;
            }
        });

        // Tapping the outline "bad" face shows its filled bad_c variant and resets the other four
        // faces to their outline state. That makes it the only face handler that clears the
        // others.
        bad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bad.setVisibility(View.GONE);
                bad_c.setVisibility(View.VISIBLE);
                good.setVisibility(View.VISIBLE);
                good_c.setVisibility(View.GONE);
                poor.setVisibility(View.VISIBLE);
                poor_c.setVisibility(View.GONE);
                avg.setVisibility(View.VISIBLE);
                avg_c.setVisibility(View.GONE);
                excellent.setVisibility(View.VISIBLE);
                excellent_c.setVisibility(View.GONE);
            }
        });
        // Tapping a filled variant restores the outline image of the same face.
        bad_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bad.setVisibility(View.VISIBLE);
                bad_c.setVisibility(View.GONE);
            }
        });
        // This and the remaining face handlers swap only their own outline and filled pair, so
        // several faces can appear filled at once.
        good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                good.setVisibility(View.GONE);
                good_c.setVisibility(View.VISIBLE);
            }
        });
        good_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                good.setVisibility(View.VISIBLE);
                good_c.setVisibility(View.GONE);
            }
        });
        avg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avg.setVisibility(View.GONE);
                avg_c.setVisibility(View.VISIBLE);
            }
        });
        avg_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avg.setVisibility(View.VISIBLE);
                avg_c.setVisibility(View.GONE);
            }
        });
        excellent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                excellent.setVisibility(View.GONE);
                excellent_c.setVisibility(View.VISIBLE);
            }
        });
        excellent_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                excellent_c.setVisibility(View.GONE);
                excellent.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Must follow setContentView; it also creates the progress dialog that submitButton relies on.
     */
    private void init() {
        dialog = new ProgressDialog(this);
        edt_name = findViewById(R.id.edt_name);
        edt_email = findViewById(R.id.edt_email);
        edt_comments = findViewById(R.id.edt_comments);
        txt_one = findViewById(R.id.txt_one);
        txt_two = findViewById(R.id.txt_two);
        txt_three = findViewById(R.id.txt_three);
        txt_four = findViewById(R.id.txt_four);
        txt_five = findViewById(R.id.txt_five);
        bad = findViewById(R.id.bad);
        bad_c = findViewById(R.id.bad_c);
        poor = findViewById(R.id.poor);
        poor_c = findViewById(R.id.poor_c);
        avg = findViewById(R.id.avg);
        avg_c = findViewById(R.id.avg_c);
        good = findViewById(R.id.good);
        good_c = findViewById(R.id.good_c);
        excellent = findViewById(R.id.excellent);
        excellent_c = findViewById(R.id.excellent_c);
        edt_email.setText(SharedPref.getVal(FeedbackFormActivity.this, SharedPref.EMAIL));
        String firstname = SharedPref.getVal(FeedbackFormActivity.this, SharedPref.FIRSTNAME);
        String lastname = SharedPref.getVal(FeedbackFormActivity.this, SharedPref.LASTNAME);
        // Compares against the literal text "null". If either stored name equals it, only the
        // first name is shown, so no "null" text is joined into the full name.
        if (firstname.equals("null") || lastname.equals("null")) {
            edt_name.setText(SharedPref.getVal(FeedbackFormActivity.this, SharedPref.FIRSTNAME));
        }else{
            edt_name.setText(SharedPref.getVal(FeedbackFormActivity.this, SharedPref.FIRSTNAME)+" "+SharedPref.getVal(FeedbackFormActivity.this, SharedPref.LASTNAME));
        }
    }

    public void back(View view) {
        onBackPressed();
    }

    /**
     * Layout click target. The order is dialog, then network check, then request queue; the reply
     * arrives later on the listener callbacks.
     */
    public void submitButton(View view) {
        dialog.setMessage(getString(R.string.loading));
        dialog.setCancelable(false);
        // Shown before the network check, so the offline branch has to dismiss it too.
        dialog.show();

        if (APIURLs.isNetwork(this)) {
        StringRequest request = new StringRequest(Request.Method.POST,
                APIURLs.ADD_FEEDBACK_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Expects a body such as {"result":{"statusCode":"1"},"msg":"..."}.
                            // statusCode sits inside result, while msg is read from the top level.
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getJSONObject("result").getString("statusCode");
                            // Success: leaves for MainActivity and finishes this form, so Back
                            // does not return to it.
                            if(status.equals("1")){
                                dialog.dismiss();
                                Intent intent = new Intent(FeedbackFormActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }else if(status.equals("0")){
                                dialog.dismiss();
                                String msg = jsonObject.getString("msg");
                                Toast.makeText(FeedbackFormActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                            // Covers any statusCode other than "1" or "0", which otherwise would
                            // leave the dialog showing. Dismissing twice is harmless for a dialog.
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
                        dialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("username", SharedPref.getVal(FeedbackFormActivity.this, SharedPref.USERNAME));
                params.put("ratings", rating.toString());
                params.put("comment", edt_comments.getText().toString());
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + SharedPref.getVal(FeedbackFormActivity.this, SharedPref.Token));
                return headers;
            }
        };
        RequestQueue requestQueue = APIURLs.queue(this);
        // Gives the server up to 50000 ms per attempt, with Volley's default retry count and
        // backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    } else {
        dialog.dismiss();
        Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
    }
    }
}
