/*
 * Stand-in for the Facebook SDK's FacebookException (com.facebook), which is not served here: the
 * stand-in login never fails, so none is ever made.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
}
