/*
 * Shows one meeting to an invited user and lets them answer it or review it, depending on whether
 * the meeting has started. onCreate copies the meeting fields from the launching Intent, then init
 * binds the views and picks which widgets appear from the meeting's date, time, stored status code
 * and stored feedback. Taps land in onClick, which checks the input and calls sendstatus or
 * sendfeedback. Each sends a Volley GET request behind a progress dialog; a Success value of "1"
 * shows an alert whose confirm button calls UserLandingActivity.getmeetingnames and closes this
 * screen.
 */
package myapplication.meetingapp;

import Common.Constants;
import Common.DataBase;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_MeetingDetail_Users extends AppCompatActivity implements View.OnClickListener {
    Context context;
    TextView tvDate, tvTime, tvTitle, tvLocation, tvAgenda, tvFeedback, tvSelectStatus;
    LinearLayout llRemarks, llSelectStatus, llFeedback;
    Spinner spSelect;
    /**
     * Copied from the Intent extras of the same names in onCreate and kept as strings, including
     * the status code in YesNoStatus; in FeedBack, "0" marks that no feedback is stored.
     */
    String MeetiingDetailsId, MeetingTitle, Agenda, OrganizationId, MeetingDate, MeetingTime, Venue, Remarks, YesNoStatus,
            FeedBack;
    /**
     * Label of the spinner item last chosen, "Yes" or "No".
     */
    String checktype;
    /**
     * Status code that btn_send_status sends: "2" after Yes, "3" after No. Only the spinner
     * listener in init sets it.
     */
    String boolstatus;
    Button btn_send_status, btn_send_feedback;
    ImageView ivUserBack;
    EditText etRemarks, etFeedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity__meeting_detail__users);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        context = this;

        // The extras must be read before init runs, because init decides the layout from
        // MeetingDate, MeetingTime, YesNoStatus and FeedBack.
        MeetiingDetailsId = getIntent().getStringExtra("MeetiingDetailsId");
        MeetingTitle = getIntent().getStringExtra("MeetingTitle");
        Agenda = getIntent().getStringExtra("Agenda");
        MeetingDate = getIntent().getStringExtra("MeetingDate");
        MeetingTime = getIntent().getStringExtra("MeetingTime");
        OrganizationId = getIntent().getStringExtra("OrganizationId");
        Venue = getIntent().getStringExtra("Venue");
        Remarks = getIntent().getStringExtra("Remarks");
        YesNoStatus = getIntent().getStringExtra("YesNoStatus");
        FeedBack = getIntent().getStringExtra("FeedBack");

        Log.e("myFeedback", FeedBack);
        Log.e("myremarks", Remarks);
        init();
        // These setText calls come after init because the TextViews are only looked up there.
        tvDate.setText(MeetingDate);
        tvTime.setText(MeetingTime);
        tvTitle.setText(MeetingTitle);
        tvLocation.setText(Venue);
        tvAgenda.setText(Agenda);
    }

    /**
     * Binds every view, installs the listeners, then chooses the layout from the meeting's time
     * and stored answers; onCreate calls it once, after the extras are read.
     */
    private void init() {
        tvDate = findViewById(R.id.tvDate);
        tvTime = findViewById(R.id.tvTime);
        tvTitle = findViewById(R.id.tvTitle);
        tvLocation = findViewById(R.id.tvLocation);
        tvAgenda = findViewById(R.id.tvAgenda);
        ivUserBack = findViewById(R.id.ivUserBack);
        spSelect = findViewById(R.id.spSelect);
        llRemarks = findViewById(R.id.llRemarks);
        btn_send_status = findViewById(R.id.btn_send_status);
        etFeedback = findViewById(R.id.etFeedback);
        llFeedback = findViewById(R.id.llFeedback);
        llSelectStatus = findViewById(R.id.llSelectStatus);
        tvGiveRemarks = findViewById(R.id.tvGiveRemarks);
        tvRemarks = findViewById(R.id.tvRemarks);
        etRemarks = findViewById(R.id.etRemarks);
        btn_send_feedback = findViewById(R.id.btn_send_feedback);
        tvFeedback = findViewById(R.id.tvFeedback);
        tvYourStatus = findViewById(R.id.tvYourStatus);
        tvStatus = findViewById(R.id.tvStatus);
        tvSelectStatus = findViewById(R.id.tvSelectStatus);

        etRemarks.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                if (v.getId() == R.id.etRemarks) {
                    // Holding the parent off for the whole gesture lets a drag scroll the text
                    // inside the box. On ACTION_UP the hold is released so later touches can
                    // scroll the parent again. ACTION_MASK strips the pointer-index bits so the
                    // comparison also matches multi-touch events.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                // Returning false leaves the event to the EditText itself, so focus, cursor
                // placement and typing still work.
                return false;
            }
        });

        etFeedback.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view

                if (v.getId() == R.id.etFeedback) {
                    // Same hold and release as for etRemarks, applied to the feedback box.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });

        // Both buttons route to onClick, which tells them apart by view id.
        btn_send_status.setOnClickListener(this);
        btn_send_feedback.setOnClickListener(this);

        // MeetingDate and MeetingTime are read together in the device's default time zone. From the
        // meeting's start time onward the check below counts the meeting as past; one whose date
        // and time can't be read counts as upcoming, as on the landing screen.
        SimpleDateFormat objSDF = new SimpleDateFormat("MM/dd/yyyy H:mm");
        Date strDate = null;
        try {
            // The two strings are joined with one space to match the pattern; H accepts a one- or
            // two-digit hour, so a time such as "9:05" parses.
            strDate = objSDF.parse(MeetingDate + " " + MeetingTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Past meeting: the answer can no longer change, so the status controls are hidden, the
        // stored answer is shown as a sentence and the feedback section appears.
        if (strDate != null && System.currentTimeMillis() > strDate.getTime()) {
            Log.e("r4ewretert", "outdate");
            btn_send_status.setVisibility(View.GONE);

            btn_send_feedback.setVisibility(View.VISIBLE);
            llFeedback.setVisibility(View.VISIBLE);
            llSelectStatus.setVisibility(View.GONE);
            tvGiveRemarks.setText("Your Remarks");
            tvRemarks.setVisibility(View.VISIBLE);
            etRemarks.setVisibility(View.GONE);

            // Each of "2", "3" and "1" picks its own sentence; any other value leaves tvRemarks
            // with the text the layout gave it.
            if (YesNoStatus.equals("2")) {
                tvRemarks.setText("You had attended the meeting!");
            } else if (YesNoStatus.equals("1")) {
                tvRemarks.setText("You had not given any remarks!");
            } else if (YesNoStatus.equals("3")) {
                tvRemarks.setText("you had not attended the meeting!");
            }
            // FeedBack "0" means nothing is stored, so the edit box is offered. Any other value is
            // the stored text, shown read-only with the send button hidden.
            if (FeedBack.equals("0")) {
                etFeedback.setVisibility(View.VISIBLE);
                tvFeedback.setVisibility(View.GONE);

            } else {
                tvFeedback.setVisibility(View.VISIBLE);
                tvFeedback.setText(FeedBack);
                etFeedback.setVisibility(View.GONE);
                btn_send_feedback.setVisibility(View.GONE);
            }
        } else if (strDate == null || System.currentTimeMillis() <= strDate.getTime()) {
            Log.e("validdate", "validate");
            llFeedback.setVisibility(View.GONE);
            llSelectStatus.setVisibility(View.VISIBLE);
            btn_send_feedback.setVisibility(View.GONE);

            // Upcoming meeting: "2" shows a fixed Yes with every answer control hidden. "3" shows
            // No with the stored Remarks read-only. "1" keeps the spinner, the remarks box and the
            // send button, so an answer can still be given.
            if (YesNoStatus.equals("2")) {
                tvYourStatus.setVisibility(View.VISIBLE);
                tvSelectStatus.setVisibility(View.GONE);
                spSelect.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText("Yes");
                btn_send_status.setVisibility(View.GONE);
                etRemarks.setVisibility(View.GONE);
                tvRemarks.setVisibility(View.GONE);
                tvGiveRemarks.setVisibility(View.GONE);
            } else if (YesNoStatus.equals("3")) {
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText("No");
                tvGiveRemarks.setText("Your Remarks");
                tvRemarks.setVisibility(View.VISIBLE);
                etRemarks.setVisibility(View.GONE);
                tvRemarks.setText(Remarks);
                llSelectStatus.setVisibility(View.GONE);
                btn_send_status.setVisibility(View.GONE);
            } else if (YesNoStatus.equals("1")) {
                tvGiveRemarks.setText("Give Remarks");
                etRemarks.setVisibility(View.VISIBLE);
                tvRemarks.setVisibility(View.GONE);
                btn_send_status.setVisibility(View.VISIBLE);
            }
        }

        // Order matters: position 0 is Yes and position 1 is No, and the listener below compares
        // the label text.
        List<String> list = new ArrayList<String>();
        list.add("Yes");
        list.add("No");


        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSelect.setAdapter(dataAdapter);
        spSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: choosing position 1 gives "No", which shows llRemarks so a reason can
                // be typed and sets boolstatus to "3"; choosing "Yes" hides llRemarks and sets
                // "2".
                checktype = parent.getItemAtPosition(position).toString();
                Log.e("checktype", checktype);
                if (checktype.equals("Yes")) {
                    llRemarks.setVisibility(View.GONE);
                    boolstatus = "2";

                } else {
                    llRemarks.setVisibility(View.VISIBLE);
                    boolstatus = "3";
                }
            }

            // Clearing the selection changes nothing, so boolstatus keeps its previous value.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ivUserBack.setOnClickListener(this);
    }

    /**
     * Declared here but assigned in init like the other views; the layout branches in init depend
     * on them.
     */
    TextView tvGiveRemarks, tvRemarks, tvYourStatus, tvStatus;

    /**
     * One handler serves the back icon and both send buttons, switching on the id of the tapped
     * view.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivUserBack:
                finish();
                break;
            case R.id.btn_send_status:

                String remark = etRemarks.getText().toString();

                // A No answer ("3") needs a remark: an empty box is refused, and so is the text "0",
                // the same value FeedBack uses for none. A Yes answer ("2") is sent with whatever
                // the remarks box holds.
                if (boolstatus.equals("3")) {
                    if (remark.trim().isEmpty() || remark.equals("0")) {

                        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Alert...")
                                .setContentText("Please give remarks for the same!!")
                                .show();

                    } else {
                        sendstatus(boolstatus, remark);
                    }
                } else if (boolstatus.equals("2")) {

                    sendstatus(boolstatus, remark);

                }


                // If boolstatus is neither "2" nor "3", the tap sends nothing and shows no
                // message.
                break;
            case R.id.btn_send_feedback:

                String feedback = etFeedback.getText().toString();


                // Checked again even though init hides this button once feedback exists, so stored
                // feedback is not sent a second time from this screen.
                if (FeedBack.equals("0")) {
                    // Input that is empty or only whitespace is refused with an alert, and so is
                    // the literal "0", which would read as no feedback.
                    if (feedback.trim().isEmpty() || feedback.equals("0")) {

                        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Alert...")
                                .setContentText("Please enter your feedback!!")
                                .show();

                    } else {
                        sendfeedback(feedback);
                    }
                } else {

                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Alert...")
                            .setContentText("Feedback already given!!")
                            .show();


                }
                break;
        }
    }

    /**
     * Sends the user's feedback for MeetiingDetailsId and reports the result. The user cannot
     * cancel the progress dialog, so every path through both listeners dismisses it. The Activity
     * closes only after the success alert is confirmed.
     */
    private void sendfeedback(String feedback) {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
        // The employee id comes from db.getuId(). The connection is closed right after the URL is
        // built, since the request needs nothing more from it.
        DataBase db = new DataBase(context);
        String url = null;
        try {
            // Only the free-text feedback is URL-encoded, e.g. "late start" becomes "late+start".
            // The meeting id and the employee id are inserted as they are.
            url = Constants.baseurl + "MeetingDetailsMain/AddFeedback?MeetingId=" + MeetiingDetailsId + "&EmployeeId=" + db.getuId() + "&Feedback=" + URLEncoder.encode(feedback, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        db.close();
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("sendfeedback", "" + response);
                try {
                    // The reply is expected to be a JSON array of objects. Any other reply lands
                    // in the catch, and the dialog is still dismissed below.
                    JSONArray jarr = new JSONArray(response);
                    Log.e("feedback", response);
                    for (int i = 0; i < jarr.length(); i++) {
                        JSONObject jobj = jarr.getJSONObject(i);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Each object whose Success is "1" shows its own success alert. Any other
                        // value only closes the progress dialog, with no message.
                        if (jobj.optString("Success").equals("1")) {

                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }

                            new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText("Success...")
                                    .setContentText("Feedback sent successfully!!")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            // Called only once the user confirms the alert; then
                                            // this screen closes.
                                            UserLandingActivity.getmeetingnames();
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
                // This last dismissal also covers an empty array, where the loop body never runs.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the dialog is closed and the error is only logged.
                // The user sees no message, and the screen stays open with its send button.
                Log.e("Url", "" + error.toString());
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }) {
        };
        // 50000 ms timeout with 1 retry and backoff multiplier 1.0. The retry waits 100 s, so an
        // unresponsive server takes about 150 s to reach the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new request queue is built on each call. Volley delivers the response later on the
        // main thread, after this method has returned.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);

    }

    /**
     * Sends the chosen status code and remark for this meeting, with the same dialog handling and
     * reply parsing as sendfeedback. The parameter boolstatus shadows the field of the same name,
     * and the caller passes the field's value.
     */
    private void sendstatus(String boolstatus, String remark) {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
        DataBase db = new DataBase(context);
        String url = null;
        try {
            // Both the status code and the remark are URL-encoded. A Yes answer with an empty
            // remarks box sends an empty Remarks value.
            url = Constants.baseurl + "MeetingDetailsMain/YesNoStatus?MeetingId=" + MeetiingDetailsId + "&EmployeeId=" + db.getuId() + "&YesNoStatus=" + URLEncoder.encode(boolstatus, "UTF-8") + "&Remarks=" + URLEncoder.encode(remark, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        db.close();
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("createuser", "" + response);
                try {
                    JSONArray jarr = new JSONArray(response);
                    for (int i = 0; i < jarr.length(); i++) {
                        JSONObject jobj = jarr.getJSONObject(i);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Read the same way as in sendfeedback: each object with Success "1" shows
                        // one success alert, and other values only close the dialog.
                        if (jobj.optString("Success").equals("1")) {

                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }

                            new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText("Success...")
                                    .setContentText("Status sent successfully!!")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            // getmeetingnames runs only after the user confirms,
                                            // and then this screen closes.
                                            UserLandingActivity.getmeetingnames();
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
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged and the dialog closed. No alert is shown, and the send
                // button stays available.
                Log.e("Url", "" + error.toString());
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }) {
        };
        // Same timing as in sendfeedback: 50 s, then a retry of 100 s, about 150 s at most.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // As in sendfeedback, a fresh queue carries this single request.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }
}
