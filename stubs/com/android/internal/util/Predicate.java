/*
 * Stand-in for the platform's hidden interface com.android.internal.util.Predicate, which Fresco 0.8.1
 * (its memory caches) names and which the Android 15 framework on the class path no longer holds.
 */
package com.android.internal.util;

public interface Predicate<T> {
	boolean apply(T t);
}
