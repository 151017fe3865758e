/*
 * Lets an admin choose, for one meeting, either groups or individual users, and sends the chosen
 * ids to the server as a comma-joined list. onCreate reads MeetingId from the intent, resets both
 * selection lists, and starts two independent GET requests: one loads departments for the
 * organization stored in the local DataBase, the other loads employees for this meeting. Each
 * response fills a LinkedList of string maps that backs its ListView adapter. Tapping a send
 * button joins the matching selection list into StrigItem or StrigItemUser, then sendgroup or
 * sendusers puts that string into a query parameter; on success an alert is shown and confirming
 * it finishes the activity.
 */
package myapplication.meetingapp;

import Common.Constants;
import Common.DataBase;
import Common.Helper;

import adapter.GroupListSelect;
import adapter.UserSelectEdit;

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

public class SelectUsersForMeetEdit extends AppCompatActivity implements View.OnClickListener {
    TextView tvSelect,tvSenddNotiGroup,tvSendUser;
    RelativeLayout rlAllgroup,rlAllUsers;
    ListView lvAllGroup,lvAllUsers;
    LinearLayout llSelect;
    ImageView ivUserBack;
    Context context;
    LinkedList<HashMap<String, String>> Array_items;
    LinkedList<HashMap<String, String>> Array_items_users;
    /**
     * Tick state for the group rows, handed to GroupListSelect; it is replaced by a new all-false
     * array each time a department row is parsed, so it ends with one slot per loaded group.
     */
    private static boolean[] itemChecked;
    /**
     * Tick state for the user rows, handed to UserSelectEdit; it is reallocated all-false per
     * parsed employee, so its final length equals the number of employees returned.
     */
    private static boolean[] itemCheckedUserEdit;
    /**
     * The list that GroupListSelect fills, SelectUsersForMeet.checkedValue, under this screen's
     * name. Emptied in onCreate, where every group row starts unticked, and after a successful
     * group send.
     */
    public static ArrayList<String> checkedValue = SelectUsersForMeet.checkedValue;
    /**
     * Employee ids to send for this meeting; a new empty list is made in onCreate, it is read by
     * the tvSendUser click, and it is emptied after a successful user send.
     */
    public static ArrayList<String> checkedValueuseredit;
    Activity activity;
    ScrollView svSelectUsers;
    /**
     * StrigItem and StrigItemUser hold the comma-joined ids built in onClick, and must be set
     * there before sendgroup or sendusers reads them; MeetingId comes from the intent and goes
     * into every meeting URL.
     */
    String StrigItem,StrigItemUser,MeetingId,check;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_users_for_meet);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        activity=this;
        context=this;
        // If the extra is absent MeetingId is null, and string concatenation then puts the text
        // "null" into the URLs.
        MeetingId=getIntent().getStringExtra("MeetingId");
        init();
        // Both selections start empty each time this screen is created.
        checkedValue.clear();
        checkedValueuseredit=new ArrayList<String>();
        // Returning false leaves the scroll itself to the ScrollView; the two calls let the lists'
        // parents intercept touch events again.
        svSelectUsers.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                lvAllGroup.getParent().requestDisallowInterceptTouchEvent(false);
                lvAllUsers.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });
        // The two loads run at once, each with its own non-cancelable progress dialog, and may
        // complete in either order.
        getgroupnames();
       getusernames();
    }

    private void init() {
        tvSelect=findViewById(R.id.tvSelect);
        tvSelect.setOnClickListener(this);
        rlAllgroup=findViewById(R.id.rlAllgroup);
        rlAllUsers=findViewById(R.id.rlAllUsers);
        lvAllGroup=findViewById(R.id.lvAllGroup);
        lvAllUsers=findViewById(R.id.lvAllUsers);
        llSelect=findViewById(R.id.llSelect);
        ivUserBack=findViewById(R.id.ivUserBack);
        svSelectUsers=findViewById(R.id.svSelectUsers);
        tvSenddNotiGroup=findViewById(R.id.tvSenddNotiGroup);
        tvSendUser=findViewById(R.id.tvSendUser);
        tvSendUser.setOnClickListener(this);
        tvSenddNotiGroup.setOnClickListener(this);
        ivUserBack.setOnClickListener(this);
        // Both panels stay hidden until an option is chosen from the tvSelect dialog.
        rlAllUsers.setVisibility(View.GONE);
        rlAllgroup.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ivUserBack:
                finish();
                break;
            case R.id.tvSelect:
                // The index passed to the item listener follows this array: 0 shows only the user
                // list, 1 shows only the group list.
                final CharSequence[] options = {"Select By Users", "Select By Group"};
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Select Option");
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.e("value is",""+which);

                        switch (which) {
                            case 0:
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
                for (int i=0;i<checkedValue.size();i++)
                {
                    Log.e("groupid",i+"-"+checkedValue.get(i));
                }
                // Joins ids with a trailing comma, then strips it: ["3","7"] becomes "3,7," and
                // then "3,7". With no ticked groups the string stays "" and sendgroup still runs
                // with an empty groupId.
                StringBuilder PostItems = new StringBuilder();
                for (int i = 0; i < checkedValue.size(); i++)
                {
                    PostItems.append(checkedValue.get(i)+",");
                }
                StrigItem = String.valueOf(PostItems);
                if (StrigItem.endsWith(","))
                {
                    StrigItem = StrigItem.substring(0, StrigItem.length() - 1);
                    Log.e("StrigItem",StrigItem);
                }
                sendgroup();
                break;
            case R.id.tvSendUser:
                for (int i=0;i<checkedValueuseredit.size();i++)
                {
                    Log.e("userid",i+"-"+checkedValueuseredit.get(i));
                }
                // Same join as for groups: ["12"] gives "12," and then "12"; an empty selection
                // leaves "" and the request is still sent.
                StringBuilder PostItemss = new StringBuilder();
                for (int i = 0; i < checkedValueuseredit.size(); i++)
                {
                    PostItemss.append(checkedValueuseredit.get(i)+",");
                }
                StrigItemUser = String.valueOf(PostItemss);
                Log.e("StrigItemUserfirst",StrigItemUser);
                if (StrigItemUser.endsWith(","))
                {
                    StrigItemUser = StrigItemUser.substring(0, StrigItemUser.length() - 1);
                    Log.e("StrigItemUser",StrigItemUser);
                }
                sendusers();
                break;
        }
    }
    /**
     * Sends the joined group ids for this meeting in one GET. The reply is read as a JSON array;
     * each element whose Success is "1" shows a success alert, and confirming that alert finishes
     * the activity. Any other reply, a parse failure or a network error only dismisses the
     * progress dialog, so the selection is kept for another try.
     */
    private void sendgroup() {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
        String url = null;

        try {
            // StrigItem is inserted into the query as it is, so commas between ids reach the
            // server unchanged.
            url = Constants.baseurl+"MeetingDetailsMain/MeetingEmpGroupDetails?MeetingId="+ MeetingId + "&groupId=" + StrigItem;
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    public void onResponse(String response) {
                        Log.e("loginurl", "" + response);
                        try {
                            JSONArray jarr = new JSONArray(response);
                            // Each array element is checked on its own; if several report Success
                            // "1", one alert is shown per element.
                            for (int i = 0; i < jarr.length(); i++) {
                                JSONObject jobj = jarr.getJSONObject(i);
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                if (jobj.optString("Success").equals("1")) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                                            .setTitleText("Alert...")
                                            .setContentText("Notifications sent successfully!!")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    finish();
                                                }
                                            })
                                            .show();
                                    // The list is static, so it is emptied once its groups are
                                    // sent.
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
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This dismissal also covers an empty array and a JSONException, where the
                        // loop body never closes the dialog.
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
                }) {


        };
        // Each attempt may wait up to 50000 ms before Volley's default retry count and backoff
        // apply; a fresh RequestQueue is created for every call.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }
    /**
     * Counterpart of sendgroup for individual employees: StrigItemUser goes in the employeeId
     * parameter, and the reply is checked the same way, with success shown per element and
     * confirming the alert finishing the activity.
     */
    private void sendusers() {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
        String url = null;
        try {
            url = Constants.baseurl+"MeetingDetailsMain/MeetingEmployeeDetails?MeetingId="+ MeetingId + "&employeeId=" + StrigItemUser;
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    public void onResponse(String response) {
                        Log.e("userurl", "" + response);
                        try {
                            JSONArray jarr = new JSONArray(response);
                            for (int i = 0; i < jarr.length(); i++) {
                                JSONObject jobj = jarr.getJSONObject(i);
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                if (jobj.optString("Success").equals("1")) {
                                    // The selection is cleared as soon as a success element is
                                    // seen, before the alert is shown.
                                    checkedValueuseredit.clear();
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                                            .setTitleText("Alert...")
                                            .setContentText("Notifications sent successfully!!")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    finish();
                                                }
                                            })
                                            .show();
                                } else {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Closes the dialog when the array was empty or parsing failed.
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
                }) {


        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }
    /**
     * Loads the organization's departments as the selectable groups. The organization id is read
     * from the local DataBase, which is closed before the request is queued, so the response
     * listener does not use it.
     */
    public void getgroupnames() {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
        DataBase db = new DataBase(context);
        Array_items = new LinkedList<>();
        String url = Constants.mybaseurl+"DepartmentDetails/get?id=" + db.getorgId();
        db.close();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    public void onResponse(String response) {
                        Log.e("suggestedurl", "" + response);
                        try {
                            JSONArray jarr = new JSONArray(response);
                            for (int i = 0; i < jarr.length(); i++) {
                                JSONObject jobj = jarr.getJSONObject(i);
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                HashMap<String, String> hm = new HashMap<String, String>();
                                hm.put("DepartmentId", jobj.getString("DepartmentId"));
                                hm.put("Name", jobj.getString("Name"));
                                hm.put("OrganizationId", jobj.getString("OrganizationId"));
                                // The nested list is stored as its JSON text, not parsed into
                                // rows.
                                hm.put("DepartmentDetailsModelList", jobj.getString("DepartmentDetailsModelList"));
                                Array_items.add(hm);
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                // The tick array and adapter are rebuilt inside the loop, once per
                                // row: for 3 departments the adapter is set three times, with
                                // arrays of length 1, 2 and 3, and only the last covers all rows,
                                // all unticked. An empty array sets no adapter at all, so the list
                                // keeps whatever it had.
                                itemChecked = new boolean[Array_items.size()];
                                GroupListSelect adap = new GroupListSelect(activity, Array_items,itemChecked);
                                lvAllGroup.setAdapter(adap);
                                Helper.getListViewSize(lvAllGroup);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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
                }) {
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }
    /**
     * Loads the employees for this meeting. Unlike getgroupnames, the adapter is built once after
     * the loop, so an empty reply still sets an adapter over an empty list.
     */
    private void getusernames() {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
        Array_items_users = new LinkedList<>();
        String url = Constants.baseurl+"EmployeeMain/GetEmployeeForEditMeeting?MeetingId=" + MeetingId;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    public void onResponse(String response) {
                        Log.e("editgetusers", "" + response);
                        try {
                            // Emptied before refilling so that a repeated response does not
                            // duplicate rows.
                            Array_items_users.clear();
                            JSONArray jarr = new JSONArray(response);
                            for (int i = 0; i < jarr.length(); i++) {
                                JSONObject jobj = jarr.getJSONObject(i);
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                HashMap<String, String> hm = new HashMap<String, String>();
                                hm.put("EmployeeId", jobj.getString("EmployeeId"));
                                hm.put("EmployeeName", jobj.getString("EmployeeName"));
                                hm.put("MeetingId", jobj.getString("MeetingId"));
                                // CheckedStatus is kept as the server's string; the tick array
                                // created below starts all false whatever this value is.
                                hm.put("CheckedStatus", jobj.getString("CheckedStatus"));
                                Array_items_users.add(hm);
                                itemCheckedUserEdit = new boolean[Array_items_users.size()];
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }

                            }
                            // Built after the loop from the final list and array, so its sizes
                            // match; if the JSON fails to parse partway, this line is skipped and
                            // the list gets no adapter.
                            UserSelectEdit adap = new UserSelectEdit(activity, Array_items_users,itemCheckedUserEdit);
                            lvAllUsers.setAdapter(adap);
                            Helper.getListViewSize(lvAllUsers);
                        } catch (JSONException e) {
                            e.printStackTrace();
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
                }) {


        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }
}
