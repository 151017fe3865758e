/*
 * Shows a read-only list of attendee responses. Each row displays a map's "EmployeeName",
 * "YesNoStatus", "FeedBack" and "Remarks" values and has no click handling. Like the other
 * adapters, it inflates a new row on every getView call and binds through a ViewHolder stored as
 * that row's tag.
 */
package adapter;

import android.app.Activity;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedList;

import myapplication.meetingapp.R;

public class MeetingListItemAdapter extends ArrayAdapter<HashMap<String, String>> {
    EditText edittext;
    private final Activity context;
    private final LinkedList<HashMap<String, String>> allData;

    public MeetingListItemAdapter(Activity context, LinkedList<HashMap<String, String>> allData) {
        super(context, R.layout.meetingdetails_list_item, allData);
        this.context = context;
        this.allData = allData;
    }


    /**
     * Caches the four text views of one row so fillAll can set them without looking them up again.
     */
    static public class ViewHolder
    {
        TextView tvEmpName;
        TextView tvStatus;
        TextView tvRemarks;
        TextView tvFeedback;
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
            rowView= inflator.inflate(R.layout.meetingdetails_list_item, null);

            final ViewHolder viewHolder = new ViewHolder();
            initAll(rowView, viewHolder);
            rowView.setTag(viewHolder);
        }
        else
        {
            rowView = v;
        }

        // The tag was set just above, so this holder belongs to the row just inflated.
        final ViewHolder holder = (ViewHolder)rowView.getTag();
        fillAll(holder, position);
        return rowView;
    }

    public void initAll(View v, ViewHolder viewHolder) {

        viewHolder.tvEmpName = v.findViewById(R.id.tvEmpName);
        viewHolder.tvStatus = v.findViewById(R.id.tvStatus);
        viewHolder.tvRemarks = v.findViewById(R.id.tvRemarks);
        viewHolder.tvFeedback = v.findViewById(R.id.tvFeedback);

    }

    /**
     * Binds one response row. Any exception here is swallowed silently, with nothing printed, and
     * the row keeps whatever text was set before the failure.
     */
    public void fillAll(final ViewHolder holder, final int position) {

        try{
            // Lets feedback and remarks longer than their view scroll inside it instead of being
            // cut off.
            holder.tvFeedback.setMovementMethod(new ScrollingMovementMethod());
            holder.tvRemarks.setMovementMethod(new ScrollingMovementMethod());

            // A missing key yields null, which TextView shows as empty text.
            holder.tvEmpName.setText(allData.get(position).get("EmployeeName"));
            holder.tvStatus.setText(allData.get(position).get("YesNoStatus"));
            holder.tvFeedback.setText(allData.get(position).get("FeedBack"));
            holder.tvRemarks.setText(allData.get(position).get("Remarks"));
        }
        catch(Exception e){}

    }
}
