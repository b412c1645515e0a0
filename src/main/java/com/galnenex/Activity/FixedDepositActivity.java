/*
 * Fetches the signed-in user's fixed deposits from the server and lists them, one card each, with
 * a withdraw link once a deposit's return month has come. onCreate wires the views, then
 * getFixedDepositList posts the stored username with a bearer token. On statusCode "1" the
 * response's list becomes models held in fixedDepositModelArrayList, and a fresh
 * FixedDepositAdapter is attached. The inner adapter and its holder read that activity field
 * directly, so the field must be filled before the adapter is set. Tapping a card's withdraw link
 * opens WithdrawRequestActivity with that deposit's id.
 */
package com.galnenex.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FixedDepositActivity extends AppCompatActivity
{
    /**
     * One dialog shared by the whole screen; it is created in init and must exist before
     * getFixedDepositList shows it.
     */
    ProgressDialog dialog;
    RecyclerView rec_list;
    TextView txt_nodata;

    /**
     * Rows the adapter binds. It starts empty, so a count of zero is safe before any response, and
     * it is replaced wholesale on each successful load.
     */
    ArrayList<FixedDepositModel> fixedDepositModelArrayList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fixed_deposit);
        // init has to run first because getFixedDepositList uses the dialog and the two views that
        // init looks up.
        init();
        getFixedDepositList();
    }


    private void init() {
        dialog = new ProgressDialog(this);
        rec_list = findViewById(R.id.rec_list);
        txt_nodata = findViewById(R.id.txt_nodata);
    }
    /**
     * Takes a View so it can serve as a click handler; it simply performs the normal back action.
     */
    public void back(View view)
    {
        onBackPressed();
    }
    /**
     * Loads the deposit list behind a non-cancelable dialog, which is dismissed on every outcome:
     * success, another status code, bad JSON, a Volley error or no network. Views change only on a
     * parsed response. statusCode "1" shows the list, any other code shows the no-data text, and a
     * JSONException leaves both views as they were.
     */
    private void getFixedDepositList() {
        dialog.setMessage(getString(R.string.loading));
        dialog.setCancelable(false);
        dialog.show();
        // Without a network no request is queued; the user gets a toast and the screen stays as
        // laid out.
        if (APIURLs.isNetwork(FixedDepositActivity.this)) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, APIURLs.user_package, new Response.Listener<String>() {
                @Override
                public void onResponse(String response)
                {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject resultObj = jsonObject.getJSONObject("result");
                        String resp_code = resultObj.getString("statusCode");
                        if (resp_code.equals("1")) {
                            // A new list replaces the old one instead of clearing it, and the
                            // adapter created below picks up the new rows. Each of the six keys
                            // must be present, or getString throws and the whole load falls to the
                            // JSONException branch.
                            fixedDepositModelArrayList = new ArrayList<>();
                            JSONArray arr = resultObj.getJSONArray("list");
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject object = arr.getJSONObject(i);
                                FixedDepositModel fixedDepositModel = new FixedDepositModel();
                                fixedDepositModel.setId(object.getString("id"));
                                fixedDepositModel.setFd_name(object.getString("fd_name"));
                                fixedDepositModel.setFd_amount(object.getString("fd_amount"));
                                fixedDepositModel.setInterest(object.getString("interest"));
                                fixedDepositModel.setAssign_date(object.getString("assign_date"));
                                fixedDepositModel.setReturn_date(object.getString("return_date"));
                                fixedDepositModelArrayList.add(fixedDepositModel);
                            }

                            dialog.dismiss();

                            rec_list.setVisibility(View.VISIBLE);
                            txt_nodata.setVisibility(View.GONE);

                            // A new adapter is made on each load, and because it reads the
                            // activity field it shows the list just built. An empty list still
                            // takes this branch and shows an empty recycler, not the no-data text.
                            rec_list.setAdapter(new FixedDepositAdapter());
                            rec_list.setLayoutManager(new LinearLayoutManager(FixedDepositActivity.this, RecyclerView.VERTICAL, false));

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
                    params.put("username", SharedPref.getVal(FixedDepositActivity.this, SharedPref.USERNAME));
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    // Bearer token from shared preferences, read when Volley asks for the request
                    // headers.
                    params.put("Authorization", "Bearer " + SharedPref.getVal(FixedDepositActivity.this, SharedPref.Token));
                    return params;
                }
            };

            // The app's shared queue. The 50000 ms timeout keeps Volley's default retry count and
            // backoff.
            RequestQueue queue = APIURLs.queue(FixedDepositActivity.this);
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(stringRequest);
        } else {
            dialog.dismiss();
            Toast.makeText(FixedDepositActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inner, non-static adapter, so it can read fixedDepositModelArrayList and call getString and
     * startActivity on the activity.
     */
    public class FixedDepositAdapter extends RecyclerView.Adapter<FixedDepositAdapter.ViewHolder>
    {

        @NonNull
        @Override
        public FixedDepositAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            // Inflated against the parent without attaching to it; RecyclerView adds the row
            // itself.
            View view = LayoutInflater.from(FixedDepositActivity.this).inflate(R.layout.fixed_deposit_item_layout, parent,false);
            return new ViewHolder(view);

        }

        @Override
        public void onBindViewHolder(@NonNull FixedDepositAdapter.ViewHolder holder, int position) {

            holder.bind(fixedDepositModelArrayList.get(position), position);


        }

        @Override
        public int getItemCount() {
            return fixedDepositModelArrayList.size();
        }



        /**
         * Holds one card's views, looked up once per inflated row and reused as rows are recycled.
         */
        public class ViewHolder extends  RecyclerView.ViewHolder
        {
            TextView  txt_amount,txt_fdname, txt_fddate, txt_returndate, txt_interest,txt_withdraw;
            ImageView img_lock;

            public ViewHolder(@NonNull View itemView)
            {
                super(itemView);
                txt_amount = itemView.findViewById(R.id.txt_amount);
                txt_fdname = itemView.findViewById(R.id.txt_fdname);
                txt_fddate = itemView.findViewById(R.id.txt_fddate);
                txt_returndate = itemView.findViewById(R.id.txt_returndate);
                txt_interest = itemView.findViewById(R.id.txt_interest);
                txt_withdraw = itemView.findViewById(R.id.txt_withdraw);
                img_lock = itemView.findViewById(R.id.img_lock);


            }
            /**
             * Fills one card. The return date is parsed with the pattern yyyy-MM, so only its year
             * and month are read and any day part that follows is ignored. The result is midnight
             * on the first of that month in the device's time zone, and the current time is
             * compared against it.
             */
            public void bind(FixedDepositModel model, int position)
            {

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                Date convertedDate = null;

                try {
                    convertedDate = sdf.parse(model.getReturn_date());


                    Date currentDate = Calendar.getInstance().getTime();
                    // Being at the same instant or later both count as reached and show the
                    // withdraw link; only an earlier current time keeps the lock showing.
                    if (currentDate.compareTo(convertedDate) == 0)
                    {
                        txt_withdraw.setVisibility(View.VISIBLE);
                        img_lock.setVisibility(View.GONE);
                    }
                    else if (currentDate.compareTo(convertedDate) == 1)
                    {
                        txt_withdraw.setVisibility(View.VISIBLE);
                        img_lock.setVisibility(View.GONE);
                    }
                    else if (currentDate.compareTo(convertedDate) == -1)
                    {
                        txt_withdraw.setVisibility(View.GONE);
                        img_lock.setVisibility(View.VISIBLE);

                    }




                } catch (ParseException e) {
                    // On an unparseable return date neither view's visibility is set, so the card
                    // keeps whatever the layout or a previously bound row left.
                    e.printStackTrace();
                }

                // The amount is shown exactly as received, after a rupee sign, with no number
                // formatting.
                txt_amount.setText("₹ "+model.getFd_amount());
                txt_fdname.setText(getString(R.string.fd_name)+" "+model.getFd_name());
                txt_interest.setText(getString(R.string.interest)+" "+model.getInterest());
                txt_fddate.setText(getString(R.string.assign_date)+" "+model.getAssign_date());
                txt_returndate.setText(getString(R.string.return_date)+" "+model.getReturn_date());

                // A new listener is set on each bind, so a click always carries the id of the
                // deposit now in this row, not one the recycled view showed before.
                txt_withdraw.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(FixedDepositActivity.this,WithdrawRequestActivity.class);
                        // The id is passed under the extra key "id"; the receiving screen must
                        // read that same key.
                        intent.putExtra("id",model.getId());
                        startActivity(intent);
                    }
                });

            }

        }

    }

}
