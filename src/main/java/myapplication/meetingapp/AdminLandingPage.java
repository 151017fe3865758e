/*
 * Admin home screen that opens the management screens and lets the admin create a new group
 * (department) without leaving the page. onCreate sets up the toolbar title, back and logout
 * handlers, then init attaches this activity as the click listener for six menu tiles, and onClick
 * routes each tile either to another screen or to a name-entry dialog. Confirming that dialog
 * stores the typed name in addgroup and calls addnewgroup, which shows a blocking progress dialog,
 * sends the name with the stored organization id in a GET request, and turns the server's
 * "Success" field into a result dialog. Logout overwrites the stored user id, organization id and
 * user type with "-1" before returning to the login screen.
 */
package myapplication.meetingapp;

import Common.Constants;
import Common.DataBase;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class AdminLandingPage extends AppCompatActivity implements View.OnClickListener {
    ImageView IvNewGroup;
    LinearLayout llNewGroup,llNewUser,llAddMeeting,llViewAllGroups,llViewAllUsers,llViewAllMeetings;
    TextView tvToolbarTitle;
    FrameLayout flBack,flLogout;
    Context context;
    LinkedList<HashMap<String,String>> Array_items_suggested;
    /**
     * Set from the dialog's text box just before addnewgroup runs; addnewgroup reads it when
     * building its URL.
     */
    String addgroup;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_landing_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        context = this;
        String tokken = FirebaseInstanceId.getInstance().getToken();
        // Only whether a token exists is logged, not the token value.
        Log.e("mytoken", tokken != null ? "token available" : "no token");
        tvToolbarTitle= toolbar.findViewById(R.id.tvToolbarTitle);
        flBack= toolbar.findViewById(R.id.flBack);
        flLogout= toolbar.findViewById(R.id.flLogout);
        flLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Exit")
                        .setMessage("Are you sure you want to logout?")
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // All three stored values are overwritten with "-1", then the
                                // login screen is started and this activity finished so Back does
                                // not return to the admin page.
                                DataBase db = new DataBase(context);
                                db.insertuId("-1");
                                db.insertorgId("-1");
                                db.insertUserType("-1");
                                db.close();
                                Intent i = new Intent(AdminLandingPage.this, LoginActivity.class);
                                startActivity(i);
                                finish();
                            }
                        }).show();

            }
        });
        tvToolbarTitle.setText("Admin Home Page");
        flBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // init attaches the tile listeners; the toolbar handlers above are attached directly here.
        init();
    }

    private void init() {

        IvNewGroup= findViewById(R.id.IvNewGroup);
        llNewGroup= findViewById(R.id.llNewGroup);
        llNewUser= findViewById(R.id.llNewUser);
        llAddMeeting= findViewById(R.id.llAddMeeting);
        llViewAllGroups= findViewById(R.id.llViewAllGroups);
        llViewAllUsers= findViewById(R.id.llViewAllUsers);
        llViewAllMeetings= findViewById(R.id.llViewAllMeetings);
        llViewAllMeetings.setOnClickListener(this);
        llViewAllUsers.setOnClickListener(this);
        llViewAllGroups.setOnClickListener(this);
        llAddMeeting.setOnClickListener(this);
        llNewGroup.setOnClickListener(this);
        llNewUser.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llNewGroup:
                // A fresh dialog and EditText are built on each tap, so no text carries over from
                // an earlier attempt.
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setIcon(R.drawable.meetingicon);
                final EditText edittext = new EditText(this);
                alert.setMessage("Enter new group name");
                alert.setTitle("Hello Admin");
                alert.setView(edittext);
                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The text is read when OK is pressed; an empty name is still sent to the
                        // server.
                        addgroup=edittext.getText().toString();
                        addnewgroup();
                    }
                });

                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                alert.show();
                break;

            case R.id.llNewUser:
                Intent i=new Intent(AdminLandingPage.this,AddNewUser.class);
                startActivity(i);
                break;
            case R.id.llAddMeeting:
                Intent ib=new Intent(AdminLandingPage.this,CreateMeeting.class);
                // The intent carries the extra "check" with value "one".
                ib.putExtra("check","one");
                startActivity(ib);
                break;
            case R.id.llViewAllMeetings:
                Intent meet=new Intent(AdminLandingPage.this,ViewAllMeetings.class);
                startActivity(meet);
                break;
            case R.id.llViewAllUsers:
                Intent cq=new Intent(AdminLandingPage.this,ViewAllUsers.class);
                startActivity(cq);
                break;
            case R.id.llViewAllGroups:
                Intent c=new Intent(AdminLandingPage.this,ViewAllGroups.class);
                startActivity(c);
                break;
        }
    }
    /**
     * Creates a department under the organization stored in DataBase and reports the server's
     * answer.
     */
    public void addnewgroup(){
        final ProgressDialog dialog=new ProgressDialog(this);
        dialog.setMessage("Please wait...");
        // Non-cancelable, so the admin cannot dismiss it; only the response or error handlers
        // below close it.
        dialog.setCancelable(false);
        dialog.show();
        DataBase db = new DataBase(context);
        String url = null;
        try {
            // The organization id goes in "id" and the URL-encoded group name in "id2"; e.g.
            // "Sales & Ops" is sent as "Sales+%26+Ops".
            url =Constants.mybaseurl+"DepartmentDetails/SaveDept?id="+db.getorgId()+"&id2="+URLEncoder.encode(addgroup, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        db.close();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    public void onResponse(String response) {
                        Log.e("addnewitem",""+response);
                        try {
                            JSONObject object=new JSONObject(response);
                            String Success=object.optString("Success");
                            // The progress dialog is dismissed before the success alert so the
                            // alert is not covered.
                            if (Success.equals("True")){
                                if (dialog!=null&&dialog.isShowing()){
                                    dialog.dismiss();
                                }
                                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                                        .setTitleText("Success")
                                        .setContentText("Department successfully inserted!")
                                        .show();
                            }
                            else if(Success.equals("False")) {
                                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Alert...")
                                        .setContentText("Duplicate group name!")
                                        .show();
                            }
                             else {
                                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Alert...")
                                        .setContentText("Something went wrong!")
                                        .show();
                            }
                            // Dismissing here and again after the try is harmless because of the
                            // isShowing guard; the later call also covers the JSONException path.
                            if (dialog!=null&&dialog.isShowing()){
                                dialog.dismiss();
                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        if (dialog!=null&&dialog.isShowing()){
                            dialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            // On a network error the progress dialog is closed and the failure is only logged,
            // with no alert shown.
            public void onErrorResponse(VolleyError error) {
                Log.e("Url", "" + error.toString());
                if (dialog!=null&&dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        }) {
        };

        // 50000 ms per-attempt timeout with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }
}
