package com.cyreza.bmi;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.FontAwesome;

public class FontIconUtils {
    public static void setFontIcon(Context context,TextView textView, int iconNameId){
        // iconNameId is a string resource holding a FontAwesome key. The mapped glyph shows only
        // with the asset typeface set below.
        String iconName = context.getString(iconNameId);
        CharSequence iconValue = FontAwesome.getFaMap().get(iconName);
        textView.setText(iconValue);
        Typeface iconFont = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
        textView.setTypeface(iconFont);
    }
}
