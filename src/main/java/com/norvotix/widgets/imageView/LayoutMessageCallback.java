/*
 * Applies the map pointer updates that ImageViewer's onPositionChanged sends: it reads six float
 * entries from the message data, truncates them to ints and sets them as pointImage's size and
 * left, top, right and bottom margins, skips the update while pointImage is null, and returns
 * false.
 */
package com.norvotix.widgets.imageView;

import aa.MessageHandler;

import android.os.Message;
import android.widget.RelativeLayout;

public class LayoutMessageCallback implements MessageHandler.MessageCallback {

    public final ImageViewer imageViewerRef;

    public LayoutMessageCallback(ImageViewer imageViewer){
        this.imageViewerRef = imageViewer;
    }

    @Override
    public boolean handleMessage(Message msg) {

        // A missing key reads as 0f, giving zero size or margin.
        int pointWidth = (int) msg.getData().getFloat("pointW");
        int pointHeight = (int) msg.getData().getFloat("pointH");
        int marginLeft = (int) msg.getData().getFloat("marginLeft");
        int marginTop = (int) msg.getData().getFloat("marginTop");
        int marginRight = (int) msg.getData().getFloat("marginRight");
        int marginBottom = (int) msg.getData().getFloat("marginBottom");

        RelativeLayout.LayoutParams pointParams = new RelativeLayout.LayoutParams(pointWidth, pointHeight);
        pointParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);

        if(imageViewerRef.pointImage != null)
            imageViewerRef.pointImage.setLayoutParams(pointParams);

        return false;
    }
}
