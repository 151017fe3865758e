package myapplication.meetingapp;

public final class Manifest {
  public static final class permission {
    /**
     * Permission to handle GCM messages.
     */
    public final static String C2D_MESSAGE = "myapplication.meetingapp.permission.C2D_MESSAGE";
  }
}
