/*
 * Adapts a linked list of employee maps to rows that can be ticked to choose users. Each row shows
 * a name and one of two frames, checked or unchecked. Tapping a frame swaps them, appends or
 * removes the row's "EmployeeIdStr" in the static list SelectUsersForMeet.checkedValueuser, and
 * records the state by position in itemCheckedAdap, so redrawn rows keep their tick.
 */
package adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedList;

import myapplication.meetingapp.R;
import myapplication.meetingapp.SelectUsersForMeet;

public class UserSelect extends ArrayAdapter<HashMap<String, String>> {

    /**
     * Static, so the constructor of the latest instance replaces it for all instances. It is the
     * caller's array itself, so ticks made here are visible to the caller. It needs an entry for
     * every position in allData.
     */
    static boolean[] itemCheckedAdap;
    private final Activity context;
    private final LinkedList<HashMap<String,String>> allData;

    public UserSelect(Activity context, LinkedList<HashMap<String,String>> allData,boolean[] itemChecked) {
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

    }

    public void fillAll(final ViewHolder viewHolder, final int position) {

        try {


            viewHolder.tvGroupName.setText(allData.get(position).get("Name"));
            // A redrawn row shows whether it is ticked.
            viewHolder.flChecked.setVisibility(itemCheckedAdap[position] ? View.VISIBLE : View.GONE);
            viewHolder.flUnChecked.setVisibility(itemCheckedAdap[position] ? View.GONE : View.VISIBLE);

            viewHolder.flUnChecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The unchecked frame is only visible when the row is not ticked, so in normal
                    // use an ID is appended once. For example, ticking position 2 sets
                    // itemCheckedAdap[2] to true and adds that row's ID, and a later redraw shows
                    // the checked frame.
                    viewHolder.flChecked.setVisibility(View.VISIBLE);
                    viewHolder.flUnChecked.setVisibility(View.GONE);

                    SelectUsersForMeet.checkedValueuser.add(allData.get(position).get("EmployeeIdStr"));
                    itemCheckedAdap[position]=true;
                }
            });
            viewHolder.flChecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewHolder.flChecked.setVisibility(View.GONE);
                    viewHolder.flUnChecked.setVisibility(View.VISIBLE);

                    SelectUsersForMeet.checkedValueuser.remove(allData.get(position).get("EmployeeIdStr"));
                    itemCheckedAdap[position]=false;
                }
            });

            // Logs the whole selection list each time a row is filled.
            for(int i=0;i<SelectUsersForMeet.checkedValueuser.size();i++)
            {
                Log.e("checkedValueuser",i+"-"+SelectUsersForMeet.checkedValueuser.get(i));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class ViewHolder {
        TextView tvGroupName;
        FrameLayout flUnChecked,flChecked;


    }
}
