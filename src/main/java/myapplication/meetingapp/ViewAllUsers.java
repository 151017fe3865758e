/*
 * Shows the organization's employees in a list. onCreate sets up the toolbar, whose back control
 * finishes the screen, and then calls the static getusernames. getusernames reads the organization
 * id from DataBase, sends a GET to EmployeeAPI with Volley and binds each employee's id, name and
 * email to a new UserListAdapter. The context, activity, list view and rows are static so
 * getusernames can run without an instance, which means onCreate must have set them first.
 */
package myapplication.meetingapp;

import Common.Constants;
import Common.DataBase;

import adapter.UserListAdapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the users of the organization stored in the local database.
 */
public class ViewAllUsers extends AppCompatActivity {

    /**
     * Static so that UserListAdapter can reload the list through the static getusernames.
     */
    static Context context;
    /**
     * Handed to each new UserListAdapter, so it is the activity of the latest onCreate.
     */
    static Activity activity;
    static ListView lvAllUsers;
    /**
     * Replaced with a new list on every getusernames call, so an adapter built by an earlier call
     * keeps the older list.
     */
    static LinkedList<HashMap<String, String>> Array_items;
    FrameLayout flBack;
    TextView tvToolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all_users);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Set before getusernames runs, because it uses this context for the dialog, the DataBase
        // and the request queue.
        context = this;
        activity = this;
        flBack = toolbar.findViewById(R.id.flBack);
        tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText("Users");
        flBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lvAllUsers = findViewById(R.id.lvAllUsers);
        // Has to come after lvAllUsers is found, since the response handler binds the adapter to
        // it.
        getusernames();
    }

    /**
     * Fetches the users behind a non-cancelable progress dialog and binds them to a new adapter.
     */
    public static void getusernames() {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
        DataBase db = new DataBase(context);
        // A fresh list on each reload keeps rows from an earlier load from appearing twice.
        Array_items = new LinkedList<>();
        // The organization id comes from the local login, so with the stored id "1" the URL ends
        // in "EmployeeAPI/get?id=1".
        String url = Constants.mybaseurl + "EmployeeAPI/get?id=" + db.getorgId();
        db.close();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("userlisturl", "" + response);
                        try {
                            // Expects a JSON array of objects that each carry all three keys; a
                            // missing key throws and skips the rest of the rows.
                            JSONArray jarr = new JSONArray(response);
                            for (int i = 0; i < jarr.length(); i++) {
                                JSONObject jobj = jarr.getJSONObject(i);
                                HashMap<String, String> hm = new HashMap<>();
                                hm.put("EmployeeIdStr", jobj.getString("EmployeeIdStr"));
                                hm.put("Name", jobj.getString("Name"));
                                hm.put("Email", jobj.getString("Email"));
                                Array_items.add(hm);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // An adapter is built even for an empty list, so a reload with no users
                        // clears the list.
                        UserListAdapter adap = new UserListAdapter(activity, Array_items);
                        lvAllUsers.setAdapter(adap);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the dialog is closed, and the list keeps whatever
                // adapter it had.
                Log.e("Url", "" + error.toString());
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }) {
        };
        // Each attempt waits up to 50000 ms, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new queue is created on every call rather than shared.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }
}
