/*
 * Signs a user in: it checks that both fields are filled and sends user name, password and the
 * device's Firebase messaging token to the login endpoint. On a valid reply it stores the
 * employee, organization and user-type ids in DataBase, where CreateMeeting later reads the user
 * and organization ids. The stored user type picks the next screen: 1 opens AdminLandingPage and 2
 * opens UserLandingActivity. A non-cancellable progress dialog covers the screen while the request
 * is pending.
 */
package myapplication.meetingapp;

import Common.Constants;
import Common.DataBase;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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

public class LoginActivity extends AppCompatActivity {

    Context context;
    Activity activity;
    EditText input_email, input_password;

    String password;
    String name;
    Button btnClick;

    LinkedList<HashMap<String, String>> Array_items_suggested;
    ImageView IvBack;
    /**
     * Firebase messaging token, read in onCreate and again on each submit, because getToken
     * returns null until a token has been generated.
     */
    String tokken ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_login );
        Toolbar toolbar = findViewById( R.id.toolbar );
        setSupportActionBar( toolbar );
        context = LoginActivity.this;
        activity = LoginActivity.this;
        IvBack = findViewById( R.id.IvBack );
        init();
        tokken = FirebaseInstanceId.getInstance().getToken();
        IvBack.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        } );
        btnClick.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name = input_email.getText().toString();
                password = input_password.getText().toString();
                // Only fully empty fields are rejected here, so whitespace-only input is still
                // sent to the server.
                if (name.equals( "" ) || password.equals( "" )) {
                    new SweetAlertDialog( activity, SweetAlertDialog.ERROR_TYPE )
                            .setTitleText( "Oops..." )
                            .setContentText( "Fields cannot be empty!" )
                            .show();
                } else {
                    tokken = FirebaseInstanceId.getInstance().getToken();
                    // Only whether a token exists is logged, never the token itself
                    Log.e( "Refreshed token: ", tokken != null ? "received" : "null" );

                    validatelogin();
                }
            }
        } );
    }

    private void init() {
        btnClick = findViewById( R.id.btnClick );
        input_email = findViewById( R.id.input_email );
        input_password = findViewById( R.id.input_password );
    }

    /**
     * Builds the login GET URL and sends it with Volley. The reply is read as one JSON object: it
     * stores the returned ids and picks the landing screen, or shows a credentials error.
     */
    public void validatelogin() {
        final ProgressDialog dialog = new ProgressDialog( activity );
        dialog.setMessage( "Please wait..." );
        dialog.setCancelable( false );
        dialog.show();
        Array_items_suggested = new LinkedList<HashMap<String, String>>();
        String url = null;
        try {
            // Name and password are URL-encoded as UTF-8. The token is appended as is, so with no
            // token yet the URL carries the text "null".
            url = Constants.mybaseurl + "LoginVerification/Get?UserName="
                    + URLEncoder.encode( name, "UTF-8" ) + "&Password=" + URLEncoder.encode( password, "UTF-8" )
                    + "&DeviceId=" + tokken;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The full URL carries the password, so only the endpoint is logged
        Log.e( "loginurl", Constants.mybaseurl + "LoginVerification/Get" );

        StringRequest stringRequest = new StringRequest( Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e( "loginurl", "" + response );
                        try {
                            // The reply must be one JSON object. optInt returns 0 for a missing
                            // key, so a reply without IsUserValid counts as invalid.
                            JSONObject jobj = new JSONObject( response );
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                                if (jobj.optInt( "IsUserValid" ) == 1) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                // Missing numeric fields also become 0 through optInt and are then
                                // stored as the text "0".
                                int UserType = jobj.optInt( "UserType" );
                                int OrganizationId = jobj.optInt( "OrganizationId" );
                                int EmployeeId = jobj.optInt( "EmployeeId" );
                                String orgID = String.valueOf( OrganizationId );
                                String empid = String.valueOf( EmployeeId );
                                String usertype = String.valueOf( UserType );
                                // The ids are written before navigating, so the landing screen and
                                // later requests can read them. The DataBase is closed right after
                                // the writes.
                                DataBase db = new DataBase( context );
                                db.insertuId( empid );
                                db.insertorgId( orgID );
                                db.insertUserType( usertype );

                                db.close();

                                // Any UserType other than 1 or 2 still stores the ids, but it
                                // stays on this screen with the dialog dismissed and no message.
                                if (UserType == 1) {
                                    Intent i = new Intent( LoginActivity.this, AdminLandingPage.class );
                                    startActivity( i );
                                    finish();
                                    // Called right after startActivity and finish, so the fade
                                    // animations apply to this change of screen.
                                    overridePendingTransition( R.anim.fadeout, R.anim.fadein );
                                } else if (UserType == 2) {
                                    Intent i = new Intent( LoginActivity.this, UserLandingActivity.class );
                                    startActivity( i );
                                    finish();
                                    overridePendingTransition( R.anim.fadeout, R.anim.fadein );
                                }
                            } else {
                                // Shown for any reply whose IsUserValid is not 1, including one
                                // where the key is missing.
                                new SweetAlertDialog( context, SweetAlertDialog.ERROR_TYPE )
                                        .setTitleText( "Alert..." )
                                        .setContentText( "Please enter correct credentials!" )
                                        .show();
                            }
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Final dismiss, which also runs when the reply is not valid JSON and the
                        // code above was skipped.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error only closes the dialog, and the entered name and
                // password stay for another try.
                Log.e( "Url", "" + error.toString() );
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } ) {
        };
        // Each attempt waits up to 50000 ms, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy( new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT ) );
        // A new request queue is built for each login attempt.
        RequestQueue requestQueue = Volley.newRequestQueue( activity );
        requestQueue.add( stringRequest );
    }
}
