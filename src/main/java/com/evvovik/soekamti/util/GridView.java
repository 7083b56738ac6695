/*
 * A plain subclass of the platform grid with the constructor that XML inflation uses, so layouts
 * can name it.
 */
package com.evvovik.soekamti.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The album grid of the discography section.
 */
public class GridView extends android.widget.GridView {

	public GridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
