/*
 * Receives GcmRegistrar's outcome: the registration id or an error message.
 */
package valbelio.bible.gcm;

public interface RegistrationListener {

    void onRegistered(String registrationid);

    void onError(String errormsg);
}
