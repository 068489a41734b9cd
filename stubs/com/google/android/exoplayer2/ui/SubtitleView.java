// Stand-in for ExoPlayer's com.google.android.exoplayer2.ui.SubtitleView (exoplayer-ui, not served): an empty view
// in the video layout.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SubtitleView extends View {
    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
