/*
 * Stand-in for Umeng social (com.umeng.socialize): the error of a failed sign-in.
 */
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
}
