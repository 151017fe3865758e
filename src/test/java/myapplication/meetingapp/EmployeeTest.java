/*
 * Drives the employee side of the app end to end. Meetings are created with
 * MeetingsTest.createMeeting, and invitedUser then creates a type "2" user, invites it through the
 * backend and stores its login. Each test starts UserLandingActivity and waits with idleUntil for
 * its asynchronously loaded tabs. open clicks a row and builds the detail screen from the intent
 * that the click started. Answers are checked twice: on the backend through answer, and in the
 * home's static lists through awaitRow.
 */
package myapplication.meetingapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EmployeeTest extends AppTestBase {

    /**
     * About 400 days ahead in MM/dd/yyyy, so the meeting stays upcoming on whatever day the test
     * runs, while PAST is a fixed date already gone.
     */
    static final String FUTURE = new SimpleDateFormat("MM/dd/yyyy").format(new Date(System.currentTimeMillis() + 400L * 86400000));
    static final String PAST = "01/10/2020";

    /** A user invited to the given meetings, logged in on this device. */
    private static String invitedUser(String name, String... meetings) {
        String id = createUser(name, name.toLowerCase() + "@example.com", "2", "0");
        for (String meeting : meetings) {
            call("/MeetingDetailsMain/MeetingEmployeeDetails?MeetingId=" + meeting + "&employeeId=" + id);
        }
        // The login is stored after the invitations so the home screen finds all of them on its
        // first load.
        storeLogin(id, "2");
        return id;
    }

    private static String answer(String meeting, String user) {
        // The regex keeps only the span from "Remarks" to "YesNoStatus" of the meeting with this
        // id, for example "Remarks":"","FeedBack":"0","YesNoStatus":"2". If that meeting is
        // absent, the whole response comes back unchanged and the equality checks fail.
        return call("/MeetingDetailsMain/GetMeetingListForEmp?OrganizationId=1&EmployeeId=" + user)
                .replaceAll(".*\"MeetiingDetailsId\":\"" + meeting + "\"[^}]*(\"Remarks\".*?\"YesNoStatus\":\"\\d\").*", "$1");
    }

    private static int indexOf(LinkedList<HashMap<String, String>> rows, String title) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).get("MeetingTitle").equals(title)) {
                return i;
            }
        }
        // -1 when no row has the title, which leaves awaitRow waiting.
        return -1;
    }

    private static LinkedList<HashMap<String, String>> rowsOf(boolean past) {
        // Reads the home's static lists directly, which reloads replace, instead of going through
        // the list views.
        return past ? UserLandingActivity.Array_userpast_events : UserLandingActivity.Array_userupcoming_events;
    }

    /** Waits until the home's list holds the meeting with the given value, as after a reload. */
    private static void awaitRow(boolean past, String title, String key, String value) {
        // Re-evaluated on each pass because a reload swaps the lists, so indexOf has to run
        // against the current one.
        idleUntil(() -> indexOf(rowsOf(past), title) >= 0
                && value.equals(rowsOf(past).get(indexOf(rowsOf(past), title)).get(key)));
    }

    /** Clicks the row of the meeting in the home's list and opens the detail screen it asks for. */
    private static Activity_MeetingDetail_Users open(UserLandingActivity home, boolean past, String title) {
        ListView list = home.findViewById(past ? R.id.lvpastevents : R.id.lvupcomingevents);
        int position = indexOf(rowsOf(past), title);
        // row builds a fresh row view, and the position doubles as the item id; the home's click
        // listener then starts the detail screen.
        list.performItemClick(row(list, position), position, position);
        // Robolectric only records the started intent, so the detail activity is built here from
        // the captured intent.
        return start(Activity_MeetingDetail_Users.class, awaitStarted(home, Activity_MeetingDetail_Users.class));
    }

    /**
     * Builds the detail screen straight from extras, without the backend; only the date, the
     * answer, the remark and the feedback change between cases.
     */
    private static Activity_MeetingDetail_Users detail(String date, String yesNo, String remarks, String feedback) {
        return start(Activity_MeetingDetail_Users.class, new Intent().putExtra("MeetiingDetailsId", "0")
                .putExtra("MeetingTitle", "T").putExtra("Agenda", "A").putExtra("MeetingDate", date)
                .putExtra("MeetingTime", "9:45").putExtra("OrganizationId", "1").putExtra("Venue", "V")
                .putExtra("Remarks", remarks).putExtra("YesNoStatus", yesNo).putExtra("FeedBack", feedback));
    }

    private static boolean visible(android.app.Activity screen, int id) {
        // isShown is false when the view or any ancestor is hidden, so a hidden container hides
        // all its children.
        return screen.findViewById(id).isShown();
    }

    @Test
    public void employeeHomeSplitsMeetingsIntoTabsAndOpensARow() {
        String future = MeetingsTest.createMeeting("Launch", FUTURE);
        String past = MeetingsTest.createMeeting("Kickoff2019", PAST);
        // Later today (or just after midnight): upcoming until its start time.
        Date soon = new Date(System.currentTimeMillis() + 3600000);
        String later = MeetingsTest.createMeeting("Later", new SimpleDateFormat("MM/dd/yyyy").format(soon),
                new SimpleDateFormat("H:mm").format(soon), "1");
        invitedUser("Tia", future, past, later);
        UserLandingActivity home = start(UserLandingActivity.class);
        ListView upcoming = home.findViewById(R.id.lvupcomingevents);
        ListView pastList = home.findViewById(R.id.lvpastevents);
        // Both tabs load asynchronously, so the test waits until each holds its expected count
        // before reading them.
        idleUntil(() -> rows(upcoming) == 2 && rows(pastList) == 1);
        assertEquals("[Launch, Later]", shown(upcoming, R.id.tvGroupName).toString());
        assertEquals("[Kickoff2019]", shown(pastList, R.id.tvGroupName).toString());
        assertTrue(upcoming.isShown());
        // The upcoming tab is the one shown when the home opens.
        assertFalse(pastList.isShown());

        home.findViewById(R.id.llPastEvents).performClick();
        assertTrue(pastList.isShown());
        assertFalse(upcoming.isShown());
        home.findViewById(R.id.llUpcomingEvents).performClick();
        assertTrue(upcoming.isShown());

        Activity_MeetingDetail_Users detail = open(home, false, "Launch");
        assertEquals(future, detail.MeetiingDetailsId);
        assertEquals("Launch", text(detail, R.id.tvTitle));
        assertEquals(FUTURE, text(detail, R.id.tvDate));
        assertEquals("Room 1", text(detail, R.id.tvLocation));
        // "Later" has not started yet, so its detail still offers the send button.
        assertTrue(visible(open(home, false, "Later"), R.id.btn_send_status));
    }

    @Test
    public void answerYesOrNoWithARemark() {
        String yes = MeetingsTest.createMeeting("Planning", FUTURE);
        String no = MeetingsTest.createMeeting("Offsite", FUTURE);
        String user = invitedUser("Uma", yes, no);
        UserLandingActivity home = start(UserLandingActivity.class);
        ListView upcoming = home.findViewById(R.id.lvupcomingevents);
        idleUntil(() -> rows(upcoming) == 2);

        Activity_MeetingDetail_Users detail = open(home, false, "Planning");
        assertTrue(visible(detail, R.id.spSelect) && visible(detail, R.id.btn_send_status));
        assertFalse(visible(detail, R.id.llFeedback));
        // Sending with the spinner untouched records YesNoStatus "2" with an empty remark, as the
        // backend check below shows.
        detail.findViewById(R.id.btn_send_status).performClick();
        confirm(awaitAlert("Status sent successfully!!"));
        // Confirming the success alert closes the detail screen.
        assertTrue(detail.isFinishing());
        assertEquals("\"Remarks\":\"\",\"FeedBack\":\"0\",\"YesNoStatus\":\"2\"", answer(yes, user));
        // The home's list has to reload to show the new answer.
        awaitRow(false, "Planning", "YesNoStatus", "2");

        detail = open(home, false, "Offsite");
        ((Spinner) detail.findViewById(R.id.spSelect)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visible(detail, R.id.etRemarks));
        detail.findViewById(R.id.btn_send_status).performClick();
        SweetAlertDialog empty = awaitAlert("Please give remarks for the same!!");
        ((EditText) detail.findViewById(R.id.etRemarks)).setText("0");
        detail.findViewById(R.id.btn_send_status).performClick();
        // Waiting for a dialog other than the first alert keeps awaitAlert from matching the stale
        // one, which has the same text.
        idleUntil(() -> ShadowDialog.getLatestDialog() != empty);
        awaitAlert("Please give remarks for the same!!");
        ((EditText) detail.findViewById(R.id.etRemarks)).setText("Travelling");
        detail.findViewById(R.id.btn_send_status).performClick();
        confirm(awaitAlert("Status sent successfully!!"));
        assertEquals("\"Remarks\":\"Travelling\",\"FeedBack\":\"0\",\"YesNoStatus\":\"3\"", answer(no, user));
        awaitRow(false, "Offsite", "YesNoStatus", "3");

        // Once a meeting has been answered No, the screen shows the status and the remark and
        // hides the send button.
        detail = open(home, false, "Offsite");
        assertEquals("No", text(detail, R.id.tvStatus));
        assertEquals("Travelling", text(detail, R.id.tvRemarks));
        assertTrue(visible(detail, R.id.tvRemarks));
        assertFalse(visible(detail, R.id.btn_send_status));
        detail = open(home, false, "Planning");
        assertEquals("Yes", text(detail, R.id.tvStatus));
        // An upcoming Yes shows only the status, with no way to change it.
        assertFalse(visible(detail, R.id.spSelect) || visible(detail, R.id.btn_send_status));
    }

    @Test
    public void feedbackOnAPastMeetingOnce() {
        String past = MeetingsTest.createMeeting("Review2019", PAST);
        String user = invitedUser("Vic", past);
        UserLandingActivity home = start(UserLandingActivity.class);
        ListView pastList = home.findViewById(R.id.lvpastevents);
        idleUntil(() -> rows(pastList) == 1);

        Activity_MeetingDetail_Users detail = open(home, true, "Review2019");
        assertTrue(visible(detail, R.id.etFeedback) && visible(detail, R.id.btn_send_feedback));
        detail.findViewById(R.id.btn_send_feedback).performClick();
        SweetAlertDialog empty = awaitAlert("Please enter your feedback!!");
        ((EditText) detail.findViewById(R.id.etFeedback)).setText("0");
        detail.findViewById(R.id.btn_send_feedback).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != empty);
        awaitAlert("Please enter your feedback!!");
        ((EditText) detail.findViewById(R.id.etFeedback)).setText("Clear goals");
        detail.findViewById(R.id.btn_send_feedback).performClick();
        confirm(awaitAlert("Feedback sent successfully!!"));
        // The backend answer is checked with contains because the feedback text sits among the
        // other fields.
        assertTrue(answer(past, user).contains("\"FeedBack\":\"Clear goals\""));
        awaitRow(true, "Review2019", "FeedBack", "Clear goals");

        detail = open(home, true, "Review2019");
        assertEquals("Clear goals", text(detail, R.id.tvFeedback));
        assertTrue(visible(detail, R.id.tvFeedback));
        // After sending, the feedback shows as text and the input and send button are hidden, so
        // it can be given only once.
        assertFalse(visible(detail, R.id.etFeedback) || visible(detail, R.id.btn_send_feedback));
    }

    @Test
    public void detailScreenShowsEachAnswerOfPastAndUpcomingMeetings() {
        // Each past answer maps to its own remark text; every past meeting shows the feedback
        // section and hides status selection.
        String[][] pastCases = {
                {"2", "You had attended the meeting!"},
                {"1", "You had not given any remarks!"},
                {"3", "you had not attended the meeting!"},
        };
        for (String[] c : pastCases) {
            Activity_MeetingDetail_Users detail = detail(PAST, c[0], "", "0");
            assertEquals(c[1], text(detail, R.id.tvRemarks));
            assertTrue(visible(detail, R.id.tvRemarks) && visible(detail, R.id.llFeedback));
            assertFalse(visible(detail, R.id.llSelectStatus) || visible(detail, R.id.btn_send_status));
        }

        // A future Yes shows the status only.
        Activity_MeetingDetail_Users yes = detail(FUTURE, "2", "", "0");
        assertTrue(visible(yes, R.id.tvYourStatus) && visible(yes, R.id.tvStatus));
        assertFalse(visible(yes, R.id.spSelect) || visible(yes, R.id.etRemarks) || visible(yes, R.id.llFeedback));

        // A future No also shows its remark as text.
        Activity_MeetingDetail_Users no = detail(FUTURE, "3", "Sick", "0");
        assertEquals("Sick", text(no, R.id.tvRemarks));
        assertTrue(visible(no, R.id.tvStatus) && visible(no, R.id.tvRemarks));
        assertFalse(visible(no, R.id.llSelectStatus) || visible(no, R.id.etRemarks));

        // A future meeting still at "1" is open for an answer.
        Activity_MeetingDetail_Users open = detail(FUTURE, "1", "", "0");
        assertEquals("Give Remarks", text(open, R.id.tvGiveRemarks));
        assertTrue(visible(open, R.id.spSelect) && visible(open, R.id.btn_send_status));
        assertFalse(visible(open, R.id.tvStatus) || visible(open, R.id.llFeedback));

        // An empty date is treated like an upcoming meeting and can still be answered.
        Activity_MeetingDetail_Users noDate = detail("", "1", "", "0");
        assertTrue(visible(noDate, R.id.spSelect) && visible(noDate, R.id.btn_send_status));
    }

    @Test
    public void connectivityBroadcastToastsWhetherTheNetworkIsThere() {
        Context app = RuntimeEnvironment.getApplication();
        // With Robolectric's default connected network the receiver reports that the network is
        // available.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Network Available Do operations", ShadowToast.getTextOfLatestToast());

        // With no active network the same broadcast yields the other toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Network not Available", ShadowToast.getTextOfLatestToast());
    }
}
