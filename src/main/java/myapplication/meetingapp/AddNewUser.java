/*
 * Lets an admin create a user account by entering a name, email and password twice, picking a
 * department and a role, and sending them to the server. onCreate binds the views, then fills two
 * spinners: the role spinner from a fixed two-item list, and the department spinner from a GET
 * request whose JSON array yields parallel lists of ids and names. Each spinner's listener keeps
 * the current choice in fields (checkid, deptid), and adduser reads those fields when it builds
 * the save URL. The submit button runs check, which shows an alert for the first field that fails
 * and calls adduser only when every check passes; the server's "Success" value then picks the
 * result dialog.
 */
package myapplication.meetingapp;

import Common.Constants;
import Common.DataBase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddNewUser extends AppCompatActivity implements View.OnClickListener {
    ImageView ivUserBack;
    Spinner SpUsertype,sptype;
    TextView tvViewUsers;
    Button btn_login;
    EditText input_name, input_email, input_password, reenter_password;
    LinkedList<HashMap<String, String>> Array_user;
    Context context;
    Activity activity;
    /**
     * Parallel lists filled in the same loop, so index i of deptnames and index i of deptids
     * describe the same department; the department spinner's position is used directly as an index
     * into deptids.
     */
    List<String> deptnames,deptids;
    /**
     * deptid and checkid are written only by the spinner listeners and read by adduser; checkid
     * holds "1" for Admin and "2" for any other role.
     */
    String deptname,deptid,checkid,checkname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_user);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        context = this;
        activity=this;
        // init must run before the listeners below are attached, because it assigns the view
        // fields they are set on.
        init();
        ivUserBack.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tvViewUsers.setOnClickListener(this);
        // The department request is asynchronous, so the department spinner has no items until the
        // response arrives.
        getgroupnames();
        gettype();
    }
    private void gettype() {
        final List<String> types = new ArrayList<>();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context,
                R.layout.spinner_item, types);
        types.add("User");
        types.add("Admin");
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sptype.setAdapter(dataAdapter);
        sptype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Android calls onItemSelected for the spinner's initial selection too, so with
                // "User" at position 0 checkid starts as "2" without any touch; choosing "Admin"
                // (position 1) gives "1".
                checkname = parent.getItemAtPosition(position).toString();
                Log.e("checkname", checkname);

                if(checkname.equals("Admin"))
                {
                    checkid="1";
                }
                else {
                    checkid="2";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void init() {
        ivUserBack = findViewById(R.id.ivUserBack);
        SpUsertype = findViewById(R.id.SpUsertype);
        sptype=findViewById(R.id.sptype);
        btn_login = findViewById(R.id.btn_login);
        input_name = findViewById(R.id.input_name);
        input_email = findViewById(R.id.input_email);
        input_password = findViewById(R.id.input_password);
        reenter_password = findViewById(R.id.reenter_password);
        tvViewUsers = findViewById(R.id.tvViewUsers);

    }


    // On click events...
    public void onClick(View v) {
        // Routes by view id: back closes the screen, the button starts validation, and the text
        // link opens the user list.
        switch (v.getId()) {
            case R.id.ivUserBack:
                finish();
                break;
            case R.id.btn_login:
                check();
                break;

            case R.id.tvViewUsers:
                Intent tt =new Intent(activity,ViewAllUsers.class);
                startActivity(tt);
        }
    }
    /**
     * Validation order is username, password, confirmation, password length, match, then email,
     * and only the first failure is reported.
     */
    private void check() {
        String username = input_name.getText().toString();
        String pass = input_password.getText().toString();
        String passone = reenter_password.getText().toString();
        String email = input_email.getText().toString();
        // Besides empty input, the literal text "null" is rejected as if the field were blank.
        if (username != null && !username.isEmpty() && !username.equals("null")) {
            if (pass != null && !pass.isEmpty() && !pass.equals("null")) {
                if (passone != null && !passone.isEmpty() && !passone.equals("null")) {
                    // Strictly greater than 6 means at least 7 characters: "abcdef" (6) is
                    // rejected, "abcdefg" (7) passes.
                    if (pass.length() > 6) {
                        if (pass.equals(passone)) {
                            if (email != null && !email.isEmpty() && !email.equals("null")) {
                                adduser();
                            } else {
                                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Alert...")
                                        .setContentText("Please enter email!")
                                        .show();
                            }
                        } else {
                            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Alert...")
                                    .setContentText("Passwords not matching!")
                                    .show();
                        }
                    } else {
                        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Alert...")
                                .setContentText("Password length should be greater than 6 letters!")
                                .show();
                    }
                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Alert...")
                            .setContentText("Please enter re-enter password!")
                            .show();
                }
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Alert...")
                        .setContentText("Please enter Password!")
                        .show();
            }
        } else {
            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Alert...")
                    .setContentText("Please enter Username!")
                    .show();

        }
    }
    public void getgroupnames() {
        DataBase db = new DataBase(context);

        deptnames=new ArrayList<>();
        deptids=new ArrayList<>();

        // The organization id comes from the local DataBase, and the database is closed right
        // after because it is only needed to build this URL.
        String url= Constants.mybaseurl+"DepartmentDetails/get?id="+db.getorgId();
        db.close();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        Log.e("suggestedurl", ""+response);

                        try {
                            if (!deptnames.equals(null)) {
                                deptnames.clear();
                            }
                            // The response must be a JSON array of objects each having
                            // "DepartmentId" and "Name"; a missing key throws JSONException, which
                            // is caught below and leaves the spinner without an adapter.
                            JSONArray jarr = new JSONArray(response);
                            for (int i = 0; i < jarr.length(); i++)
                            {
                                JSONObject jobj = jarr.getJSONObject(i);
                                deptids.add(jobj.getString("DepartmentId"));
                                deptnames.add(jobj.getString("Name"));

                            }
                            // The adapter is built after the loop so it wraps the complete name
                            // list.
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context,
                                    R.layout.spinner_item, deptnames);

                            dataAdapter
                                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            SpUsertype.setAdapter(dataAdapter);

                            SpUsertype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    deptname= parent.getItemAtPosition(position).toString();
                                     Log.e("name", deptname);
                                    // Works because deptids was filled in the same order as the
                                    // names; e.g. picking the second name reads deptids.get(1).
                                    deptid= deptids.get(position);
                                     Log.e("myid", deptid);
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                }
                            });
                            } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                // A network failure is only logged; the department spinner stays empty.
                Log.e("Url", "" + error.toString());
            }
        }) {
        };

        // 50000 ms per-attempt timeout, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new request queue is created on every call rather than shared.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    /**
     * Sends the new user's fields as query parameters of a GET request and reports the server's
     * answer in a dialog.
     */
    public void adduser(){
        final String username = input_name.getText().toString();
        final String email = input_email.getText().toString();
        final String pass = input_password.getText().toString();
        Array_user = new LinkedList<>();
        String url = null;
        DataBase db = new DataBase(context);
        try {
            // Only the three typed values are URL-encoded, so spaces, '&' or '=' in them cannot
            // break the query (e.g. "a b" becomes "a+b"); role, organization id and department id
            // are appended as they are.
            url =Constants.mybaseurl+"EmployeeAPI/SaveEmployee?Name=" + URLEncoder.encode(username, "UTF-8")
                    + "&Email=" + URLEncoder.encode(email, "UTF-8") + "&Password=" + URLEncoder.encode(pass, "UTF-8") + "&UserType=" + checkid+ "&OrganizationID=" +db.getorgId()+ "&DepartmentId=" +deptid;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        db.close();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    public void onResponse(String response) {
                        Log.e("createuser",""+response);
                        try {
                            JSONObject obj1=new JSONObject(response);
                            // optString returns "" when "Success" is absent, which falls into the
                            // generic error branch.
                            String succ=obj1.optString("Success");
                            if(succ.equals("True")){
                                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                                        .setTitleText("Success...")
                                        .setContentText("Created user successfully!")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                // The screen closes only when the success dialog is
                                                // confirmed, returning to the screen that opened it.
                                                finish();
                                            }
                                        })
                                        .show();
                            }
                            else if(succ.equals("False")) {
                                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Oops...")
                                        .setContentText("Same Email already exists!!")
                                        .show();
                            }
                             else {
                                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Alert...")
                                        .setContentText("Something wrong has occurred!")
                                        .show();
                            }

                        } catch (JSONException e2) {
                            // A response that is not a JSON object is only logged, so the user
                            // sees no dialog.
                            e2.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Log.e("Url", "" + error.toString());
            }
        }) {
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);


    }
}
