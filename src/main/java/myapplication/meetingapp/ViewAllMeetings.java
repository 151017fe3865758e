/*
 * Lists all meetings of the organisation whose id is stored locally. onCreate sets the toolbar
 * title and back button, stores the activity in static fields, then calls the static
 * getmeetingnames. That method GETs the organisation's meetings. Its Volley callback copies seven
 * string fields from each JSON object into a map and binds a MeetingListAdapter over the growing
 * list after each row. No item click listener is attached here.
 */
package myapplication.meetingapp;

import Common.Constants;
import Common.DataBase;

import adapter.MeetingListAdapter;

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

public class ViewAllMeetings extends AppCompatActivity {
    /**
     * Static so getmeetingnames and its callbacks can reach them. They are set in onCreate, after
     * the toolbar and before the request.
     */
    static Context context;
    static Activity activity;
    FrameLayout flBack;
    /**
     * The rows the adapter shows; each getmeetingnames call replaces it with a new empty list.
     */
    static LinkedList<HashMap<String, String>> Array_items_meetings;
    static ListView lvAllMeetings;
    TextView tvToolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all_meetings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        tvToolbarTitle = toolbar.findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText("All Meetings");
        flBack = toolbar.findViewById(R.id.flBack);
        flBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Must come before getmeetingnames, which reads these statics for the dialog, database,
        // queue and adapter.
        context=this;
        activity=this;
        lvAllMeetings = findViewById(R.id.lvAllMeetings);
        // Called only from onCreate, so the list is not reloaded when the screen resumes.
        getmeetingnames();
    }


    /**
     * Shows a non-cancelable progress dialog, builds the URL from the stored organisation id and
     * queues the GET; the dialog is closed on success or error.
     */
    public static void getmeetingnames() {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
        DataBase db = new DataBase(context);
        Array_items_meetings = new LinkedList<>();
        String url = Constants.mybaseurl + "MeetingDetails?id=" + db.getorgId();
        // The id is already in the URL, so the database can be closed before the request is sent.
        db.close();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("suggestedurl", "" + response);
                        try {
                            // A missing key or malformed JSON stops parsing at that row, and
                            // earlier rows stay shown. An empty array sets no adapter, so the list
                            // stays blank.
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
                                // Each field is read with getString, so a meeting without any one
                                // of these seven keys ends parsing at that row.
                                hm.put("MeetingDetailsId", jobj.getString("MeetingDetailsId"));
                                hm.put("MeetingTitle", jobj.getString("MeetingTitle"));
                                hm.put("Agenda", jobj.getString("Agenda"));
                                hm.put("MeetingDate", jobj.getString("MeetingDate"));
                                hm.put("MeetingTime", jobj.getString("MeetingTime"));
                                hm.put("OrganizationId", jobj.getString("OrganizationId"));
                                hm.put("Venue", jobj.getString("Venue"));

                                Array_items_meetings.add(hm);
                                if (dialog != null) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                                // A new adapter is set after every row, so it always covers the
                                // whole list built so far.
                                MeetingListAdapter adap = new MeetingListAdapter(activity, Array_items_meetings);
                                lvAllMeetings.setAdapter(adap);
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
        // 50000 ms initial timeout per attempt, with Volley's default retry count and backoff
        // multiplier; a new queue is created on every call below.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }



}
