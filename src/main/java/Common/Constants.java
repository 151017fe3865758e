/*
 * Holds the two server root addresses that the adapters build request URLs from.
 */
package Common;

public class Constants {

    public  static String mybaseurl = "http://meetings.example/api/";

    public  static String baseurl = "http://meetings.example/";
}
