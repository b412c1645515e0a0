/*
 * Shows the debit entries recorded against one deposit, identified by the "id" intent extra.
 * onCreate sets up the views and then calls getFixedDepositList. That method posts the id as fd_id
 * with a bearer token header and parses result.list into FixedDepositModel objects. It then shows
 * them in a vertical RecyclerView, or shows the no-data text instead. The inner adapter reads the
 * activity's list field directly, so the list has to be filled before the adapter is attached.
 * Replacing it later needs a new adapter or a notify call.
 */
package com.galnenex.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galnenex.Model.FixedDepositModel;
import com.galnenex.R;
import com.galnenex.Utils.APIURLs;
import com.galnenex.Utils.SharedPref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionDetailsActivity extends AppCompatActivity {
    TextView txt_nodata;
    RecyclerView rec_list;

    /**
     * Starts empty and is replaced by a fresh list on each "1" response. The adapter always reads
     * this field, so the current list is what it shows.
     */
    ArrayList<FixedDepositModel> fixedDepositModelArrayList = new ArrayList<>();
    ProgressDialog dialog;
    String id="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_history);

        id =  getIntent().getStringExtra("id");
        init();
        // init has to run first because getFixedDepositList uses the dialog and views it assigns.
        getFixedDepositList();
    }

    private void init() {

        dialog = new ProgressDialog(this);
        rec_list = findViewById(R.id.rec_list);
        txt_nodata = findViewById(R.id.txt_nodata);
    }

    public void back(View view) {
        onBackPressed();
    }

    private void getFixedDepositList() {
        // Shown before the network check, so the offline branch dismisses it too.
        dialog.setMessage(getString(R.string.loading));
        dialog.setCancelable(false);
        dialog.show();

        if (APIURLs.isNetwork(this)) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, APIURLs.interest_withdraw_details,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                JSONObject object = obj.getJSONObject("result");
                                String status = object.getString("statusCode");
                                if (status.equals("1")) {
                                    // A new list replaces the old one before parsing. If an item
                                    // lacks any of the seven keys, getString throws and the catch
                                    // only dismisses the dialog. The list then keeps the items
                                    // parsed so far, and the views stay unchanged. With three
                                    // items and the second missing "detail", the list holds one
                                    // model and no adapter is set.
                                    fixedDepositModelArrayList = new ArrayList<>();
                                    JSONArray array = object.getJSONArray("list");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject obj1 = array.getJSONObject(i);
                                        FixedDepositModel model = new FixedDepositModel();
                                        model.setId(obj1.getString("id"));
                                        model.setDate(obj1.getString("date"));
                                        model.setPack_name(obj1.getString("pack_name"));
                                        model.setFd_amount(obj1.getString("fd_amount"));
                                        model.setAmount(obj1.getString("amount"));
                                        model.setDetail(obj1.getString("detail"));
                                        model.setDebited_by(obj1.getString("debited_by"));


                                        fixedDepositModelArrayList.add(model);
                                    }

                                    // The adapter and layout manager are attached only when at
                                    // least one item was parsed. An empty list, or any statusCode
                                    // other than "1", hides the list and shows the no-data text.
                                    if (fixedDepositModelArrayList.size() != 0) {
                                        rec_list.setVisibility(View.VISIBLE);
                                        txt_nodata.setVisibility(View.GONE);
                                        rec_list.setAdapter(new FixedDepositAdapter());
                                        rec_list.setLayoutManager(new LinearLayoutManager(TransactionDetailsActivity.this, RecyclerView.VERTICAL, false));
                                    } else {
                                        rec_list.setVisibility(View.GONE);
                                        txt_nodata.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    rec_list.setVisibility(View.GONE);
                                    txt_nodata.setVisibility(View.VISIBLE);
                                }
                                dialog.dismiss();

                            } catch (JSONException e) {
                                dialog.dismiss();
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            // A network or HTTP error only closes the dialog; the views keep their
                            // layout state and nothing is shown to the user.
                            dialog.dismiss();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    // The id is sent as given, even when the intent carried no "id" extra.
                    params.put("fd_id",id);

                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // The token is read from shared preferences when the request is sent and goes
                    // out as "Bearer " followed by the stored value.
                    headers.put("Authorization", "Bearer " + SharedPref.getVal(TransactionDetailsActivity.this, SharedPref.Token));

                    return headers;
                }
            };

            RequestQueue queue = APIURLs.queue(this);
            // 50-second timeout with Volley's default retry count and backoff multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(stringRequest);
        } else {
            dialog.dismiss();
            Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Binds each FixedDepositModel from the activity's list into fixed_deposit_item_layout. The
     * item count follows the list's current size on each call.
     */
    public class FixedDepositAdapter extends RecyclerView.Adapter<FixedDepositAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(TransactionDetailsActivity.this).inflate(R.layout.fixed_deposit_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.bind(fixedDepositModelArrayList.get(position), position);
        }

        @Override
        public int getItemCount() {
            return fixedDepositModelArrayList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView txt_amount,txt_fdname, txt_fddate, txt_returndate, txt_interest, txt_withdraw;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                txt_amount = itemView.findViewById(R.id.txt_amount);
                txt_fdname = itemView.findViewById(R.id.txt_fdname);
                txt_fddate = itemView.findViewById(R.id.txt_fddate);
                txt_returndate = itemView.findViewById(R.id.txt_returndate);
                txt_interest = itemView.findViewById(R.id.txt_interest);
                txt_withdraw = itemView.findViewById(R.id.txt_withdraw);

            }

            /**
             * Amounts get the rupee sign as a prefix, so fd_amount "5000" shows as "₹ 5000". The
             * debit line is parsed as HTML so its font tag colours it: amount "120" gives the
             * debit_amount label followed by ₹120 in that red. txt_fddate and txt_returndate show
             * the date and debited_by values after their labels.
             */
            public void bind(FixedDepositModel model, int position) {

                txt_amount.setText("\u20B9 "+model.getFd_amount());
                txt_fdname.setText(getString(R.string.fd_name)+" "+model.getPack_name());
                String debited_amount = "<font color='#D54541'> "+ getString(R.string.debit_amount) +" \u20B9"+model.getAmount();
                txt_interest.setText(Html.fromHtml(debited_amount));
                txt_fddate.setText(getString(R.string.date) + " " + model.getDate());
                txt_returndate.setText(getString(R.string.debited_by) + " " + model.getDebited_by());

            }
        }
    }
}
