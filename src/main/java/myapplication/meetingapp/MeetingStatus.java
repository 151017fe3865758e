/*
 * Shows how each invited employee answered one meeting, fetched from the server and listed on
 * screen. onCreate binds the toolbar and views, reads the meeting id from the launching intent,
 * then calls getmeetstatus, which sends a single GET request through Volley. The reply is a JSON
 * array. Each element becomes a map of five string fields that is appended to the list behind a
 * MeetingListItemAdapter, and the attendee count from the last element is shown above the list. A
 * progress dialog that cannot be cancelled covers the screen until the reply or an error arrives.
 */
package myapplication.meetingapp;

import Common.Constants;
import Common.Helper;

import adapter.MeetingListItemAdapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;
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

public class MeetingStatus extends AppCompatActivity {
    ListView lvDetails;
    LinkedList<HashMap<String, String>> Array_items_meetings;
    /**
     * MeetingDetailsId is read once in onCreate and sent as the MeetingId query value;
     * TotalAttendee ends up holding the value from the last parsed row.
     */
    String MeetingDetailsId, TotalAttendee;
    Context context;
    Activity activity;
    FrameLayout flBack;
    TextView tvToolbarTitle;
    TextView tvUsers;
    ScrollView svStatus;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_status);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        context = this;
        activity = this;
        // Read before getmeetstatus runs, because the request URL is built from it; if the extra
        // is absent the value is null and string concatenation puts the text "null" into the URL.
        MeetingDetailsId = getIntent().getStringExtra("MeetingDetailsId");
        flBack = toolbar.findViewById(R.id.flBack);
        tvToolbarTitle = toolbar.findViewById(R.id.tvToolbarTitle);
        flBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvToolbarTitle.setText("Meeting Status");
        lvDetails = findViewById(R.id.lvDetails);
        tvUsers = findViewById(R.id.tvUsers);
        svStatus = findViewById(R.id.svStatus);
        // Clearing the disallow flag on the list's parent on every touch lets that parent
        // intercept drags again, and returning false leaves the scroll view's own handling in
        // place.
        svStatus.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lvDetails.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });


        // Called last, after every view the response handler writes to has been found.
        getmeetstatus();
    }

    public void getmeetstatus(){
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
        // A fresh list on each call, so calling getmeetstatus again does not append to rows from
        // an earlier reply.
        Array_items_meetings = new LinkedList<HashMap<String, String>>();
        String url = Constants.baseurl + "MeetingDetailsMain/GetMeetingDetailsForAdmin?MeetingId=" + MeetingDetailsId;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("suggestedurl", "" + response);
                        try {
                            HashMap<String, String> hm;
                            JSONObject jobj;
                            // Volley delivers this callback on the main thread, so views are
                            // updated here directly. A body that is not an array, or a row missing
                            // any of the five keys, throws JSONException and ends the loop; rows
                            // added before that stay listed and the count label is left unchanged.
                            JSONArray jarr = new JSONArray(response);
                            for (int i = 0; i < jarr.length(); i++) {
                                jobj = jarr.getJSONObject(i);
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                hm = new HashMap<String, String>();
                                hm.put("EmployeeName", jobj.getString("EmployeeName"));
                                hm.put("YesNoStatus", jobj.getString("YesNoStatus"));
                                hm.put("FeedBack", jobj.getString("FeedBack"));
                                hm.put("Remarks", jobj.getString("Remarks"));
                                 hm.put("TotalAttendee", jobj.getString("TotalAttendee"));
                                TotalAttendee=jobj.getString("TotalAttendee");
                                Array_items_meetings.add(hm);
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                // The adapter is rebuilt and set on every iteration over the same
                                // growing list, so once the loop ends the list view shows every
                                // parsed row; for a three-row reply it is set three times.
                                MeetingListItemAdapter adap = new MeetingListItemAdapter(activity, Array_items_meetings);
                                Helper.getListViewSize(lvDetails);
                                lvDetails.setAdapter(adap);
                                }
                                // Runs after the loop, so the label shows the TotalAttendee of the
                                // last row; with an empty array no row has set the field and it is
                                // still null here.
                                tvUsers.setText(TotalAttendee);

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        // Each dismissal checks isShowing, so the repeated calls do nothing once
                        // the dialog is closed; this last one also covers an empty array or a
                        // parse failure.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Url", "" + error.toString());
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                    }
                }
        )
        {

        };
        // The first attempt waits up to 50000 ms; with Volley's default of one retry and a backoff
        // multiplier of 1, the retry waits up to 50000 + 50000 × 1 = 100000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new request queue is created on each call rather than shared.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }
}
