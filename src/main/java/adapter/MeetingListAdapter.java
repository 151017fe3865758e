/*
 * Lists meetings by title; each row is a map of meeting fields, with edit, delete and view
 * actions. Edit starts CreateMeeting with the meeting's id, title, agenda, date, time and venue as
 * extras. View starts MeetingStatus with the meeting id. Delete sends a Volley GET and, for each
 * element of the returned JSON array whose "Success" is "1", calls
 * ViewAllMeetings.getmeetingnames. Every action rereads the row's map at tap time, using the
 * position captured when the row was bound.
 */
package adapter;

import Common.Constants;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.LinkedList;

import myapplication.meetingapp.CreateMeeting;
import myapplication.meetingapp.MeetingStatus;
import myapplication.meetingapp.R;
import myapplication.meetingapp.ViewAllMeetings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingListAdapter extends ArrayAdapter<HashMap<String, String>> {
    EditText edittext;
    private final Activity context;
    private final LinkedList<HashMap<String, String>> allData;

    public MeetingListAdapter(Activity context, LinkedList<HashMap<String, String>> allData) {
        super(context, R.layout.meetinglistlayout, allData);
        this.context = context;

        this.allData = allData;
    }


    /**
     * tvGroupName shows the meeting title here; llEditGroup, llDeleteGroup and llViewMeet are the
     * three action areas.
     */
    static public class ViewHolder
    {
        TextView tvGroupName;
        LinearLayout llEditGroup,llDeleteGroup,llViewMeet;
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
            rowView= inflator.inflate(R.layout.meetinglistlayout, null);

            final ViewHolder viewHolder = new ViewHolder();
            initAll(rowView, viewHolder);
            rowView.setTag(viewHolder);
        }
        else
        {
            rowView = v;
        }

        // The tag was set just above, so this holder belongs to the newly inflated row.
        final ViewHolder holder = (ViewHolder)rowView.getTag();
        fillAll(holder, position);
        return rowView;
    }

    public void initAll(View v, ViewHolder viewHolder) {

        viewHolder.tvGroupName = v.findViewById(R.id.tvGroupName);
        viewHolder.llEditGroup = v.findViewById(R.id.llEditGroup);
        viewHolder.llDeleteGroup = v.findViewById(R.id.llDeleteGroup);
        viewHolder.llViewMeet = v.findViewById(R.id.llViewMeet);

    }

    /**
     * Sets the title and attaches the three listeners; an exception while binding is printed and
     * the row keeps whatever was set before it.
     */
    public void fillAll(final ViewHolder holder, final int position) {

        try{

            holder.tvGroupName.setText(allData.get(position).get("MeetingTitle"));

            holder.llEditGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The keys read here must match those in the maps the list was filled with; a
                    // missing key yields null.
                    String meetid = allData.get(position).get("MeetingDetailsId");
                    String meettitle = allData.get(position).get("MeetingTitle");
                    String agendameet = allData.get(position).get("Agenda");
                    String meetdate = allData.get(position).get("MeetingDate");
                    String meettime = allData.get(position).get("MeetingTime");
                    String orgid = allData.get(position).get("OrganizationId");
                    String meetvenue = allData.get(position).get("Venue");

                    Log.e("MeetingDetailsId" ,meetid);

                    Intent ib = new Intent(context, CreateMeeting.class);
                    // These extra names and the "two" value are what CreateMeeting receives;
                    // renaming a key here needs the same name on the reading side.
                    ib.putExtra("check", "two");
                    ib.putExtra("meetid",meetid);
                    ib.putExtra("meettitle", meettitle);
                    ib.putExtra("agendameet", agendameet);
                    ib.putExtra("meetdate", meetdate);
                    ib.putExtra("meettime", meettime);
                    ib.putExtra("meetvenue", meetvenue);
                    // context is an Activity, so startActivity needs no new-task flag.
                    context.startActivity(ib);
                }
            });

            holder.llDeleteGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String meetingid = allData.get(position).get("MeetingDetailsId");
                    deleteitem(meetingid);
                }

                // Builds and queues the delete request; the outcome is handled only in the
                // callbacks below.
                private void deleteitem(String meetingid) {

                    final ProgressDialog dialog = new ProgressDialog(context);
                    dialog.setMessage("Please wait...");
                    dialog.setCancelable(false);


                    // Meeting "7" gives baseurl + "MeetingDetailsMain/DeleteMeeting?MeetingId=7";
                    // the id is added unencoded.
                    final String url =  Constants.baseurl +"MeetingDetailsMain/DeleteMeeting?MeetingId="+meetingid;
                    StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(final String response) {

                            Log.e("loginurl", "" + response);

                            try {

                                // The reply must be a JSON array. Each element with "Success"
                                // equal to "1" reloads the meetings once, an empty array changes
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
                                        // A static call, so the meetings screen is reloaded
                                        // without this adapter holding it.
                                        ViewAllMeetings.getmeetingnames();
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

                    // 50000 ms for the first attempt; later attempts follow the default retry
                    // count and backoff multiplier.
                    int socketTimeout = 50000;
                    RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                    stringRequest.setRetryPolicy(policy);
                    // A fresh Volley queue is made for every delete tap.
                    RequestQueue requestQueue = Volley.newRequestQueue(context);
                    requestQueue.add(stringRequest);
                }

                //end of delete
            });


            holder.llViewMeet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the meeting id is passed; MeetingStatus gets no other field from this
                    // row.
                    String meetingid = allData.get(position).get("MeetingDetailsId");
                    Intent i = new Intent(context, MeetingStatus.class);
                    i.putExtra("MeetingDetailsId", meetingid);
                    context.startActivity(i);
                }
            });



        }

        catch(Exception e){

            e.printStackTrace();
        }

    }

}
