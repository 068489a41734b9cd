/*
 * Shows the about screen as a plain inflated layout, overriding the view the preference fragment
 * would otherwise build.
 */
package com.telvovia.stbemu.prefs.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garveria.stb.R;

public class AboutFragment extends PreferenceFragment
{
    @Override
    @SuppressLint("SetTextI18n")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View layout = inflater.inflate(R.layout.about_app_layout, container, false);

        TextView specialThanks = (TextView) layout.findViewById(R.id.about_app_extra_description);
        // Setting the text to its plain-string form drops any styling spans the layout text
        // carried, leaving only the characters.
        specialThanks.setText(specialThanks.getText().toString());

        if ("brandalpha".equals("brandbeta"))
            layout.findViewById(R.id.special_thanks_grid).setVisibility(View.GONE);

        return layout;
    }
}
