package myapplication.meetingapp;

import static org.junit.Assert.assertEquals;

import Common.DataBase;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTestBase {

    private LoginActivity login(String email, String password) {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.input_email)).setText(email);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.btnClick).performClick();
        return login;
    }

    private static String stored() {
        DataBase db = new DataBase(RuntimeEnvironment.getApplication());
        String ids = db.getuId() + "/" + db.getorgId() + "/" + db.getUserType();
        db.close();
        return ids;
    }

    @Test
    public void adminAndEmployeeReachTheirHomes() {
        awaitStarted(login(ADMIN_EMAIL, ADMIN_PASSWORD), AdminLandingPage.class);
        assertEquals("1/1/1", stored());

        String id = createUser("Erin", "erin@example.com", "2", "0");
        awaitStarted(login("erin@example.com", "password1"), UserLandingActivity.class);
        assertEquals(id + "/1/2", stored());
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() {
        login(ADMIN_EMAIL, "");
        awaitAlert("Fields cannot be empty!");
        login(ADMIN_EMAIL, "wrong-password");
        awaitAlert("Please enter correct credentials!");
        assertEquals("-1/-1/-1", stored());
    }

    private void confirmLogout(Activity home) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitStarted(home, LoginActivity.class);
        assertEquals("-1/-1/-1", stored());
    }

    @Test
    public void logoutFromEitherHomeForgetsTheLogin() {
        storeLogin("1", "1");
        AdminLandingPage admin = start(AdminLandingPage.class);
        admin.findViewById(R.id.flLogout).performClick();
        confirmLogout(admin);

        storeLogin(createUser("Finn", "finn@example.com", "2", "0"), "2");
        UserLandingActivity user = start(UserLandingActivity.class);
        user.findViewById(R.id.tvLogout).performClick();
        confirmLogout(user);
    }
}
