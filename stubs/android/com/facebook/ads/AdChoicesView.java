package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

/** Stand-in for the AdChoices mark of a native ad: a small text label. */
public class AdChoicesView extends TextView {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        setText("AdChoices");
    }
}
