/*
 * Splash screen that routes to the next screen only when a network is connected. If so, nav waits
 * five seconds, then opens the login, admin landing or user landing screen according to the user
 * id and type stored in the local DataBase. Without a connection it only shows a toast and no
 * screen is opened. Pausing finishes the activity, and onDestroy removes the pending runnable.
 */
package myapplication.meetingapp;

import Common.DataBase;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

public class Splash_Activity extends AppCompatActivity {


    /**
     * Delay in milliseconds before routing: 5000 ms is five seconds.
     */
    private static final int Splash_Time = 5000;
    Context context;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_);
        context=Splash_Activity.this;

        ConnectivityManager ConnectionManager=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo=ConnectionManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so that is checked before
        // isConnected.
        if (networkInfo != null && networkInfo.isConnected()){
            // Any exception thrown while posting the delayed runnable is caught and ignored.
            try{
                nav();
            }catch (Exception e){

            }}
        else {
            Toast.makeText(getApplicationContext(), "Network not Available!!Try again!", Toast.LENGTH_LONG).show();
        }

    }

    public void nav() {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DataBase con = new DataBase(context);
                Intent in;
                // The type is read before the id check; only "1" opens the admin page, and any
                // other value opens the user landing page.
                String usertype=con.getUserType();

                // A stored user id of "-1" sends the app to the login screen, whatever the user
                // type.
                if (con.getuId().equals("-1")) {

                    in=new Intent(context,LoginActivity.class);

                } else {

                    if(usertype.equals("1")) {
                        in = new Intent(context, AdminLandingPage.class);
                    }
                    else {
                        in = new Intent(context, UserLandingActivity.class);
                    }
                }

                startActivity(in);
                finish();
                // The database is closed only after the next activity has been started and this
                // one finished.
                con.close();
            }
        }, Splash_Time);


    }


    /**
     * Leaving the splash finishes it. The runnable posted in nav is removed when it is destroyed,
     * so it no longer fires after the user has left.
     */
    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every callback and message on this handler, including the pending
        // nav runnable.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
