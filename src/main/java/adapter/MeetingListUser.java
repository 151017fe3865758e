/*
 * Adapts a linked list of string maps to list rows that each show one meeting title. getView
 * inflates the meetinglist layout for every row, initAll binds the title TextView into a
 * ViewHolder, and fillAll copies the map's "MeetingTitle" value into it.
 */
package adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedList;

import myapplication.meetingapp.R;

public class MeetingListUser extends ArrayAdapter<HashMap<String, String>>{
    private final Activity context;
    private final LinkedList<HashMap<String,String>> allData;
    EditText edittext;

    public MeetingListUser(Activity context, LinkedList<HashMap<String,String>> allData) {
        super(context, R.layout.meetinglist, allData);
        this.context = context;
        this.allData=allData;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // a fresh row is inflated every time; recycled views are not reused
        view = context.getLayoutInflater().inflate(R.layout.meetinglist, null);
        viewHolder = new ViewHolder();
        initAll(view, viewHolder);
        view.setTag(viewHolder);

        fillAll(viewHolder, position);

        return view;
    }

    public void initAll(final View view, final ViewHolder viewHolder) {
        viewHolder.tvGroupName = view.findViewById(R.id.tvGroupName);

    }

    /**
     * Looks up the row's map by position in allData. An out-of-range position or a missing view
     * throws into the catch, which only prints the trace and leaves the row's text as it was
     * inflated.
     */
    public void fillAll(final ViewHolder viewHolder, final int position) {

        try {


            viewHolder.tvGroupName.setText(allData.get(position).get("MeetingTitle"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class ViewHolder {
        TextView tvGroupName;

    }
}
