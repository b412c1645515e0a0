package com.galnenex.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The server's addresses, all under one base URL, the network check made before each request,
 * and the queue that sends them.
 */
public class APIURLs {
    /**
     * The stand-in server of stubs/ on this machine.
     */
    public static final String BASE_URL = "http://localhost:8089/api/";

    /**
     * Each of these is a compile-time constant built from BASE_URL. Classes that use them get the
     * value inlined, so after changing BASE_URL every such class must be recompiled.
     */
    public static final String ADD_FEEDBACK_URL = BASE_URL + "add_feedback";
    public static final String user_package = BASE_URL + "user_package";
    public static final String CHECKBALANCE_URL = BASE_URL + "check_balance";
    public static final String HISTORY_URL = BASE_URL + "history";
    public static final String card_details = BASE_URL + "card_details";
    public static final String WITHDRAW_REQUEST_URL = BASE_URL + "withdraw_request";
    public static final String WITHDRAW_SIGNATURE_UPLOAD_URL = BASE_URL + "withdraw_signature_upload";
    public static final String interest_withdraw_details = BASE_URL + "interest_withdraw_details";

    /**
     * Not synchronized: the null check assumes every caller is on one thread, as the activities'
     * main-thread calls are.
     */
    private static RequestQueue queue;

    /**
     * The app's one request queue, started on first use, so its dispatcher threads serve every
     * screen instead of each request starting its own.
     */
    public static RequestQueue queue(Context context) {
        if (queue == null) {
            // The application context keeps the long-lived queue from holding the first calling
            // activity alive.
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    public static boolean isNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gives null when there is no active network, so the check is false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
