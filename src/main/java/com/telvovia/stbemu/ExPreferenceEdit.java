package com.telvovia.stbemu;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

/**
 * Text preference that shows its current value as the summary.
 */
public class ExPreferenceEdit extends EditTextPreference {

    public ExPreferenceEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(String text) {
        super.setText(text);
        // The summary follows each text set here, so it shows the stored value.
        setSummary(text);
    }
}
