/*
 * Shows groups with a tick toggle on each row. The ticked state is kept in a boolean array indexed
 * by position, and the ticked department ids are kept in SelectUsersForMeet.checkedValue. Tapping
 * the unticked frame shows the ticked one, adds the row's DepartmentId to that list and marks the
 * position. Tapping the ticked frame undoes all three steps. Rows are inflated anew on each bind
 * and restore their state from the array.
 */
package adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedList;

import myapplication.meetingapp.R;
import myapplication.meetingapp.SelectUsersForMeet;

public class GroupListSelect extends ArrayAdapter<HashMap<String, String>> {

    private final Activity context;
    private final LinkedList<HashMap<String, String>> allData;
    /**
     * Static, so all instances share the array passed to the most recent constructor. It must be
     * at least as long as the list; a shorter one makes fillAll throw, and the row stays partly
     * bound.
     */
    static boolean[] itemCheckedAdap;

    public GroupListSelect(Activity context,
                              LinkedList<HashMap<String, String>> allData,boolean[] itemChecked) {
        super(context, R.layout.grouplistselect, allData);
        this.context = context;

        this.allData = allData;
        itemCheckedAdap=itemChecked;
    }

    static public class ViewHolder
    {
        TextView tvGroupName;
        FrameLayout flChecked,flUnChecked;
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
            rowView= inflator.inflate(R.layout.grouplistselect, null);

            final ViewHolder viewHolder = new ViewHolder();
            initAll(rowView, viewHolder);
            rowView.setTag(viewHolder);
        }
        else
        {
            rowView = v;
        }

        // The tag was set just above, so this holder is the one for the freshly inflated row.
        final ViewHolder holder = (ViewHolder)rowView.getTag();
        fillAll(holder, position);
        return rowView;
    }

    public void initAll(View v, ViewHolder viewHolder) {
        viewHolder.tvGroupName = v.findViewById(R.id.tvGroupName);
        viewHolder.flUnChecked = v.findViewById(R.id.flUnChecked);
        viewHolder.flChecked = v.findViewById(R.id.flChecked);

    }

    /**
     * Binds the name and visible frame from the shared array, then wires both frames to keep the
     * array and checkedValue in step with what is shown.
     */
    public void fillAll(final ViewHolder holder, final int position) {
        try
        {
            holder.tvGroupName.setText(allData.get(position).get("Name"));
            // A redrawn row shows whether it is ticked.
            holder.flChecked.setVisibility(itemCheckedAdap[position] ? View.VISIBLE : View.GONE);
            holder.flUnChecked.setVisibility(itemCheckedAdap[position] ? View.GONE : View.VISIBLE);

            holder.flUnChecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    holder.flChecked.setVisibility(View.VISIBLE);
                    holder.flUnChecked.setVisibility(View.GONE);
                    // The unticked frame is hidden right after, so the next tap on this row lands
                    // on the ticked frame and removes the id instead of adding it twice.
                    SelectUsersForMeet.checkedValue.add(allData.get(position).get("DepartmentId"));
                    itemCheckedAdap[position]=true;

                }

            });

            holder.flChecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    holder.flChecked.setVisibility(View.GONE);
                    holder.flUnChecked.setVisibility(View.VISIBLE);
                    // Removes by the same DepartmentId value that the tick added.
                    SelectUsersForMeet.checkedValue.remove(allData.get(position).get("DepartmentId"));
                    itemCheckedAdap[position]=false;

                }
            });



            // Logs the whole current selection each time a row is bound.
            for (int i=0;i<SelectUsersForMeet.checkedValue.size();i++)
            {
                Log.e("postid",i+"-"+SelectUsersForMeet.checkedValue.get(i));
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }


}
