/*
 * Drives the admin screens. @Before stores an admin login with user id "1", type "1" and
 * organization "1", and each test then clicks through an activity, types into its dialogs with
 * answerDialog and waits for SweetAlert messages or list reloads. Results are checked against the
 * backend with call. Data the screens only read, such as departments and users, is seeded by
 * calling the backend directly.
 */
package myapplication.meetingapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;

public class GroupsAndUsersTest extends AppTestBase {

    @Before
    public void asAdmin() {
        // Runs before every test, because each test starts on a fresh install without a login.
        storeLogin("1", "1");
    }

    @Test
    public void adminHomeAddsAGroupOnceByName() {
        AdminLandingPage home = start(AdminLandingPage.class);
        // Opens the name dialog that answerDialog fills and confirms.
        home.findViewById(R.id.llNewGroup).performClick();
        answerDialog("Planning");
        awaitAlert("Department successfully inserted!");
        // The new department has to appear in the organization's department list on the backend.
        assertTrue(call("/api/DepartmentDetails/get?id=1").contains("\"Name\":\"Planning\""));

        home.findViewById(R.id.llNewGroup).performClick();
        answerDialog("Planning");
        // A second group with the same name is refused.
        awaitAlert("Duplicate group name!");
    }

    @Test
    public void groupsListRenamesAndDeletesThenReloads() {
        // id is the organization and id2 the department name.
        call("/api/DepartmentDetails/SaveDept?id=1&id2=Design");
        call("/api/DepartmentDetails/SaveDept?id=1&id2=Archive");
        ViewAllGroups groups = start(ViewAllGroups.class);
        ListView list = groups.findViewById(R.id.lvAllGroups);
        // Waits until the asynchronously loaded list includes the seeded groups.
        idleUntil(() -> shown(list, R.id.tvGroupName).contains("Archive"));

        rowShowing(list, "Design").findViewById(R.id.llEditGroup).performClick();
        answerDialog("Design Team");
        idleUntil(() -> shown(list, R.id.tvGroupName).contains("Design Team"));
        // List.contains matches whole entries, so "Design Team" does not count as "Design".
        assertFalse(shown(list, R.id.tvGroupName).contains("Design"));

        rowShowing(list, "Archive").findViewById(R.id.llDeleteGroup).performClick();
        // Deleting reloads the list, and the other group must survive.
        idleUntil(() -> !shown(list, R.id.tvGroupName).contains("Archive"));
        assertTrue(shown(list, R.id.tvGroupName).contains("Design Team"));
    }

    private AddNewUser fill(String name, String email, String password, String again) {
        // Each call starts a new AddNewUser, so the cases don't share typed text.
        AddNewUser add = start(AddNewUser.class);
        ((EditText) add.findViewById(R.id.input_name)).setText(name);
        ((EditText) add.findViewById(R.id.input_email)).setText(email);
        ((EditText) add.findViewById(R.id.input_password)).setText(password);
        ((EditText) add.findViewById(R.id.reenter_password)).setText(again);
        return add;
    }

    @Test
    public void addNewUserCreatesAUserInTheChosenDepartmentOncePerEmail() {
        call("/api/DepartmentDetails/SaveDept?id=1&id2=Support");
        AddNewUser add = fill("Gail", "gail@example.com", "password1", "password1");
        Spinner departments = add.findViewById(R.id.SpUsertype);
        // The department spinner is filled from the backend, so it is empty until the response
        // arrives.
        idleUntil(() -> departments.getAdapter() != null
                && departments.getAdapter().getCount() > 0);
        for (int i = 0; i < departments.getAdapter().getCount(); i++) {
            // The department is picked by name because its position depends on the backend's
            // order.
            if (departments.getAdapter().getItem(i).equals("Support")) {
                departments.setSelection(i);
            }
        }
        ((Spinner) add.findViewById(R.id.sptype)).setSelection(0);
        // Position 0 of sptype yields checkid "2"; both fields are set by selection listeners, so
        // the test waits for them.
        idleUntil(() -> "Support".equals(add.deptname) && "2".equals(add.checkid));
        add.findViewById(R.id.btn_login).performClick();
        confirm(awaitAlert("Created user successfully!"));
        assertTrue(add.isFinishing());
        assertTrue(call("/api/LoginVerification/Get?UserName=gail@example.com&Password=password1&DeviceId=t")
                .contains("\"UserType\":2"));
        // Requires the new email inside the array that follows the Support department's name, so
        // the user landed in that department.
        assertTrue(call("/api/DepartmentDetails/get?id=1").matches(
                ".*\"Name\":\"Support\"[^\\]]*\\[[^\\]]*gail@example.com.*"));

        AddNewUser again = fill("Gail Two", "gail@example.com", "password2", "password2");
        // A second user with the same email is refused even with a new name and password.
        idleUntil(() -> ((Spinner) again.findViewById(R.id.SpUsertype)).getAdapter() != null);
        again.findViewById(R.id.btn_login).performClick();
        awaitAlert("Same Email already exists!!");
    }

    @Test
    public void addNewUserNamesEachMissingOrBadField() {
        // Each case breaks one field of an otherwise valid form; "secret" has six letters and is
        // rejected, so a password must be longer than six.
        String[][] cases = {
                {"", "h@example.com", "password1", "password1", "Please enter Username!"},
                {"Hal", "h@example.com", "", "password1", "Please enter Password!"},
                {"Hal", "h@example.com", "password1", "", "Please enter re-enter password!"},
                {"Hal", "h@example.com", "secret", "secret", "Password length should be greater than 6 letters!"},
                {"Hal", "h@example.com", "password1", "password2", "Passwords not matching!"},
                {"Hal", "", "password1", "password1", "Please enter email!"},
        };
        for (String[] c : cases) {
            fill(c[0], c[1], c[2], c[3]).findViewById(R.id.btn_login).performClick();
            awaitAlert(c[4]);
        }
        // None of the rejected forms may have created the user.
        assertFalse(call("/api/EmployeeAPI/get?id=1").contains("h@example.com"));
    }

    @Test
    public void usersListOpensFromBothPlacesRenamesAndDeletesThenReloads() {
        createUser("Ivy", "ivy@example.com", "2", "0");
        createUser("Jon", "jon@example.com", "2", "0");
        AdminLandingPage home = start(AdminLandingPage.class);
        home.findViewById(R.id.llViewAllUsers).performClick();
        // The admin home and AddNewUser both have to open the users list.
        Intent fromHome = awaitStarted(home, ViewAllUsers.class);
        AddNewUser add = start(AddNewUser.class);
        add.findViewById(R.id.tvViewUsers).performClick();
        awaitStarted(add, ViewAllUsers.class);

        // Started from the intent the home produced, as the system would.
        ViewAllUsers users = start(ViewAllUsers.class, fromHome);
        ListView list = users.findViewById(R.id.lvAllUsers);
        idleUntil(() -> shown(list, R.id.tvGroupName).contains("Jon"));

        // User rows reuse the group row's ids for the name, edit and delete controls.
        rowShowing(list, "Ivy").findViewById(R.id.llEditGroup).performClick();
        answerDialog("Ivy Lee");
        idleUntil(() -> shown(list, R.id.tvGroupName).contains("Ivy Lee"));

        rowShowing(list, "Jon").findViewById(R.id.llDeleteGroup).performClick();
        idleUntil(() -> !shown(list, R.id.tvGroupName).contains("Jon"));
        // The deleted user must be gone from the backend as well as from the list.
        assertFalse(call("/api/EmployeeAPI/get?id=1").contains("jon@example.com"));
    }
}
