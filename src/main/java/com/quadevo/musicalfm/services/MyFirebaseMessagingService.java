/*
 * Declares an empty class with no fields, methods or declared supertype.
 */
package com.quadevo.musicalfm.services;

public class MyFirebaseMessagingService {

}
