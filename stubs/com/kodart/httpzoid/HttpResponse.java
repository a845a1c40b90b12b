/*
 * Stand-in for the httpzoid HTTP client (com.kodart.httpzoid): the answer handed to the handler
 * beside its body (the app reads nothing from it).
 */
package com.kodart.httpzoid;

public class HttpResponse {
}
