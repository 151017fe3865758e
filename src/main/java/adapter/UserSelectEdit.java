/*
 * Adapts a linked list of employee maps to tickable rows for changing an existing selection. A
 * row's first tick state comes from its "CheckedStatus" string. Drawing a "True" row adds its
 * "EmployeeId" to the static list SelectUsersForMeetEdit.checkedValueuseredit if it is absent, so
 * the list fills with preselected IDs as rows are drawn. Taps swap the checked and unchecked
 * frames, add or remove the ID, and write "True" or "False" back into the row's map so later
 * redraws agree.
 */
package adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedList;

import myapplication.meetingapp.R;
import myapplication.meetingapp.SelectUsersForMeetEdit;

public class UserSelectEdit extends ArrayAdapter<HashMap<String, String>> {

    /**
     * Static and shared with the caller's array. Clicks set entries by position, but the displayed
     * state is read from CheckedStatus, not from this array.
     */
    static boolean[] itemCheckedAdap;
    private final Activity context;
    private final LinkedList<HashMap<String,String>> allData;

    public UserSelectEdit(Activity context, LinkedList<HashMap<String,String>> allData,boolean[] itemChecked) {
        super(context, R.layout.grouplistselect, allData);
        this.context = context;
        this.allData=allData;
        itemCheckedAdap=itemChecked;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // a fresh row is inflated every time; recycled views are not reused
        view = context.getLayoutInflater().inflate(R.layout.grouplistselect, null);
        viewHolder = new ViewHolder();
        initAll(view, viewHolder);
        view.setTag(viewHolder);

        fillAll(viewHolder, position);

        return view;
    }

    public void initAll(final View view, final ViewHolder viewHolder) {
        viewHolder.tvGroupName = view.findViewById(R.id.tvGroupName);
        viewHolder.flUnChecked = view.findViewById(R.id.flUnChecked);
        viewHolder.flChecked = view.findViewById(R.id.flChecked);
        viewHolder.rlClick= view.findViewById(R.id.rlClick);

    }

    public void fillAll(final ViewHolder viewHolder, final int position) {

        try {


            viewHolder.tvGroupName.setText(allData.get(position).get("EmployeeName"));
            // CheckedStatus must be exactly "True" or "False". Any other value leaves both frames
            // as the layout inflates them, and a missing key throws on equals, which the catch
            // prints.
            final String checkedstatus=allData.get(position).get("CheckedStatus");


            if(checkedstatus.equals("True"))
            {

              viewHolder.flChecked.setVisibility(View.VISIBLE);
                viewHolder.flUnChecked.setVisibility(View.GONE);
                // The contains check keeps a single copy of the ID even though the same row is
                // drawn again on every scroll.
                if(!SelectUsersForMeetEdit.checkedValueuseredit.contains(allData.get(position).get("EmployeeId")))
                {
                    SelectUsersForMeetEdit.checkedValueuseredit.add(allData.get(position).get("EmployeeId"));
                }
            }
            else  if(checkedstatus.equals("False"))
            {

                viewHolder.flChecked.setVisibility(View.GONE);
                viewHolder.flUnChecked.setVisibility(View.VISIBLE);
            }


            viewHolder.flUnChecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewHolder.flChecked.setVisibility(View.VISIBLE);
                    viewHolder.flUnChecked.setVisibility(View.GONE);

                    // Guarded the same way, so an ID already added while drawing the row is not
                    // added twice.
                    if(!SelectUsersForMeetEdit.checkedValueuseredit.contains(allData.get(position).get("EmployeeId")))
                    {
                        SelectUsersForMeetEdit.checkedValueuseredit.add(allData.get(position).get("EmployeeId"));
                    }

                    Log.e("click add",""+allData.get(position).get("EmployeeId"));
                    for (int i = 0; i < SelectUsersForMeetEdit.checkedValueuseredit.size(); i++) {
                        Log.e("addid",i+"-"+SelectUsersForMeetEdit.checkedValueuseredit.get(i));
                    }


                    itemCheckedAdap[position]=true;
                    // Writing back to the map is what keeps the tick after the row is scrolled
                    // away and inflated again, since fillAll reads CheckedStatus.
                    allData.get(position).put("CheckedStatus", "True");
                }
            });
            viewHolder.flChecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Removal is skipped if the ID is absent, and then the frames flip back to
                    // unchecked.
                    if(SelectUsersForMeetEdit.checkedValueuseredit.contains(allData.get(position).get("EmployeeId")))
                    {
                        SelectUsersForMeetEdit.checkedValueuseredit.remove(allData.get(position).get("EmployeeId"));
                    }
                    viewHolder.flChecked.setVisibility(View.GONE);
                    viewHolder.flUnChecked.setVisibility(View.VISIBLE);

                    Log.e("click remove",""+allData.get(position).get("EmployeeId"));
                    itemCheckedAdap[position]=false;
                    // For example, untick a row drawn from "True": its ID leaves the list and the
                    // map now says "False", so a redraw shows it unchecked and does not add it
                    // again.
                    allData.get(position).put("CheckedStatus", "False");

                    for (int i = 0; i < SelectUsersForMeetEdit.checkedValueuseredit.size(); i++) {
                        Log.e("checkid",i+"-"+SelectUsersForMeetEdit.checkedValueuseredit.get(i));
                    }

                }
            });

            for(int i=0;i<SelectUsersForMeetEdit.checkedValueuseredit.size();i++)
            {
                Log.e("checkidafter",i+"-"+SelectUsersForMeetEdit.checkedValueuseredit.get(i));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class ViewHolder {
        TextView tvGroupName;
        FrameLayout flUnChecked,flChecked;

        RelativeLayout rlClick;


    }
}
