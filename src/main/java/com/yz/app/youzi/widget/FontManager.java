/*
 * Applies fonts named by the Fontify fontName attribute to TextViewWithFont views. One lazily
 * created instance holds a map from asset path to Typeface. Each path is loaded with
 * createFromAsset the first time and reused from the map later.
 */
package com.yz.app.youzi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.yz.app.youzi.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Manages loading and caching fonts. Used by {@link TextViewWithFont}.
 */
public class FontManager {

	private static FontManager sInstance;
	
	public static String getFontName(Context paramContext, AttributeSet paramAttributeSet) {
        TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet, R.styleable.Fontify);
        // The result is null when the attribute is absent.
        String str = localTypedArray.getString(R.styleable.Fontify_fontName);
        // The attribute array is recycled after the string is read from it.
        localTypedArray.recycle();
        return str;
    }

	public static FontManager getInstance() {
		// Created on first use, and every later call returns the same instance and its cache.
		if (sInstance == null) {
			sInstance = new FontManager();
		}
		return sInstance;
	}

	private Map<String, Typeface> mCache = new HashMap<String, Typeface>();

	public void setFont(TextViewWithFont textViewWithFont, AttributeSet paramAttributeSet) {
        setFont(textViewWithFont, getFontName(textViewWithFont.getContext(), paramAttributeSet));
    }
	
	public void setFont(TextViewWithFont textViewWithFont, String typefaceStr) {
		// A null name, as from an absent attribute, leaves the view's typeface unchanged.
		if (typefaceStr != null) {
			Typeface typeface = mCache.get(typefaceStr);
			
			if (typeface == null) {
				// The name is a path in the app's assets and is also the cache key, so two views
				// using the same path share one Typeface.
				typeface = Typeface.createFromAsset(textViewWithFont.getContext().getAssets(), typefaceStr);
				if (typeface != null) {
					mCache.put(typefaceStr, typeface);
					textViewWithFont.setTypeface(typeface);
				}
			} else {
				textViewWithFont.setTypeface(typeface);
			}
		}
	}
}
