package com.cyreza.bmi;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.FontAwesome;

public class FontIconUtils {
    public static void setFontIcon(Context mContext,TextView mTextView, int iconName){
        // iconName is a string resource holding a FontAwesome key. The mapped glyph shows only
        // with the asset typeface set below.
        String iconNmae = mContext.getString(iconName);
        CharSequence iconValue = (CharSequence) FontAwesome.getFaMap().get(iconNmae);
        mTextView.setText(iconValue);
        Typeface iconFont = Typeface.createFromAsset(mContext.getAssets(), "fontawesome-webfont.ttf");
        mTextView.setTypeface(iconFont);
    }
}
