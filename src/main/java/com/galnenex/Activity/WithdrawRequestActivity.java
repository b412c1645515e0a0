/*
 * Takes an amount for the deposit whose id came in the "id" extra and POSTs it with the stored
 * username and bearer token. On statusCode "1" it saves the returned withdraw id and type to
 * SharedPref, then opens the signature screen with no extras. The progress dialog shown at the
 * start of requestWithdraw is dismissed on each ending: no network, a parsed reply, a
 * JSONException and a Volley error. transactionDetails passes the same id on to
 * TransactionDetailsActivity.
 */
package com.galnenex.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
 * Requests a withdrawal from the deposit whose id comes in the "id" extra, then hands on to the
 * signature screen with the withdraw id and type stored; it also opens that deposit's withdrawals.
 */
public class WithdrawRequestActivity extends AppCompatActivity {
    ProgressDialog dialog;
    EditText edt_amount;
    String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_request);
        // getStringExtra returns null when the starter sent no "id", replacing the "" default;
        // that null is then what fd_id and transactionDetails pass on.
        id = getIntent().getStringExtra("id");
        // One dialog per screen, reused by every requestWithdraw call.
        dialog = new ProgressDialog(this);
        edt_amount = findViewById(R.id.edt_amount);
    }

    public void back(View view) {
        onBackPressed();
    }

    public void transactionDetails(View view) {
        Intent intent = new Intent(this, TransactionDetailsActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    public void requestWithdraw(View view) {
        dialog.setMessage(getString(R.string.loading));
        dialog.setCancelable(false);
        dialog.show();
        if (APIURLs.isNetwork(this)) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, APIURLs.WITHDRAW_REQUEST_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // The fields must sit inside a "result" object; a body that is not JSON or
                        // lacks a key throws JSONException and only closes the dialog.
                        JSONObject object = new JSONObject(response).getJSONObject("result");
                        String status = object.getString("statusCode");
                        // statusCode is compared as text: "1" stores the ids and moves on, "0"
                        // shows the server's msg (DepositTest expects "Only 4500.00 can be
                        // withdrawn" for 4500.01), and any other value just closes the dialog.
                        if (status.equals("1")) {
                            // Stored before startActivity because the signature screen is started
                            // without extras, so these stored values are all it is handed from
                            // here.
                            SharedPref.setVal(WithdrawRequestActivity.this, SharedPref.WID, object.getString("withdraw_id"));
                            SharedPref.setVal(WithdrawRequestActivity.this, SharedPref.withdraw_type, object.getString("withdraw_type"));
                            startActivity(new Intent(WithdrawRequestActivity.this, SignatureWithdrawalActivity.class));
                        } else if (status.equals("0")) {
                            Toast.makeText(WithdrawRequestActivity.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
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
                    params.put("username", SharedPref.getVal(WithdrawRequestActivity.this, SharedPref.USERNAME));
                    params.put("fd_id", id);
                    // The amount goes as typed with no number check here, so refusing a too-large
                    // amount is left to the server.
                    params.put("amount", edt_amount.getText().toString());
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    // With no token stored getVal gives "", so the header is then "Bearer " alone.
                    params.put("Authorization", "Bearer " + SharedPref.getVal(WithdrawRequestActivity.this, SharedPref.Token));
                    return params;
                }
            };

            RequestQueue queue = APIURLs.queue(this);
            // 50000 ms per attempt, with Volley's default retry count and backoff multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(stringRequest);
        } else {
            // Dismissed before the toast; HomeTest checks the dialog is down and no screen
            // started.
            dialog.dismiss();
            Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }
}
