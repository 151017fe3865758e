package myapplication.meetingapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Common.DataBase;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MeetingsTest extends AppTestBase {

    @Before
    public void asAdmin() {
        storeLogin("1", "1");
    }

    static String createMeeting(String title, String date) {
        return createMeeting(title, date, "9:45", "1");
    }

    static String createMeeting(String title, String date, String time, String org) {
        return call("/MeetingDetailsMain/CreateMeeting?MeetingTitle=" + title + "&Venue=Room+1&Agenda=Plans"
                + "&CreatedBy=1&MeetingDate=" + date + "&MeetingTime=" + time + "&OrganizationId=" + org)
                .replaceAll(".*\"MeetingId\":\"(\\d+)\".*", "$1");
    }

    static String createGroup(String name) {
        call("/api/DepartmentDetails/SaveDept?id=1&id2=" + name);
        return call("/api/DepartmentDetails/get?id=1")
                .replaceAll(".*\"DepartmentId\":(\\d+),\"Name\":\"" + name + "\".*", "$1");
    }

    static String status(String meetingId) {
        return call("/MeetingDetailsMain/GetMeetingDetailsForAdmin?MeetingId=" + meetingId);
    }

    private static void pickDate(CreateMeeting screen, int year, int month, int day) {
        screen.findViewById(R.id.tvDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickTime(CreateMeeting screen, int hour, int minute) {
        screen.findViewById(R.id.tvTime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(CreateMeeting screen, String title, String location, String agenda) {
        ((EditText) screen.findViewById(R.id.etTitle)).setText(title);
        ((EditText) screen.findViewById(R.id.etLocation)).setText(location);
        ((EditText) screen.findViewById(R.id.etAgenda)).setText(agenda);
    }

    /** Chooses "Select By Users" (0) or "Select By Group" (1) on an invite screen. */
    private static void selectBy(android.app.Activity invite, int which) {
        invite.findViewById(R.id.tvSelect).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(which);
    }

    /** On an invite screen: "Select By Group", tick the group, send. */
    private static void inviteGroup(android.app.Activity invite, String group) {
        selectBy(invite, 1);
        assertEquals(View.VISIBLE, invite.findViewById(R.id.rlAllgroup).getVisibility());
        ListView groups = invite.findViewById(R.id.lvAllGroup);
        idleUntil(() -> shown(groups, R.id.tvGroupName).contains(group));
        rowShowing(groups, group).findViewById(R.id.flUnChecked).performClick();
        assertEquals(View.VISIBLE, rowShowing(groups, group).findViewById(R.id.flChecked).getVisibility());
        invite.findViewById(R.id.tvSenddNotiGroup).performClick();
        awaitAlert("Notifications sent successfully!!");
    }

    @Test
    public void createMeetingFromAdminHomeOpensItsInvitations() {
        AdminLandingPage home = start(AdminLandingPage.class);
        home.findViewById(R.id.llAddMeeting).performClick();
        CreateMeeting create = start(CreateMeeting.class, awaitStarted(home, CreateMeeting.class));
        assertEquals(View.GONE, create.findViewById(R.id.flEdit).getVisibility());
        pickDate(create, 2031, 2, 14);
        pickTime(create, 15, 30);
        assertEquals("03/14/31", text(create, R.id.tvDate));
        assertEquals("3:30 PM", text(create, R.id.tvTime));
        type(create, "Quarterly review", "Board room", "Numbers");
        create.findViewById(R.id.btn_login).performClick();

        String id = awaitStarted(create, SelectUsersForMeet.class).getStringExtra("MeetingId");
        assertTrue(call("/api/MeetingDetails?id=1").contains("{\"MeetingDetailsId\":\"" + id
                + "\",\"MeetingTitle\":\"Quarterly review\",\"Agenda\":\"Numbers\",\"MeetingDate\":\"03/14/2031\","
                + "\"MeetingTime\":\"15:30\",\"OrganizationId\":\"1\",\"Venue\":\"Board room\"}"));
    }

    @Test
    public void createAndEditNameEachMissingField() {
        CreateMeeting create = start(CreateMeeting.class,
                new Intent().putExtra("check", "one"));
        create.findViewById(R.id.btn_login).performClick();
        awaitAlert("Please enter date!");
        pickDate(create, 2031, 0, 1);
        create.findViewById(R.id.btn_login).performClick();
        awaitAlert("Please enter time!");
        pickTime(create, 8, 0);
        String[][] cases = {
                {" ", "Hall", "Items", "Please enter title!"},
                {"Sync", "", "Items", "Please enter Location!"},
                {"Sync", "Hall", " ", "Please enter Agenda!"},
        };
        CreateMeeting edit = start(CreateMeeting.class, new Intent().putExtra("check", "two")
                .putExtra("meetid", "0").putExtra("meettitle", "Sync").putExtra("agendameet", "Items")
                .putExtra("meetdate", "01/01/2031").putExtra("meettime", "8:0").putExtra("meetvenue", "Hall"));
        for (String[] c : cases) {
            type(create, c[0], c[1], c[2]);
            create.findViewById(R.id.btn_login).performClick();
            awaitAlert(c[3]);
            type(edit, c[0], c[1], c[2]);
            edit.findViewById(R.id.edit_login).performClick();
            awaitAlert(c[3]);
        }
        assertFalse(call("/api/MeetingDetails?id=1").contains("01/01/2031"));
    }

    @Test
    public void inviteByUsersAndByGroup() {
        String meeting = createMeeting("Kickoff", "05/05/2031");
        String group = createGroup("Ops");
        createUser("Kim", "kim@example.com", "2", "0");
        createUser("Lou", "lou@example.com", "2", group);
        createUser("Max", "max@example.com", "2", group);
        // Lou ticked for another meeting, on a screen left without sending, is not sent here.
        SelectUsersForMeet left = start(SelectUsersForMeet.class, new Intent().putExtra("MeetingId", "0"));
        selectBy(left, 0);
        ListView leftUsers = left.findViewById(R.id.lvAllUsers);
        idleUntil(() -> shown(leftUsers, R.id.tvGroupName).contains("Lou"));
        rowShowing(leftUsers, "Lou").findViewById(R.id.flUnChecked).performClick();
        left.findViewById(R.id.ivUserBack).performClick();

        SelectUsersForMeet byUsers = start(SelectUsersForMeet.class, new Intent().putExtra("MeetingId", meeting));
        selectBy(byUsers, 0);
        assertEquals(View.VISIBLE, byUsers.findViewById(R.id.rlAllUsers).getVisibility());
        assertEquals(View.GONE, byUsers.findViewById(R.id.rlAllgroup).getVisibility());
        ListView users = byUsers.findViewById(R.id.lvAllUsers);
        idleUntil(() -> shown(users, R.id.tvGroupName).contains("Kim"));
        rowShowing(users, "Kim").findViewById(R.id.flUnChecked).performClick();
        assertEquals(View.VISIBLE, rowShowing(users, "Kim").findViewById(R.id.flChecked).getVisibility());
        byUsers.findViewById(R.id.tvSendUser).performClick();
        confirm(awaitAlert("Notifications sent successfully!!"));
        assertTrue(byUsers.isFinishing());
        assertTrue(status(meeting).contains("\"EmployeeName\":\"Kim\""));
        assertFalse(status(meeting).contains("Lou"));

        inviteGroup(start(SelectUsersForMeet.class, new Intent().putExtra("MeetingId", meeting)), "Ops");
        assertTrue(status(meeting).matches(".*Kim.*Lou.*Max.*"));
    }

    @Test
    public void meetingsListDeletesAndOpensStatus() {
        String keep = createMeeting("Standup", "06/01/2031");
        createMeeting("Obsolete", "06/02/2031");
        ViewAllMeetings meetings = start(ViewAllMeetings.class);
        ListView list = meetings.findViewById(R.id.lvAllMeetings);
        idleUntil(() -> shown(list, R.id.tvGroupName).contains("Obsolete"));

        rowShowing(list, "Obsolete").findViewById(R.id.llDeleteGroup).performClick();
        idleUntil(() -> !shown(list, R.id.tvGroupName).contains("Obsolete"));
        assertFalse(call("/api/MeetingDetails?id=1").contains("Obsolete"));

        rowShowing(list, "Standup").findViewById(R.id.llViewMeet).performClick();
        assertEquals(keep, awaitStarted(meetings, MeetingStatus.class).getStringExtra("MeetingDetailsId"));
    }

    @Test
    public void editMeetingThenItsInviteesWithTheCurrentOnesTicked() {
        String meeting = createMeeting("Retro", "07/01/2031");
        String group = createGroup("Design");
        String nia = createUser("Nia", "nia@example.com", "2", "0");
        String oto = createUser("Oto", "oto@example.com", "2", "0");
        createUser("Pia", "pia@example.com", "2", group);
        call("/MeetingDetailsMain/MeetingEmployeeDetails?MeetingId=" + meeting + "&employeeId=" + nia);

        ViewAllMeetings meetings = start(ViewAllMeetings.class);
        ListView list = meetings.findViewById(R.id.lvAllMeetings);
        idleUntil(() -> shown(list, R.id.tvGroupName).contains("Retro"));
        rowShowing(list, "Retro").findViewById(R.id.llEditGroup).performClick();
        CreateMeeting edit = start(CreateMeeting.class, awaitStarted(meetings, CreateMeeting.class));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.flEdit).getVisibility());
        assertEquals(View.GONE, edit.findViewById(R.id.flLogin).getVisibility());
        assertEquals("Retro", text(edit, R.id.etTitle));
        assertEquals("07/01/2031", text(edit, R.id.tvDate));
        assertEquals("9:45 AM", text(edit, R.id.tvTime));
        ((EditText) edit.findViewById(R.id.etTitle)).setText("Retrospective");
        edit.findViewById(R.id.edit_login).performClick();

        Intent invite = awaitStarted(edit, SelectUsersForMeetEdit.class);
        assertEquals(meeting, invite.getStringExtra("MeetingId"));
        assertTrue(call("/api/MeetingDetails?id=1").contains("\"MeetingTitle\":\"Retrospective\""));
        idleUntil(() -> shown(list, R.id.tvGroupName).contains("Retrospective"));

        SelectUsersForMeetEdit users = start(SelectUsersForMeetEdit.class, invite);
        selectBy(users, 0);
        ListView userList = users.findViewById(R.id.lvAllUsers);
        idleUntil(() -> shown(userList, R.id.tvGroupName).contains("Oto"));
        View niaRow = rowShowing(userList, "Nia");
        View otoRow = rowShowing(userList, "Oto");
        assertEquals(View.VISIBLE, niaRow.findViewById(R.id.flChecked).getVisibility());
        assertEquals(View.GONE, otoRow.findViewById(R.id.flChecked).getVisibility());
        niaRow.findViewById(R.id.flChecked).performClick();
        otoRow.findViewById(R.id.flUnChecked).performClick();
        assertEquals(View.GONE, rowShowing(userList, "Nia").findViewById(R.id.flChecked).getVisibility());
        assertEquals(View.VISIBLE, rowShowing(userList, "Oto").findViewById(R.id.flChecked).getVisibility());
        users.findViewById(R.id.tvSendUser).performClick();
        awaitAlert("Notifications sent successfully!!");
        assertTrue(status(meeting).contains("Oto"));
        assertFalse(status(meeting).contains("Nia"));

        inviteGroup(start(SelectUsersForMeetEdit.class, invite), "Design");
        assertTrue(status(meeting).matches(".*Oto.*Pia.*"));
    }

    @Test
    public void screensWithNothingToListCloseTheirWaitDialogs() {
        // Organisation 2 has no departments and no users, and its meeting no invitees.
        String meeting = createMeeting("Solo", "01/01/2031", "9:45", "2");
        DataBase db = new DataBase(RuntimeEnvironment.getApplication());
        db.insertorgId("2");
        db.close();
        Intent intent = new Intent().putExtra("MeetingId", meeting).putExtra("MeetingDetailsId", meeting);
        start(SelectUsersForMeet.class, intent);
        start(SelectUsersForMeetEdit.class, intent);
        start(MeetingStatus.class, intent);
        assertEquals(5, ShadowDialog.getShownDialogs().size());
        idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void meetingStatusShowsEveryInviteeAndTheAttendeeTotal() {
        String meeting = createMeeting("AllHands", "01/10/2020");
        String quinn = createUser("Quinn", "quinn@example.com", "2", "0");
        String ray = createUser("Ray", "ray@example.com", "2", "0");
        String sol = createUser("Sol", "sol@example.com", "2", "0");
        call("/MeetingDetailsMain/MeetingEmployeeDetails?MeetingId=" + meeting + "&employeeId=" + quinn + ","
                + ray + "," + sol);
        call("/MeetingDetailsMain/YesNoStatus?MeetingId=" + meeting + "&EmployeeId=" + quinn + "&YesNoStatus=2&Remarks=");
        call("/MeetingDetailsMain/AddFeedback?MeetingId=" + meeting + "&EmployeeId=" + quinn + "&Feedback=Useful");
        call("/MeetingDetailsMain/YesNoStatus?MeetingId=" + meeting + "&EmployeeId=" + ray + "&YesNoStatus=3&Remarks=Away");

        MeetingStatus status = start(MeetingStatus.class, new Intent().putExtra("MeetingDetailsId", meeting));
        ListView list = status.findViewById(R.id.lvDetails);
        idleUntil(() -> rows(list) == 3);
        assertEquals("[Quinn, Ray, Sol]", shown(list, R.id.tvEmpName).toString());
        assertEquals("[2, 3, 1]", shown(list, R.id.tvStatus).toString());
        assertEquals("[, Away, ]", shown(list, R.id.tvRemarks).toString());
        assertEquals("[Useful, 0, 0]", shown(list, R.id.tvFeedback).toString());
        assertEquals("1", text(status, R.id.tvUsers));

        int all = 0;
        for (int i = 0; i < 3; i++) {
            View row = row(list, i);
            row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            all += row.getMeasuredHeight();
        }
        assertTrue(all > 0);
        assertEquals(all + 2 * list.getDividerHeight(), list.getLayoutParams().height);
    }
}
