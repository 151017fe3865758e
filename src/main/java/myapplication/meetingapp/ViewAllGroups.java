/*
 * Lists the departments of the organisation whose id is stored locally. onCreate sets the toolbar
 * title and back button, stores the activity in static fields, then calls the static
 * getgroupnames. That method GETs the department list for the organisation id read from the
 * DataBase. Its Volley callback turns each JSON object into a map of four string fields and binds
 * a GroupListAdapter over the growing list after each row.
 */
package myapplication.meetingapp;

import Common.Constants;
import Common.DataBase;

import adapter.GroupListAdapter;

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

public class ViewAllGroups extends AppCompatActivity {

    /**
     * Static so getgroupnames and its callbacks can reach them; they are set in onCreate before
     * the request starts.
     */
    static Context context;
    static Activity activity;
    static ListView lvAllGroups;
    /**
     * The rows the adapter shows; each getgroupnames call replaces it with a new empty list.
     */
    static LinkedList<HashMap<String, String>> Array_items;
    FrameLayout flBack;
    TextView tvToolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all_groups);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        context = this;
        activity = this;
        flBack = toolbar.findViewById(R.id.flBack);
        tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText("Departments");
        flBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lvAllGroups = findViewById(R.id.lvAllGroups);
        // Called only from onCreate, so the list is not reloaded when the screen resumes.
        getgroupnames();
    }

    /**
     * Shows a non-cancelable progress dialog, queues a GET with a 50000 ms initial timeout and
     * Volley's default retries, and closes the dialog on success or error.
     */
    public static void getgroupnames() {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
        DataBase db = new DataBase(context);
        Array_items = new LinkedList<>();
        String url = Constants.mybaseurl + "DepartmentDetails/get?id=" + db.getorgId();
        // The organisation id is already in the URL, so the database can be closed before the
        // request is sent.
        db.close();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("suggestedurl", "" + response);
                        try {
                            // A missing key or malformed JSON stops parsing at that row, and rows
                            // before it stay shown. With an empty array no adapter is set and the
                            // list stays blank.
                            JSONArray jarr = new JSONArray(response);
                            for (int i = 0; i < jarr.length(); i++) {
                                JSONObject jobj = jarr.getJSONObject(i);
                                // The dialog closes once the first row is reached; the isShowing
                                // checks skip repeat dismissals, and the check after the loop
                                // covers an empty array.
                                if (dialog != null) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                                HashMap<String, String> hm = new HashMap<>();
                                hm.put("DepartmentId", jobj.getString("DepartmentId"));
                                hm.put("Name", jobj.getString("Name"));
                                hm.put("OrganizationId", jobj.getString("OrganizationId"));
                                // The nested field is kept as a string and not parsed here.
                                hm.put("DepartmentDetailsModelList", jobj.getString("DepartmentDetailsModelList"));
                                Array_items.add(hm);
                                if (dialog != null) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                                // A new adapter is set after every row, so it always covers the
                                // whole list built so far.
                                GroupListAdapter adap = new GroupListAdapter(activity, Array_items);
                                lvAllGroups.setAdapter(adap);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the failure is only logged and the dialog closed; the ListView is left
                // as it was.
                Log.e("Url", "" + error.toString());
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        }) {
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new request queue is created on every call.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }
}
