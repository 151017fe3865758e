/*
 * Lets the user enter a meeting's title, venue, agenda, date and time, and either creates a new
 * meeting or edits an existing one, depending on the "check" extra of the starting intent.
 * onCreate picks the mode: for "two" it fills the form from intent extras and shows the edit
 * frame, otherwise it shows the create frame. The date and time pickers write the shared fields
 * selecteddate and mytime, and onClick checks these before it calls createmeeting or editmeeting.
 * Each of those builds a GET URL from the form plus the user and organization ids kept in
 * DataBase, sends it with Volley, and on a "Success" of "1" opens a user-selection screen for the
 * returned meeting id.
 */
package myapplication.meetingapp;

import Common.Constants;
import Common.DataBase;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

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
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateMeeting extends AppCompatActivity implements View.OnClickListener {
    Context context;
    EditText etTitle, etLocation, etAgenda;
    /**
     * mHour and mMinute hold the current clock time each time the time picker opens, and the
     * picker uses them as its starting time.
     */
    private int mHour, mMinute, mDay, mMonth, mYear;
    TextView tvDate, tvTime;
    /**
     * title, location and agenda are copied from the text fields on each submit click; meetid is
     * set only in edit mode, from the "meetid" extra, and only editmeeting reads it.
     */
    String title, location, agenda,meetid;
    /**
     * Holds the last picked date. It starts at today, and it seeds the date picker, so reopening
     * the picker shows the previous choice.
     */
    Calendar myCalendar;
    /**
     * selecteddate and mytime are the values sent to the server, with mytime in 24-hour
     * "hour:minute" form while tvTime shows a 12-hour label. Both stay null until a picker or edit
     * mode sets them, and onClick tests them for that.
     */
    String selecteddate, mytime;
    Button btn_login,edit_login;


    /**
     * Only one of these two frames is visible, chosen by mode in onCreate, so only the matching
     * submit path can be reached.
     */
    FrameLayout flLogin,flEdit;
    ImageView ivUserBack;
    LinearLayout llClick;
    /**
     * Mode flag from the intent: "two" means edit an existing meeting, and any other value means
     * create.
     */
    String check;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_meeting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        context = this;
        // init must run before the edit branch below, because that branch writes into the views
        // that init looks up.
        init();
        // Set before any picker opens, so the first date picker starts on today's date.
        myCalendar = Calendar.getInstance();
        check = getIntent().getStringExtra("check");
        if (check.equals("two")) {
            meetid = getIntent().getStringExtra("meetid");
            String meettitle = getIntent().getStringExtra("meettitle");
            String agendameet = getIntent().getStringExtra("agendameet");
            String meetdate = getIntent().getStringExtra("meetdate");
            String meettime = getIntent().getStringExtra("meettime");
            Log.e("meettime", meettime);
            Log.e("date",meetdate);
            String meetvenue = getIntent().getStringExtra("meetvenue");

            etTitle.setText(meettitle);
            etLocation.setText(meetvenue);
            etAgenda.setText(agendameet);
            // The date extra is used as given, both as the label and as MeetingDate in the edit
            // URL, and it is not reformatted to the picker's MM/dd/yy pattern.
            selecteddate=meetdate;
            tvDate.setText(selecteddate);
            mytime=meettime;
            // meettime must contain a colon with the 24-hour hour before it. parts[1] keeps the
            // minute text as given: "14:30" gives hrr 14, "PM", currentHour 2, label "2:30 PM".
            String[] parts = mytime.split(":");
            String hours= parts[0];
            String minute = parts[1];
            int    hrr = Integer.parseInt(hours);
            String aMpM = "AM";
            if (hrr > 11) {
                aMpM = "PM";
            }

            int currentHour;
            if (hrr > 11) {
                currentHour = hrr - 12;
            } else {
                currentHour =hrr;
            }
            // Both midnight (0) and noon (12 - 12 = 0) reach 0 here and are shown as 12, so
            // "00:15" becomes "12:15 AM".
            if (currentHour == 0) {
                currentHour = 12;
            }
            tvTime.setText(  currentHour + ":" + minute + " " +aMpM);
            flEdit.setVisibility(View.VISIBLE);
            flLogin.setVisibility(View.GONE);
        } else {
            flEdit.setVisibility(View.GONE);
            flLogin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up the views and registers this activity as the click listener for the date, time,
     * back and both submit controls, so every click goes through onClick by view id.
     */
    private void init() {
        llClick = findViewById(R.id.llClick);
        tvDate = findViewById(R.id.tvDate);
        tvTime = findViewById(R.id.tvTime);
        etTitle = findViewById(R.id.etTitle);
        etLocation = findViewById(R.id.etLocation);
        etAgenda = findViewById(R.id.etAgenda);

        flLogin = findViewById(R.id.flLogin);
        flEdit = findViewById(R.id.flEdit);
        edit_login=findViewById( R.id.edit_login );
        edit_login.setOnClickListener( this );
        tvDate.setOnClickListener(this);
        tvTime.setOnClickListener(this);

        btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        ivUserBack = findViewById(R.id.ivUserBack);
        ivUserBack.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id, and any id not listed here does nothing.
        switch (v.getId()) {
            case R.id.ivUserBack:
                finish();
                break;
            case R.id.tvDate:
                // Opens on myCalendar's year, month and day and reports back through the date
                // listener below, which sets selecteddate.
                new DatePickerDialog(CreateMeeting.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.tvTime:
                // The time picker always starts at the current clock time, not at a time picked
                // earlier or filled in for an edit.
                final Calendar cq = Calendar.getInstance();
                mHour = cq.get(Calendar.HOUR_OF_DAY);
                mMinute = cq.get(Calendar.MINUTE);
                // mytime is set to the current time as soon as the picker opens, so the time check
                // on submit passes even when the dialog is closed without a choice.
                mytime = mHour + ":" + mMinute;
                Log.e("mytimechek", mytime);
                // The final false argument asks for a 12-hour picker with AM/PM, which matches the
                // label built in onTimeSet.
                TimePickerDialog timePickerDialog = new TimePickerDialog(
                        CreateMeeting.this, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // The server gets this raw 24-hour value, and the label built
                                // below is for display only.
                                mytime= hourOfDay+":"+minute;

                                String aMpM = "AM";
                                if (hourOfDay > 11) {
                                    aMpM = "PM";
                                }

                                int currentHour;
                                if (hourOfDay > 11) {
                                    currentHour = hourOfDay - 12;
                                } else {
                                    currentHour = hourOfDay;
                                }
                                if (currentHour == 0) {
                                    currentHour = 12;
                                }
                                // The same conversion as in onCreate: hourOfDay 18 with minute 45
                                // shows "6:45 PM", and hourOfDay 0 shows hour 12 with "AM".
                                tvTime.setText("" + currentHour + ":" + minute + " " + aMpM);
                            }
                        }, mHour, mMinute, false);
                timePickerDialog.show();
                break;

            // Create path: the date, time, title, location and agenda are checked in that order,
            // and only the first one that is missing gets an error dialog. createmeeting runs only
            // when all five pass.
            case R.id.btn_login:
                // The stored values keep their surrounding spaces, because trim is used only in
                // the emptiness checks below.
                title = etTitle.getText().toString();
                location = etLocation.getText().toString();
                agenda = etAgenda.getText().toString();
                // Besides null and empty, the literal text "null" is also rejected as a date, and
                // the time check below does the same.
                if (selecteddate == null || selecteddate.isEmpty() || selecteddate.equals("null")) {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Alert...")
                            .setContentText("Please enter date!")
                            .show();
                } else if (mytime == null || mytime.isEmpty() || mytime.equals("null")) {

                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Alert...")
                            .setContentText("Please enter time!")
                            .show();
                } else if (etTitle.getText().toString().trim().length() <= 0) {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Alert...")
                            .setContentText("Please enter title!")
                            .show();
                } else if (etLocation.getText().toString().trim().length() <= 0) {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Alert...")
                            .setContentText("Please enter Location!")
                            .show();
                } else if (etAgenda.getText().toString().trim().length() <= 0) {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Alert...")
                            .setContentText("Please enter Agenda!")
                            .show();
                }else {
                    createmeeting();
                }
                break;

            // Same checks and order as the create path, but it ends in editmeeting, which also
            // sends meetid.
            case R.id.edit_login:
                title = etTitle.getText().toString();
                location = etLocation.getText().toString();
                agenda = etAgenda.getText().toString();
                if (selecteddate == null || selecteddate.isEmpty() || selecteddate.equals("null")) {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Alert...")
                            .setContentText("Please enter date!")
                            .show();
                } else if (mytime == null || mytime.isEmpty() || mytime.equals("null")) {

                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Alert...")
                            .setContentText("Please enter time!")
                            .show();
                } else if (etTitle.getText().toString().trim().length() <= 0) {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Alert...")
                            .setContentText("Please enter title!")
                            .show();
                } else if (etLocation.getText().toString().trim().length() <= 0) {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Alert...")
                            .setContentText("Please enter Location!")
                            .show();
                } else if (etAgenda.getText().toString().trim().length() <= 0) {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Alert...")
                            .setContentText("Please enter Agenda!")
                            .show();
                }else {
                    editmeeting();
                }
                break;
        }
    }

    /**
     * Sends the edited meeting to the server. On success it refreshes the meeting list through
     * ViewAllMeetings and moves on to editing attendees. A non-cancellable progress dialog covers
     * the screen until a response or error arrives.
     */
    private void editmeeting() {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
        // DataBase supplies the stored user id, sent as CreatedBy, and the organization id. It is
        // closed as soon as the URL is built, before the request goes out.
        final DataBase db = new DataBase( context );

        String url = null;
        try {
            // Title, venue and agenda are free text, so they are URL-encoded as UTF-8. The meeting
            // id, date, time and stored ids are added as they are.
            url = Constants.baseurl + "MeetingDetailsMain/EditMeetingCreateMeeting?MeetingId="
                    + meetid + "&MeetingTitle=" + URLEncoder.encode(title, "UTF-8")
                    + "&Venue=" + URLEncoder.encode(location, "UTF-8")
                    + "&Agenda=" + URLEncoder.encode(agenda, "UTF-8")
                    + "&CreatedBy=" + db.getuId()+"&MeetingDate=" + selecteddate
                    + "&MeetingTime=" + mytime+"&OrganizationId=" + db.getorgId() ;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        db.close();
        // Volley runs both callbacks on the main thread, so they can touch the dialog and start
        // activities directly.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("editurl", "" + response);
                        try {
                            // The reply must be a JSON array of result objects. If parsing fails,
                            // the error is only printed and the final dismiss below closes the
                            // dialog.
                            JSONArray jarr = new JSONArray(response);

                            Log.e("editurl", "" + response);

                            // Each element is handled in turn, and the first one with Success "1"
                            // starts the next screen and finishes this activity.
                            for (int i = 0; i < jarr.length(); i++) {
                                JSONObject jobj = jarr.getJSONObject(i);
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                String succ = jobj.optString("Success");
                                String Message =jobj.optString("Message");
                                String MeetingId =jobj.optString("MeetingId");
                                if (succ.equals("1")) {
                                    ViewAllMeetings.getmeetingnames();
                                    // The attendee editor gets the MeetingId returned by the
                                    // server, not the meetid that was sent.
                                    Intent u = new Intent(CreateMeeting.this, SelectUsersForMeetEdit.class);
                                    u.putExtra("MeetingId", MeetingId);
                                    startActivity(u);
                                    finish();
                                } else {
                                    // For any Success other than "1", the server's Message text is
                                    // shown as the error, and the form stays so it can be sent
                                    // again.
                                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText
                                            ("Alert...").setContentText(Message).show();
                                }

                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Dismissed again here so the dialog also closes for an empty array or a
                        // parse failure. The isShowing check means repeated dismissals do nothing.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the dialog is closed and the form stays filled, so
                // the user can submit again.
                Log.e("Url", "" + error.toString());
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }) {};
        // Each attempt waits up to 50000 ms, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Each call builds a new request queue to send this single request.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    /**
     * Receives the picked date, copies it into myCalendar so the next picker opens there, and
     * refreshes selecteddate and the label.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            // monthOfYear is zero-based, like Calendar.MONTH, so it is stored unchanged.
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }

        private void updateLabel() {
            // With this pattern, month index 2 and day 5 format as "03/05/" plus the last two
            // digits of the year. SimpleDateFormat adds one to the zero-based month and pads each
            // part to two places.
            String myFormat = "MM/dd/yy";
            // Locale.US keeps the digits and separators the same whatever the device locale is.
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            selecteddate = sdf.format(myCalendar.getTime());
            tvDate.setText(selecteddate);
        }

    };

    /**
     * Works like editmeeting but sends no meeting id, because the server assigns one. That new id
     * is passed on to SelectUsersForMeet. Called only after onClick's checks have passed.
     */
    public void createmeeting() {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
        final DataBase db = new DataBase( context );

        String url = null;
        try {
            // Same encoding rule as the edit URL: only the three free-text fields are URL-encoded.
            url = Constants.baseurl + "MeetingDetailsMain/CreateMeeting?MeetingTitle="
                    + URLEncoder.encode(title, "UTF-8") + "&Venue=" + URLEncoder.encode(location, "UTF-8") +
                    "&Agenda=" + URLEncoder.encode(agenda, "UTF-8")
                    + "&CreatedBy=" + db.getuId()+"&MeetingDate=" + selecteddate+"&MeetingTime=" + mytime+"&OrganizationId=" +
                    db.getorgId();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        db.close();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("suggestedurl", "" + response);
                        try {
                            JSONArray jarr = new JSONArray(response);

                            for (int i = 0; i < jarr.length(); i++) {
                                JSONObject jobj = jarr.getJSONObject(i);
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                String succ = jobj.optString("Success");
                                String MeetingId = jobj.optString("MeetingId");
                                String Message = jobj.optString("Message");
                                // On "1" the new MeetingId goes to the attendee selection screen
                                // and this activity finishes, so Back does not return to the
                                // filled form.
                                if (succ.equals("1"))  {
                                    Intent u = new Intent(CreateMeeting.this, SelectUsersForMeet.class);
                                    u.putExtra("MeetingId", MeetingId);
                                    startActivity(u);
                                    finish();

                                } else {
                                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText
                                            ("Alert...").setContentText(Message).show();
                                }
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Final dismiss covers an empty array and a parse failure, where the loop
                        // never reached its own dismiss.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Url", "" + error.toString());
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }) {};
        // Same timeout and retry settings as the edit request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }

}
