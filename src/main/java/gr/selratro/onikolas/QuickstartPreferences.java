/*
 * Holds two string constants so that callers share the exact same key text.
 */
package gr.selratro.onikolas;

public class QuickstartPreferences {

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";

}
