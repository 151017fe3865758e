/*
 * Shows a list of groups, each row a map with "Name" and "DepartmentId", and offers an edit and a
 * delete action on every row. Edit opens a dialog prefilled with the name; on OK it sends a Volley
 * GET built from the organisation id stored in DataBase, the encoded new name and the department
 * id. Delete sends a Volley GET with the department id to the other base address. After a success
 * reply both call ViewAllGroups.getgroupnames. Both requests use a 50-second timeout and a new
 * request queue per click.
 */
package adapter;

import Common.Constants;
import Common.DataBase;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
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
import myapplication.meetingapp.ViewAllGroups;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupListAdapter extends ArrayAdapter<HashMap<String, String>>
{
    private final Activity context;
    /**
     * The same list handed to the ArrayAdapter base; the position captured in fillAll indexes into
     * it when a row is bound and again when a button is tapped.
     */
    private final LinkedList<HashMap<String, String>> allData;
    /**
     * Shared by all rows: each edit tap replaces it, and the OK handler reads whatever this field
     * holds when OK is pressed.
     */
    EditText edittext;

    public GroupListAdapter(Activity context, LinkedList<HashMap<String, String>> allData) {
        super(context, R.layout.grouplistlayout, allData);
        this.context = context;

        this.allData = allData;
    }


    /**
     * Caches a row's child views; it is stored as the row's tag so getView can read it back after
     * inflation.
     */
    static public class ViewHolder
    {
        TextView tvGroupName;
        LinearLayout llEditGroup,llDeleteGroup;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {

        // rows are never recycled; every call inflates a new view
        final View v = null;
        View rowView= null;
        if (v == null)
        {
            LayoutInflater inflator = context.getLayoutInflater();
            rowView= inflator.inflate(R.layout.grouplistlayout, null);

            final ViewHolder viewHolder = new ViewHolder();
            initAll(rowView, viewHolder);
            rowView.setTag(viewHolder);
        }
        else
        {
            rowView = v;
        }

        // The tag was set just above, so this holder always belongs to the freshly inflated row.
        final GroupListAdapter.ViewHolder holder = (GroupListAdapter.ViewHolder)rowView.getTag();
        fillAll(holder, position);
        return rowView;
    }

    public void initAll(View v, GroupListAdapter.ViewHolder viewHolder) {

        viewHolder.tvGroupName = v.findViewById(R.id.tvGroupName);
        viewHolder.llEditGroup = v.findViewById(R.id.llEditGroup);
        viewHolder.llDeleteGroup = v.findViewById(R.id.llDeleteGroup);

    }

    /**
     * Binds the name and attaches the edit and delete listeners; each listener captures position
     * and rereads allData when tapped. An exception while binding is printed and leaves the row
     * partly bound.
     */
    public void fillAll(final GroupListAdapter.ViewHolder holder, final int position) {

        try{

            holder.tvGroupName.setText(allData.get(position).get("Name"));

            holder.llEditGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder alert = new AlertDialog.Builder(
                            context);
                    alert.setIcon(R.drawable.meetingicon);
                    edittext = new EditText(context);
                    // Read at tap time, so the dialog shows the list's current name for that
                    // position.
                    final String mytext = allData.get(position).get("Name");
                    edittext.setText(mytext);
                    final String departid = allData.get(position).get("DepartmentId");
                    alert.setMessage("Edit group name");
                    alert.setTitle("Hello Admin");

                    alert.setView(edittext);

                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Reads the shared edittext field, which holds the box of the most
                            // recently opened edit dialog.
                            String addgroup = edittext.getText().toString();
                            edittem(departid, addgroup);
                        }
                    });

                    alert.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    // Canceled.
                                }
                            });

                    alert.show();
                }

                // Builds and queues the edit request; the reply is handled only in the callbacks
                // below.
                private void edittem(String departid,String addgroup) {

                    final ProgressDialog dialog = new ProgressDialog(context);
                    dialog.setMessage("Please wait...");
                    dialog.setCancelable(false);
                    String url = null;
                    // Opened just to read the organisation id and closed right after the URL is
                    // built, before the request is sent.
                    DataBase db = new DataBase(context);

                    try {
                        // Example: orgId "5", name "Sales Team" and department "12" give mybaseurl
                        // + "DepartmentDetails/EditDept?id=5&id2=Sales+Team&id3=12"; URLEncoder
                        // turns the space into "+", and only the name is encoded.
                        url =  Constants.mybaseurl +"DepartmentDetails/EditDept?id="+db.getorgId()+"&id2="
                                +URLEncoder.encode(addgroup,"UTF-8")+"&id3="+departid;

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    db.close();
                    StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(final String response) {

                            Log.e("loginurl", "" + response);

                            try {

                                // A body that is not a JSON object throws here, which skips every
                                // dismiss and both outcome branches below.
                                JSONObject jobj = new JSONObject(response);

                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }

                                // optString gives "" for a missing key and the match is
                                // case-sensitive, so a missing field or "true" counts as failure
                                // and shows the error alert.
                                if (jobj.optString("Success").equals("True")) {

                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    // A static call, so this adapter reloads the group screen
                                    // without holding a reference to it.
                                    ViewAllGroups.getgroupnames();
                                } else {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("Alert...")
                                            .setContentText("Some error occurred!")
                                            .show();
                                }

                                if(dialog != null && dialog.isShowing()){
                                    dialog.dismiss();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("Url", "" + error.toString());
                            if(dialog != null && dialog.isShowing()){
                                dialog.dismiss();
                            }
                        }
                    }) {
                    };

                    // 50000 ms for the first attempt; the default retry count and backoff
                    // multiplier apply to later attempts.
                    int socketTimeout = 50000;
                    RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                    stringRequest.setRetryPolicy(policy);
                    // Each tap creates a new Volley queue for a single request.
                    RequestQueue requestQueue = Volley.newRequestQueue(context);
                    requestQueue.add(stringRequest);
                }
            });

            holder.llDeleteGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String departid = allData.get(position).get("DepartmentId");
                    deleteitem(departid);
                }

                private void deleteitem(String departid) {
                    final ProgressDialog dialog = new ProgressDialog(context);
                    dialog.setMessage("Please wait...");
                    dialog.setCancelable(false);

                    // Uses baseurl rather than mybaseurl; department "12" gives baseurl +
                    // "DepartmentMain/delete?id=12", with the id unencoded.
                    final String url = Constants.baseurl + "DepartmentMain/delete?id=" + departid;
                    StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(final String response) {

                            Log.e("loginurl", "" + response);

                            try {

                                // The delete reply is read as a JSON array. Each element whose
                                // "Success" is "1" triggers its own reload, an empty array does
                                // nothing, and a non-array body throws and is printed.
                                JSONArray jarr = new JSONArray(response);

                                for(int i=0; i<jarr.length(); i++){

                                    JSONObject jobj = jarr.getJSONObject(i);

                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }

                                    if (jobj.optString("Success").equals("1")) {

                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                        ViewAllGroups.getgroupnames();
                                    } else {
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }

                                    if(dialog != null && dialog.isShowing()){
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
                            Log.e("Url", "" + error.toString());
                            if(dialog != null && dialog.isShowing()){
                                dialog.dismiss();
                            }
                        }
                    }) {
                    };

                    int socketTimeout = 50000;
                    RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                    stringRequest.setRetryPolicy(policy);
                    RequestQueue requestQueue = Volley.newRequestQueue(context);
                    requestQueue.add(stringRequest);
                }
            });
        }

        catch(Exception e){

            e.printStackTrace();
        }

    }
}
