/*
 * Shows the signed-in employee's meetings in two lists, upcoming and past, and lets them open a
 * meeting's detail screen or log out. onCreate stores the activity in static fields, binds views
 * in init and then calls the static getmeetingnames. That method reads the organisation and
 * employee ids from the local DataBase and GETs the meeting list. Its Volley callback sorts each
 * row by comparing the meeting's date and time with the current time, builds one adapter per list
 * and attaches item clicks that copy the row's fields into an Intent. getmeetingnames runs again
 * on every onResume, so both lists reload whenever the screen comes back to the front.
 */
package myapplication.meetingapp;

import Common.Constants;
import Common.DataBase;

import adapter.MeetingListUser;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserLandingActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView ivuserBack;
    TextView tvLogout;
    ScrollView svUser;
    /**
     * Static so the static getmeetingnames and its callbacks can reach them; they hold the views
     * of the most recently created instance.
     */
    static ListView lvupcomingevents, lvpastevents;
    /**
     * Set in onCreate before any request. getmeetingnames uses context for the dialog, database,
     * queue and startActivity, and activity as the host for the adapters and Intents.
     */
    static Context context;
    static Activity activity;
    /**
     * Each row is a map of the ten fields copied from one JSON object. Each adapter is given the
     * same list object, so a clicked position indexes straight into it.
     */
    static LinkedList<HashMap<String, String>> Array_userupcoming_events;
    static LinkedList<HashMap<String, String>> Array_userpast_events;

    LinearLayout llUpcomingEvents, llPastEvents;
    FrameLayout flUpEvents, flPastEvents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_landing);
        // Must come before getmeetingnames, which reads these statics to build the progress dialog
        // and the request queue.
        context = this;
        activity = this;
        // Views are bound before the request so that the response callback finds both ListViews
        // set.
        init();
        // onResume follows onCreate, so a fresh start sends two requests, and each call replaces
        // both static lists.
        getmeetingnames();
    }

    @Override
    protected void onResume() {
        // Reloads the lists each time the screen returns, for example after the detail screen
        // closes; an exception while starting the request is logged and the resume still goes on.
        try {
            getmeetingnames();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    private void init() {
        llUpcomingEvents=findViewById(R.id.llUpcomingEvents);
        llPastEvents=findViewById(R.id.llPastEvents);
        flUpEvents=findViewById(R.id.flUpEvents);
        flPastEvents=findViewById(R.id.flPastEvents);
        ivuserBack = findViewById(R.id.ivuserBack);
        lvupcomingevents = findViewById(R.id.lvupcomingevents);
        lvpastevents = findViewById(R.id.lvpastevents);
        tvLogout = findViewById(R.id.tvLogout);
        // All four clickable views share the onClick below, which dispatches on the view id.
        tvLogout.setOnClickListener(this);
        ivuserBack.setOnClickListener(this);
        llUpcomingEvents.setOnClickListener(this);
        llPastEvents.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivuserBack:
                finish();
                break;
            case R.id.tvLogout:
                // Logout happens only after the user confirms; Cancel closes the dialog and does
                // nothing else.
                new AlertDialog.Builder(context)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Exit")
                        .setMessage("Are you sure you want to logout?")
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // Overwrites the stored user id, user type and organisation id
                                // with "-1", then opens the login screen and finishes this one so
                                // it leaves the back stack.
                                DataBase db = new DataBase(context);
                                db.insertuId("-1");
                                db.insertUserType("-1");
                                db.insertorgId("-1");
                                Intent i = new Intent(UserLandingActivity.this, LoginActivity.class);
                                startActivity(i);
                                finish();

                            }
                        }).show();
                break;
            case R.id.llUpcomingEvents:
                // Tab switch: the chosen tab gets a white background and the other gets the border
                // drawable, and only the matching FrameLayout is shown; GONE also frees the hidden
                // list's space.
                llUpcomingEvents.setBackgroundColor(getResources().getColor(R.color.white));
                llPastEvents.setBackgroundResource(R.drawable.border);
                flUpEvents.setVisibility(View.VISIBLE);
                flPastEvents.setVisibility(View.GONE);
                break;
            case R.id.llPastEvents:
                llPastEvents.setBackgroundColor(getResources().getColor(R.color.white));
                llUpcomingEvents.setBackgroundResource(R.drawable.border);
                flUpEvents.setVisibility(View.GONE);
                flPastEvents.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Loads the employee's meetings and fills both lists. It shows a non-cancelable progress
     * dialog, builds the GET URL from the stored ids and queues the request; the dialog is closed
     * in the success path and in the error listener. It reads the static context, so it must not
     * run before onCreate has set it.
     */
    public static void getmeetingnames() {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
        DataBase db = new DataBase(context);
        // Fresh lists on every call. The callbacks read the static fields when they run, so a
        // response fills whichever lists the latest call created.
        Array_userupcoming_events = new LinkedList<>();
        Array_userpast_events = new LinkedList<>();
        String url = Constants.baseurl + "MeetingDetailsMain/GetMeetingListForEmp?OrganizationId="
                + db.getorgId() + "&EmployeeId=" + db.getuId();
        // The ids are already copied into the URL, so the database can be closed before the
        // request goes out.
        db.close();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("meetingempurl", "" + response);
                        // Both lists are emptied before parsing, so a response replaces what the
                        // lists held instead of adding to it.
                        if (!Array_userpast_events.equals(null)) {
                            Array_userpast_events.clear();
                        }
                        if (!Array_userupcoming_events.equals(null)) {
                            Array_userupcoming_events.clear();
                        }
                        // A missing key or malformed JSON throws out of the loop. Rows already
                        // sorted are kept, later rows are dropped, and the adapters after the
                        // catch are still set.
                        try {
                            JSONArray jarr = new JSONArray(response);
                            for (int i = 0; i < jarr.length(); i++) {
                                JSONObject jobj = jarr.getJSONObject(i);
                                // Closes the dialog as soon as the first row is reached. The
                                // isShowing checks skip repeat dismissals, and the check after the
                                // loop covers an empty array.
                                if (dialog != null) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                                HashMap<String, String> hm = new HashMap<>();

                                // The key keeps the server's field name, and the click listeners
                                // below read it and pass it on under that same name.
                                hm.put("MeetiingDetailsId", jobj.getString("MeetiingDetailsId"));
                                hm.put("MeetingTitle", jobj.getString("MeetingTitle"));
                                hm.put("Agenda", jobj.getString("Agenda"));
                                hm.put("MeetingDate", jobj.getString("MeetingDate"));
                                hm.put("MeetingTime", jobj.getString("MeetingTime"));
                                hm.put("OrganizationId", jobj.getString("OrganizationId"));
                                hm.put("Venue", jobj.getString("Venue"));
                                hm.put("Remarks", jobj.getString("Remarks"));
                                hm.put("FeedBack", jobj.getString("FeedBack"));
                                hm.put("YesNoStatus", jobj.getString("YesNoStatus"));

                                // here comapring current date and given date.
                                String comingdate = jobj.getString("MeetingDate");
                                // Dates are read as month/day/year with the meeting's hour and
                                // minute, in the device's default time zone.
                                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy H:mm");
                                // Stays null when parsing fails, which sends the row to the
                                // upcoming list.
                                Date strDate = null;
                                try {
                                    // Date and time are joined with one space. A time of "14:05"
                                    // reads as hour 14, minute 5, and "H" also takes a
                                    // single-digit hour such as "9:30".
                                    strDate = sdf.parse(comingdate + " " + jobj.getString("MeetingTime"));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // A meeting counts as past from its start time on. One whose date
                                // and time can't be read stays in the upcoming list.
                                if (strDate != null && System.currentTimeMillis() > strDate.getTime()) {
                                    Log.e("outdate", "outdate");
                                    Array_userpast_events.add(hm);
                                } else if (strDate == null || System.currentTimeMillis() <= strDate.getTime()) {
                                    // Reached when the time can't be read or hasn't passed yet. At
                                    // exactly the start millisecond the row still counts as
                                    // upcoming, because the check above needs a strictly later
                                    // current time.
                                    Log.e("validdate", "validate");
                                    Array_userupcoming_events.add(hm);
                                }

                                if (dialog != null) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                        // Adapters are built after the loop over the same list objects, so an
                        // empty or partly parsed response still gives each ListView an adapter,
                        // which may be empty.
                        MeetingListUser adap = new MeetingListUser(activity, Array_userpast_events);
                        lvpastevents.setAdapter(adap);
                        MeetingListUser adapp = new MeetingListUser(activity, Array_userupcoming_events);
                        lvupcomingevents.setAdapter(adapp);
                        // Click listeners are attached again on each response. The position
                        // indexes the static list that the adapter shows.
                        lvpastevents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Passes all ten stored fields as String extras under their map
                                // keys for the detail screen.
                                Intent i = new Intent(activity, Activity_MeetingDetail_Users.class);
                                i.putExtra("MeetiingDetailsId", Array_userpast_events.get(position).get("MeetiingDetailsId"));
                                i.putExtra("MeetingTitle", Array_userpast_events.get(position).get("MeetingTitle"));
                                i.putExtra("Agenda", Array_userpast_events.get(position).get("Agenda"));
                                i.putExtra("MeetingDate", Array_userpast_events.get(position).get("MeetingDate"));
                                i.putExtra("MeetingTime", Array_userpast_events.get(position).get("MeetingTime"));
                                i.putExtra("OrganizationId", Array_userpast_events.get(position).get("OrganizationId"));
                                i.putExtra("Venue", Array_userpast_events.get(position).get("Venue"));
                                i.putExtra("Remarks", Array_userpast_events.get(position).get("Remarks"));
                                i.putExtra("YesNoStatus", Array_userpast_events.get(position).get("YesNoStatus"));
                                i.putExtra("FeedBack", Array_userpast_events.get(position).get("FeedBack"));
                                context.startActivity(i);
                            }
                        });

                        lvupcomingevents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent i = new Intent(activity, Activity_MeetingDetail_Users.class);
                                i.putExtra("MeetiingDetailsId", Array_userupcoming_events.get(position).get("MeetiingDetailsId"));
                                i.putExtra("MeetingTitle", Array_userupcoming_events.get(position).get("MeetingTitle"));
                                i.putExtra("Agenda", Array_userupcoming_events.get(position).get("Agenda"));
                                i.putExtra("MeetingDate", Array_userupcoming_events.get(position).get("MeetingDate"));
                                i.putExtra("MeetingTime", Array_userupcoming_events.get(position).get("MeetingTime"));
                                i.putExtra("OrganizationId", Array_userupcoming_events.get(position).get("OrganizationId"));
                                i.putExtra("Venue", Array_userupcoming_events.get(position).get("Venue"));
                                i.putExtra("Remarks", Array_userupcoming_events.get(position).get("Remarks"));
                                i.putExtra("YesNoStatus", Array_userupcoming_events.get(position).get("YesNoStatus"));
                                i.putExtra("FeedBack", Array_userupcoming_events.get(position).get("FeedBack"));
                                context.startActivity(i);
                            }
                        });

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the failure is only logged and the dialog closed;
                // no adapter or listener is set.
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
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new request queue is created on every call.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }
}
