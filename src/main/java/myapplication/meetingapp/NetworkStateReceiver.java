/*
 * Reacts to each broadcast it receives by checking network availability and showing a long toast,
 * plus an error-level log line, that says whether the network is available.
 */
package myapplication.meetingapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

public class NetworkStateReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {


        if(checkInternet(context))
        {
            Toast.makeText(context, "Network Available Do operations", Toast.LENGTH_LONG).show();
            Log.e("network","available");
        }
        else {
            Toast.makeText(context, "Network not Available", Toast.LENGTH_LONG).show();
            Log.e("network","not available");
        }


    }

    /**
     * Returns exactly what ServiceManager.isNetworkAvailable reports for the given context; a new
     * ServiceManager is created on every check.
     */
    boolean checkInternet(Context context) {

        ServiceManager serviceManager = new ServiceManager(context);
        if (serviceManager.isNetworkAvailable()) {
            return true;
        } else {
            return false;
        }


    }
}
