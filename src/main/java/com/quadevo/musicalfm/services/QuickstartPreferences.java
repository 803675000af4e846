package com.quadevo.musicalfm.services;

/**
 * Constants for storing the state of the application
 */
public class QuickstartPreferences {

    /**
     * Key strings for the registration-complete and token-sent states.
     */
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
}
