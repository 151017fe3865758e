package myapplication.meetingapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import Common.DataBase;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.MeetingBackend;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the backend stand-in once on a free port and points the app's URLs at it through the
 * JVM's proxy settings. Each test runs on a fresh install (Robolectric resets the app's data).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static final String ADMIN_EMAIL = "admin@example.com";
    static final String ADMIN_PASSWORD = "admin-secret";
    static MeetingBackend backend;

    static synchronized void startBackend() {
        if (backend == null) {
            try {
                backend = new MeetingBackend(0, ADMIN_EMAIL, ADMIN_PASSWORD);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        }
    }

    { startBackend(); }

    /** A GET straight to the stand-in, as a setup or a check beside the app. */
    static String call(String pathAndQuery) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port() + pathAndQuery)
                    .openConnection(Proxy.NO_PROXY);
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Creates a user through the stand-in and answers its employee id. */
    static String createUser(String name, String email, String type, String dept) {
        call("/api/EmployeeAPI/SaveEmployee?Name=" + name + "&Email=" + email + "&Password=password1&UserType=" + type
                + "&OrganizationID=1&DepartmentId=" + dept);
        String login = call("/api/LoginVerification/Get?UserName=" + email + "&Password=password1&DeviceId=t");
        return login.replaceAll(".*\"EmployeeId\":(\\d+).*", "$1");
    }

    /** Stores a login as LoginActivity does. */
    static void storeLogin(String userId, String userType) {
        DataBase db = new DataBase(RuntimeEnvironment.getApplication());
        db.insertuId(userId);
        db.insertorgId("1");
        db.insertUserType(userType);
        db.close();
    }

    /** Runs the main looper, where Volley answers, until the condition holds. */
    static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting");
    }

    static SweetAlertDialog awaitAlert(String text) {
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && text.equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText()));
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    static void confirm(SweetAlertDialog alert) {
        alert.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    static Intent awaitStarted(Activity from, Class<?> target) {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (!next[0].getComponent().getClassName().equals(target.getName())) {
            fail("started " + next[0].getComponent().getClassName() + ", not " + target.getName());
        }
        return next[0];
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The row view that the list's adapter makes, with its listeners bound. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The first view of the given class under root, such as a dialog's EditText. */
    static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types into the latest (support) AlertDialog's text box and presses OK. */
    static void answerDialog(String text) {
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text that each row of the list shows in the given view. */
    static List<String> shown(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    static View rowShowing(ListView list, String text) {
        return row(list, shown(list, R.id.tvGroupName).indexOf(text));
    }
}
