/*
 * Declares an empty class whose instances carry no data or behaviour.
 */
package com.yz.app.youzi.event.response;

public class LoginResponseEvent {
}
