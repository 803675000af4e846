package com.quadevo.musicalfm.utils;

/**
 * The listener registration's reply, read by Gson: the id the server gave the listener.
 */
public class TokenObject {
    public int id;
}
