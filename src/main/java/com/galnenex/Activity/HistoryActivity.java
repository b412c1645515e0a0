/*
 * Shows the user's current balance and their withdrawal history. onCreate wires the views, then
 * fires two independent POST requests, checkBalance and userHistory, each with the stored username
 * and a bearer token, and both sharing one ProgressDialog. The balance lands in txt_bal. The
 * history array becomes WithdrawHistoryModel rows in withdrawHistories, which the inner
 * HistoryAdapter reads directly once a new adapter is attached. Row binding turns the literal text
 * "null" into a blank or NA, so missing server values never show as the word null.
 */
package com.galnenex.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galnenex.Model.WithdrawHistoryModel;
import com.galnenex.R;
import com.galnenex.Utils.APIURLs;
import com.galnenex.Utils.SharedPref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryActivity extends AppCompatActivity {
    RecyclerView recyc_history;
    /**
     * Shared by both requests: whichever response arrives first dismisses it, so the spinner can
     * vanish while the other request is still running.
     */
    ProgressDialog dialog;
    TextView txt_bal;
    /**
     * Last balance text from the server, kept exactly as received.
     */
    String balance;


    /**
     * Rows for HistoryAdapter. It is empty until the first successful history load, so the adapter
     * never indexes past it, and it is replaced on each such load.
     */
    ArrayList<WithdrawHistoryModel> withdrawHistories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // init must come before the two calls. Both requests are queued without waiting on each
        // other, so their responses can arrive in either order.
        init();
        checkBalance();
        userHistory();
    }

    public void back(View view)
    {
        onBackPressed();
    }

    /**
     * Requests the balance. On statusCode "1" the amount goes into txt_bal, with "0" shown in
     * place of a null amount. On "0" the server's msg is shown as a toast, and any other code
     * changes nothing on screen. The dialog is dismissed on every path.
     */
    public void checkBalance() {
        dialog.setMessage(getString(R.string.loading));
        dialog.setCancelable(false);
        dialog.show();
        if (APIURLs.isNetwork(HistoryActivity.this)) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, APIURLs.CHECKBALANCE_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject resultObj = jsonObject.getJSONObject("result");
                        String status = resultObj.getString("statusCode");
                        if (status.equals("1")) {
                            dialog.dismiss();
                            balance = resultObj.getString("amount");
                            // A JSON null comes back from getString as the text null, so that text
                            // is what gets replaced by 0.
                            if(balance.equals("null"))
                            {
                                txt_bal.setText("0");
                            }
                            else
                            {
                                txt_bal.setText(balance);
                            }


                        } else if (status.equals("0")) {
                            Toast.makeText(HistoryActivity.this, resultObj.getString("msg"), Toast.LENGTH_SHORT).show();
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
                    // Body fields: username and type are read from shared preferences at send
                    // time, and fd_id is always sent but empty.
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("username", SharedPref.getVal(HistoryActivity.this, SharedPref.USERNAME));
                    params.put("type", SharedPref.getVal(HistoryActivity.this, SharedPref.type));
                    params.put("fd_id","");
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Authorization", "Bearer " + SharedPref.getVal(HistoryActivity.this, SharedPref.Token));
                    return params;
                }
            };

            RequestQueue queue = APIURLs.queue(HistoryActivity.this);
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(stringRequest);
        } else {
            dialog.dismiss();
            Toast.makeText(HistoryActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Requests the withdrawal history. On statusCode "1" each element of result.history becomes a
     * model, and all eight keys must be present or getString throws and the load ends in the
     * JSONException branch. Any other code makes a toast from msg taken from the top-level object,
     * not from result. If that key is missing, the toast is skipped and the catch only dismisses
     * the dialog.
     */
    private void userHistory() {
        dialog.setMessage(getString(R.string.loading));
        dialog.setCancelable(false);
        dialog.show();
        if (APIURLs.isNetwork(HistoryActivity.this)) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, APIURLs.HISTORY_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject resultObj = jsonObject.getJSONObject("result");
                        String resp_code = resultObj.getString("statusCode");
                        if (resp_code.equals("1")) {
                            withdrawHistories = new ArrayList<>();
                            JSONArray arr = resultObj.getJSONArray("history");
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject object = arr.getJSONObject(i);
                                WithdrawHistoryModel withdrawHistoryModel = new WithdrawHistoryModel();
                                withdrawHistoryModel.setWithdraw_id(object.getString("withdraw_id"));
                                withdrawHistoryModel.setDate(object.getString("date"));
                                withdrawHistoryModel.setBalance(object.getString("remaining_balance"));
                                withdrawHistoryModel.setStatus(object.getString("status"));
                                withdrawHistoryModel.setAmount(object.getString("amount"));
                                withdrawHistoryModel.setDescription(object.getString("description"));
                                withdrawHistoryModel.setAddress(object.getString("address"));
                                withdrawHistoryModel.setNote(object.getString("note"));
                                withdrawHistories.add(withdrawHistoryModel);

                            }
                            dialog.dismiss();
                            // Attaching a new adapter makes the recycler read withdrawHistories
                            // afresh; no change notification is used. An empty history array shows
                            // an empty list with no message.
                            recyc_history.setAdapter(new HistoryAdapter(HistoryActivity.this));
                            recyc_history.setLayoutManager(new LinearLayoutManager(HistoryActivity.this, RecyclerView.VERTICAL, false));


                        } else {
                            Toast.makeText(HistoryActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();

                    } catch (JSONException e) {
                        dialog.dismiss();
                        e.printStackTrace();
                        dialog.dismiss();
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
                    // Only the username is sent here, whereas the balance request also sends type
                    // and fd_id.
                    params.put("username", SharedPref.getVal(HistoryActivity.this, SharedPref.USERNAME));
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Authorization", "Bearer " + SharedPref.getVal(HistoryActivity.this, SharedPref.Token));
                    return params;
                }
            };

            // The app's shared queue, with a 50000 ms timeout and Volley's default retries and
            // backoff.
            RequestQueue queue = APIURLs.queue(HistoryActivity.this);
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(stringRequest);
        } else {
            dialog.dismiss();
            Toast.makeText(HistoryActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }

    }

    private void init() {

        txt_bal = findViewById(R.id.txt_bal);
        recyc_history = findViewById(R.id.recyc_history);
        dialog = new ProgressDialog(this);

    }

    /**
     * Inner adapter that reads the activity's withdrawHistories; each row is inflated from the
     * parent's context.
     */
    public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ItemViewholder> {
        Context context;

        public HistoryAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public HistoryAdapter.ItemViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_item_layout, parent, false);
            return new ItemViewholder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull HistoryAdapter.ItemViewholder holder, int position) {

            holder.bind(withdrawHistories.get(position), position);

        }

        @Override
        public int getItemCount() {
            return withdrawHistories.size();
        }

        public class ItemViewholder extends RecyclerView.ViewHolder {
            /**
             * This txt_bal is the row's own balance view; inside this class it hides the activity
             * field of the same name.
             */
            TextView txt_date, txt_debited_amount, txt_bal, txt_desc, txt_status,txt_notes;
            CardView card_item;
            ImageView iv;

            public ItemViewholder(@NonNull View itemView) {
                super(itemView);
                txt_date = itemView.findViewById(R.id.txt_date);
                txt_debited_amount = itemView.findViewById(R.id.txt_debited_amount);
                txt_bal = itemView.findViewById(R.id.txt_bal);
                txt_desc = itemView.findViewById(R.id.txt_desc);
                txt_status = itemView.findViewById(R.id.txt_status);

                txt_notes = itemView.findViewById(R.id.txt_notes);

            }

            /**
             * Every field is set on every bind, blank cases included, so a recycled row never
             * keeps text from the entry it showed before. The text "null", which is what a JSON
             * null becomes through getString, turns into an empty string, except for the date,
             * which shows NA.
             */
            public void bind(WithdrawHistoryModel historyModel, int i) {

                if (historyModel.getStatus().equals("null")) {
                    txt_status.setText("");
                } else {
                    txt_status.setText(historyModel.getStatus());
                }

                if (historyModel.getBalance().equals("null")) {
                    txt_bal.setText("");
                } else {
                    txt_bal.setText(historyModel.getBalance());
                }

                if (historyModel.getAmount().equals("null")) {
                    txt_debited_amount.setText("");
                } else {
                    txt_debited_amount.setText(historyModel.getAmount());
                }
                if (historyModel.getDate().equals("null")) {
                    txt_date.setText("NA");
                }
                else
                {
                    txt_date.setText(historyModel.getDate());
                }


                if (historyModel.getDescription().equals("null")) {
                    txt_desc.setText("");
                } else {
                    txt_desc.setText(historyModel.getDescription());
                }

                if (historyModel.getNote().equals("null")) {
                    txt_notes.setText("");
                } else {
                    txt_notes.setText(historyModel.getNote());
                }

            }
        }
    }
}
