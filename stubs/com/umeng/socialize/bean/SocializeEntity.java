/*
 * Stand-in for Umeng social (com.umeng.socialize): the entity handed back with a client call's
 * status (the app reads nothing from it).
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
