/*
 * Holds the data for one TV recommendation notification in public mutable fields that callers fill
 * in before the card is built.
 */
package com.telvovia.stbemu.recommendations;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * Content of one TV recommendation notification.
 */
public class RecommendationCard {
    public Context context;
    public String backgroundUri;
    public boolean groupSummary;
    public int priority;
    public String title;
    public String description;
    public int smallIcon;
    public Bitmap largeIcon;
    public PendingIntent contentIntent;
    /**
     * Starts as an empty Bundle, so callers can put extras without a null check.
     */
    public Bundle extras = new Bundle();
}
