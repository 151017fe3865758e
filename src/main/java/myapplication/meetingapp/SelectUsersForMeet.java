/*
 * Lets the user pick employees or groups to notify about a meeting, and sends that choice to the
 * server. onCreate reads the meeting id from the intent, empties the two static selection lists,
 * and binds the views with both lists hidden. It then starts two separate GET requests that fill
 * the group list and the employee list. The Select button reveals one of the two lists, and each
 * send button joins its static list of ids into a comma-separated string held in a field, then
 * calls the send method that reads that field. When a reply element reports Success "1", a success
 * alert appears whose confirm button closes the screen.
 */
package myapplication.meetingapp;

import Common.Constants;
import Common.DataBase;
import Common.Helper;

import adapter.GroupListSelect;
import adapter.UserSelect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectUsersForMeet extends AppCompatActivity implements View.OnClickListener {

    ImageView ivUserBack;
    /**
     * Static tick arrays handed to the row adapters; each is replaced with a fresh all-false array
     * as rows are parsed, so its final length equals the row count of the last reply.
     */
    private static boolean[] itemChecked;
    private static boolean[] itemCheckedUser;
    /**
     * Rows for the group list and the employee list, rebuilt from scratch on each fetch.
     */
    LinkedList<HashMap<String, String>> Array_items;
    LinkedList<HashMap<String, String>> Array_items_users;
    TextView tvSelect, tvSendUser;
    RelativeLayout rlAllgroup, rlAllUsers;
    ListView lvAllGroup, lvAllUsers;
    LinearLayout llSelect;
    Context context;
    TextView tvSenddNotiGroup;
    Activity activity;
    /**
     * StrigItem and StrigItemUser carry the joined id strings from onClick to sendgroup and
     * sendusers, so each must be set before its send method runs.
     */
    String check, StrigItem, MeetingId, StrigItemUser;
    ScrollView svSelectUsers;


    /**
     * Public and static, so the row adapters can fill them. This class joins them into the query,
     * and clears them when the screen opens, with every row unticked, and after a send that the
     * server reports as successful.
     */
    public static ArrayList<String> checkedValue = new ArrayList<String>();
    public static ArrayList<String> checkedValueuser = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_users_for_meet);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        activity = this;
        context = this;
        MeetingId = getIntent().getStringExtra("MeetingId");
        // These lists are static and outlive any single instance of this screen, so without
        // clearing, ids ticked on an earlier visit would be sent again.
        checkedValue.clear();
        checkedValueuser.clear();
        init();
        // Clearing the disallow flag on both lists' parents on every touch lets those parents
        // intercept drags again, and returning false keeps the scroll view's normal handling.
        svSelectUsers.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lvAllGroup.getParent().requestDisallowInterceptTouchEvent(false);
                lvAllUsers.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });

        // Both requests run at once, each with its own progress dialog; their replies may arrive
        // in either order, since they fill separate lists.
        getgroupnames();
        getusernames();


    }


    private void init() {

        tvSelect = findViewById(R.id.tvSelect);
        tvSelect.setOnClickListener(this);
        rlAllgroup = findViewById(R.id.rlAllgroup);
        rlAllUsers = findViewById(R.id.rlAllUsers);
        lvAllGroup = findViewById(R.id.lvAllGroup);
        lvAllUsers = findViewById(R.id.lvAllUsers);
        llSelect = findViewById(R.id.llSelect);
        ivUserBack = findViewById(R.id.ivUserBack);
        svSelectUsers = findViewById(R.id.svSelectUsers);
        tvSenddNotiGroup = findViewById(R.id.tvSenddNotiGroup);
        tvSendUser = findViewById(R.id.tvSendUser);
        tvSendUser.setOnClickListener(this);
        tvSenddNotiGroup.setOnClickListener(this);
        ivUserBack.setOnClickListener(this);
        // Both lists start hidden, and only the chooser behind tvSelect reveals one.
        rlAllUsers.setVisibility(View.GONE);
        rlAllgroup.setVisibility(View.GONE);


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tvSelect:

                // The array order fixes the index passed to the dialog listener: 0 shows the
                // employee list and 1 shows the group list.
                final CharSequence[] options = {"Select By Users", "Select By Group"};

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Select Option");
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Log.e("value is", "" + which);
                        switch (which) {

                            case 0:
                                // Showing one list always hides the other; ticks made in the
                                // hidden list stay in its static list and are not cleared by
                                // switching.
                                rlAllUsers.setVisibility(View.VISIBLE);
                                rlAllgroup.setVisibility(View.GONE);
                                break;

                            case 1:
                                rlAllUsers.setVisibility(View.GONE);
                                rlAllgroup.setVisibility(View.VISIBLE);
                                break;
                        }

                    }
                });
                builder.show();

                break;

            case R.id.tvSenddNotiGroup:

                for (int i = 0; i < checkedValue.size(); i++) {
                    Log.e("groupid", i + "-" + checkedValue.get(i));
                }
                // Appends a comma after every id, so the selected ids 4 and 9 give "4,9,".
                StringBuilder PostItems = new StringBuilder();
                for (int i = 0; i < checkedValue.size(); i++) {
                    PostItems.append(checkedValue.get(i) + ",");
                }
                StrigItem = String.valueOf(PostItems);

                // Drops the last comma, so "4,9," becomes "4,9"; with nothing selected the string
                // is empty, has no comma to drop, and an empty groupId is sent.
                if (StrigItem.endsWith(",")) {
                    StrigItem = StrigItem.substring(0, StrigItem.length() - 1);
                    Log.e("StrigItem", StrigItem);
                }

                // Called only after StrigItem is rebuilt, because sendgroup reads the field rather
                // than taking a parameter.
                sendgroup();


                break;

            case R.id.ivUserBack:
                finish();
                break;

            case R.id.tvSendUser:

                for (int i = 0; i < checkedValueuser.size(); i++) {
                    Log.e("userid", i + "-" + checkedValueuser.get(i));
                }
                // Same join and trim as for groups, applied to the employee ids: a, b and c give
                // "a,b,c," and then "a,b,c".
                StringBuilder PostItemss = new StringBuilder();
                for (int i = 0; i < checkedValueuser.size(); i++) {
                    PostItemss.append(checkedValueuser.get(i) + ",");
                }
                StrigItemUser = String.valueOf(PostItemss);

                if (StrigItemUser.endsWith(",")) {
                    StrigItemUser = StrigItemUser.substring(0, StrigItemUser.length() - 1);
                    Log.e("StrigItemUser", StrigItemUser);
                }

                // Reads StrigItemUser, which was rebuilt just above.
                sendusers();

                break;
        }

    }

    /**
     * Sends the joined group ids for this meeting and reports the outcome. The reply is read as a
     * JSON array, and each element is checked for Success "1", which shows the success alert and
     * empties checkedValue. Any other value only closes the progress dialog, so no message appears
     * and the selection is kept.
     */
    private void sendgroup() {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
        String url = null;
        try {
            // The ids go into the query exactly as joined, after the meeting id from the intent;
            // this endpoint uses Constants.baseurl, while the list fetches use
            // Constants.mybaseurl.
            url = Constants.baseurl + "MeetingDetailsMain/MeetingEmpGroupDetails?MeetingId=" + MeetingId + "&groupId=" + StrigItem;
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("loginurl", "" + response);
                        try {
                            JSONObject jobj;
                            JSONArray jarr = new JSONArray(response);
                            for (int i = 0; i < jarr.length(); i++) {
                                jobj = jarr.getJSONObject(i);
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                // optString returns an empty string when Success is absent, so a
                                // missing key counts as not successful instead of throwing.
                                if (jobj.optString("Success").equals("1")) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }

                                    // The alert's confirm button closes this activity, so after a
                                    // successful send the user returns to the previous screen.
                                    new SweetAlertDialog(SelectUsersForMeet.this.context, SweetAlertDialog.SUCCESS_TYPE)
                                            .setTitleText("Alert...")
                                            .setContentText("Notifications sent successfully!!")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    finish();
                                                }
                                            })
                                            .show();

                                    // Cleared right after the alert is shown, so the static list
                                    // does not carry these ids into a later send or visit.
                                    checkedValue.clear();


                                } else {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }

                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }

                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        // This final dismissal covers an empty array and a parse failure; the
                        // isShowing check makes repeated calls do nothing once the dialog is
                        // closed.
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

        ) {

        };
        // The first attempt waits up to 50000 ms; with Volley's default single retry and backoff
        // multiplier of 1, the retry waits up to 100000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new request queue is created for every send.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);

    }

    /**
     * Works like sendgroup for individual employees, with the same reply handling and alert, but
     * it sends StrigItemUser as employeeId and empties checkedValueuser on success.
     */
    private void sendusers() {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
        String url = null;
        try {
            url = Constants.baseurl + "MeetingDetailsMain/MeetingEmployeeDetails?MeetingId=" + MeetingId + "&employeeId=" + StrigItemUser;
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("loginurl", "" + response);
                        try {
                            JSONObject jobj;
                            JSONArray jarr = new JSONArray(response);
                            for (int i = 0; i < jarr.length(); i++) {
                                jobj = jarr.getJSONObject(i);
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                if (jobj.optString("Success").equals("1")) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }

                                    new SweetAlertDialog(SelectUsersForMeet.this.context, SweetAlertDialog.SUCCESS_TYPE)
                                            .setTitleText("Alert...")
                                            .setContentText("Notifications sent successfully!!")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    finish();
                                                }
                                            })
                                            .show();

                                    checkedValueuser.clear();


                                } else {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }

                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }

                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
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

        ) {

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);

    }

    /**
     * Loads the organisation's groups into the group list. The organisation id comes from the
     * local DataBase helper, and each element of the JSON array reply becomes a row with four
     * string fields, after which the adapter is rebuilt with a new tick array. A row missing any
     * of the four keys throws JSONException and ends the loop, leaving the rows set by earlier
     * iterations on screen.
     */
    public void getgroupnames() {

        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();

        DataBase db = new DataBase(context);
        Array_items = new LinkedList<HashMap<String, String>>();
        String url = Constants.mybaseurl + "DepartmentDetails/get?id=" + db.getorgId();

        // Closed once the id is in the URL; the response handler does not touch the database.
        db.close();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("suggestedurl", "" + response);
                        try {
                            HashMap<String, String> hm;
                            JSONObject jobj;
                            JSONArray jarr = new JSONArray(response);
                            for (int i = 0; i < jarr.length(); i++) {
                                jobj = jarr.getJSONObject(i);
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                hm = new HashMap<String, String>();

                                hm.put("DepartmentId", jobj.getString("DepartmentId"));
                                hm.put("Name", jobj.getString("Name"));
                                hm.put("OrganizationId", jobj.getString("OrganizationId"));
                                // getString turns a value that is not a string into its JSON text,
                                // so whatever this field holds is kept as text in the row.
                                hm.put("DepartmentDetailsModelList", jobj.getString("DepartmentDetailsModelList"));

                                Array_items.add(hm);

                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }

                                // A new all-false array is made for each row, sized to the rows so
                                // far; after a five-row reply the last adapter holds an array of
                                // length 5.
                                itemChecked = new boolean[Array_items.size()];
                                // The adapter is recreated on every row over the same growing
                                // list, so once the loop ends it covers all rows.
                                GroupListSelect adap = new GroupListSelect(activity, Array_items, itemChecked);
                                lvAllGroup.setAdapter(adap);
                                Helper.getListViewSize(lvAllGroup);

                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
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
        ) {

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);

    }


    /**
     * Same flow as getgroupnames, but for employees: each element must carry EmployeeIdStr, Name
     * and Email, and the list is rebound through a UserSelect adapter with a fresh itemCheckedUser
     * array after every row.
     */
    private void getusernames() {

        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();

        DataBase db = new DataBase(context);
        Array_items_users = new LinkedList<HashMap<String, String>>();
        // Same organisation id and base URL as the group fetch, with the employee endpoint
        // instead.
        String url = Constants.mybaseurl + "EmployeeAPI/get?id=" + db.getorgId();

        db.close();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("suggestedurl", "" + response);
                        try {
                            HashMap<String, String> hm;
                            JSONObject jobj;
                            JSONArray jarr = new JSONArray(response);
                            for (int i = 0; i < jarr.length(); i++) {
                                jobj = jarr.getJSONObject(i);
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                hm = new HashMap<String, String>();

                                hm.put("EmployeeIdStr", jobj.getString("EmployeeIdStr"));
                                hm.put("Name", jobj.getString("Name"));
                                hm.put("Email", jobj.getString("Email"));

                                Array_items_users.add(hm);

                                // Allocated after the add, so its length matches the row count at
                                // this point: 1 after the first row and 3 after the third.
                                itemCheckedUser = new boolean[Array_items_users.size()];
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                UserSelect adap = new UserSelect(activity, Array_items_users, itemCheckedUser);
                                lvAllUsers.setAdapter(adap);
                                Helper.getListViewSize(lvAllUsers);


                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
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
        ) {

        };
        // Same timeouts as the other requests: 50000 ms, then up to 100000 ms on the single
        // default retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);

    }
}
