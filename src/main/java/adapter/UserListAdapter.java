/*
 * Adapts a linked list of employee string maps to editable rows, each showing a name with an edit
 * control and a delete control. getView inflates a fresh row, initAll binds its three views into a
 * ViewHolder, and fillAll sets the name and wires both controls. Edit opens an AlertDialog holding
 * the current name and, on OK, sends a GET to the EditEmployeeName endpoint. Delete sends a GET to
 * DeleteEmployee at once, with no confirmation. Both parse a JSON array reply and, when an
 * object's "Success" is "1", call the static ViewAllUsers.getusernames().
 */
package adapter;

import Common.Constants;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;

import myapplication.meetingapp.R;
import myapplication.meetingapp.ViewAllUsers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserListAdapter extends ArrayAdapter<HashMap<String, String>> {
    private final Activity context;
    private final LinkedList<HashMap<String,String>> allData;
    /**
     * Holds the EditText of the most recent edit dialog; the dialog's OK handler reads this field
     * rather than a local variable.
     */
    EditText edittext;

    public UserListAdapter(Activity context, LinkedList<HashMap<String,String>> allData) {
        super(context, R.layout.grouplistlayout, allData);
        this.context = context;
        this.allData=allData;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // a fresh row is inflated every time; recycled views are not reused
        view = context.getLayoutInflater().inflate(R.layout.grouplistlayout, null);
        viewHolder = new ViewHolder();
        initAll(view, viewHolder);
        view.setTag(viewHolder);

        fillAll(viewHolder, position);

        return view;
    }

    public void initAll(final View view, final ViewHolder viewHolder) {
        viewHolder.tvGroupName = view.findViewById(R.id.tvGroupName);
        viewHolder.llEditGroup = view.findViewById(R.id.llEditGroup);
        viewHolder.llDeleteGroup = view.findViewById(R.id.llDeleteGroup);

    }

    /**
     * Every listener captures the row's position and reads allData again at click time, so it uses
     * whatever map sits at that index when the click happens. Any exception while wiring is
     * printed and leaves the row partly set up.
     */
    public void fillAll(final ViewHolder viewHolder, final int position) {

        try {


            viewHolder.tvGroupName.setText(allData.get(position).get("Name"));
            viewHolder.llEditGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    alert.setIcon(R.drawable.meetingicon);
                    // Prefilled with the current name so it can be edited in place. The employee
                    // ID is captured separately below because the dialog only returns the text.
                    edittext=new EditText(context);

                    String mytext=allData.get(position).get("Name");
                    edittext.setText(mytext);
                    final String EmployeeIdStr=allData.get(position).get("EmployeeIdStr");

                    alert.setMessage("Edit user name");
                    alert.setTitle("Hello Admin");
                    alert.setView(edittext);
                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The text is read when OK is pressed, so an emptied field is sent as
                            // an empty Name.
                            String adduser = edittext.getText().toString();
                            edittem(EmployeeIdStr,adduser);


                        }
                    });

                    // Cancel has an empty handler; the AlertDialog button still dismisses the
                    // dialog, so nothing is sent.
                    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });

                    alert.show();


                }
                // Builds the edit URL from the employee ID and the UTF-8 URL-encoded new name, so
                // a name such as "Ann Lee" goes out as Name=Ann+Lee. The progress dialog is
                // non-cancellable, and each handler dismisses it only if it is showing, so the
                // repeated dismiss checks do no harm.
                private void edittem(String EmployeeIdStr,String adduser) {
                    final ProgressDialog dialog = new ProgressDialog(context);
                    dialog.setMessage("Please wait...");
                    dialog.setCancelable(false);
                    String url= null;
                    try {
                        url = Constants.baseurl+"EmployeeMain/EditEmployeeName?EmpId="+EmployeeIdStr+"&Name="+ URLEncoder.encode(adduser,"UTF-8");                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("edituserurl",""+response);
                            try {
                                // The reply must be a JSON array of objects. An empty array skips
                                // the loop, and a body that is not an array raises JSONException,
                                // which is only printed.
                                JSONArray jrr = new JSONArray(response);
                                for (int i = 0; i < jrr.length(); i++) {
                                    JSONObject jobj = jrr.getJSONObject(i);
                                    if(dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    // optString returns an empty string when "Success" is absent,
                                    // so a missing flag falls into the error branch rather than
                                    // throwing.
                                    if (jobj.optString("Success").equals("1")) {
                                        if(dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                        // Static call into ViewAllUsers, made once for each
                                        // successful object in the array.
                                        ViewAllUsers.getusernames();

                                    } else {
                                        if(dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                        // A failure is reported to the user with an error-type
                                        // SweetAlertDialog; the delete path below shows no such
                                        // message.
                                        new SweetAlertDialog(context,SweetAlertDialog.ERROR_TYPE)
                                                .setTitleText("Alert...")
                                                .setContentText("Some error occurred!")

                                                .show();

                                    }
                                }
                                if(dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network or server errors are logged and close the progress dialog.
                            // No message is shown, and nothing is retried beyond the policy below.
                            Log.e("Url", "" + error.toString());
                            if(dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }


                        }
                    }) {

                    };

                    // With Volley's defaults of one retry and a backoff multiplier of 1, the first
                    // attempt waits 50 000 ms and the retry waits 100 000 ms before the error
                    // listener runs.
                    int socketTimeout = 50000;//50 seconds
                    RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                    stringRequest.setRetryPolicy(policy);
                    // A new RequestQueue is built from the context for each request, and the
                    // request is then queued. The reply arrives later on the main thread.
                    RequestQueue requestQueue = Volley.newRequestQueue(context);
                    requestQueue.add(stringRequest);

                }


            });
            viewHolder.llDeleteGroup.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The ID is read at click time from the map currently at this position, and
                    // the delete request is sent straight away.
                    final String EmployeeIdStr=allData.get(position).get("EmployeeIdStr");
                    deleteitem(EmployeeIdStr);


                }
                private void deleteitem(String EmployeeIdStr) {
                    final ProgressDialog dialog = new ProgressDialog(context);
                    dialog.setMessage("Please wait...");
                    dialog.setCancelable(false);
                    // The only parameter is the employee ID; the reply is handled the same way as
                    // for edit.
                    String url = Constants.baseurl + "EmployeeMain/DeleteEmployee?EmployeeId="+EmployeeIdStr;

                    StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("loginurl",""+response);
                            try {
                                JSONArray jarr = new JSONArray(response);
                                for (int i = 0; i < jarr.length(); i++) {
                                    JSONObject jobj = jarr.getJSONObject(i);
                                    if(dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    if (jobj.optString("Success").equals("1")) {
                                        if(dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                        ViewAllUsers.getusernames();


                                    } else {
                                        // A reply without Success "1" only closes the dialog; the
                                        // user gets no error message.
                                        if(dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                    if(dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Errors are logged under the same tag as the edit path and only close
                            // the dialog.
                            Log.e("Url", "" + error.toString());
                            if(dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }


                        }
                    }) {

                    };

                    // Same retry policy as the edit request: 50 000 ms, then 100 000 ms on the
                    // single default retry.
                    int socketTimeout = 50000;//50 seconds
                    RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                    stringRequest.setRetryPolicy(policy);
                    RequestQueue requestQueue = Volley.newRequestQueue(context);
                    requestQueue.add(stringRequest);
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the row's name text and the two clickable layouts found in initAll, so fillAll can
     * bind and wire them.
     */
    public static class ViewHolder {
        TextView tvGroupName;
        LinearLayout llEditGroup,llDeleteGroup;


    }
}
