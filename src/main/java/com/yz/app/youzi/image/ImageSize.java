/*
 * Declares an empty class with no fields or methods.
 */
package com.yz.app.youzi.image;

public class ImageSize {
}
