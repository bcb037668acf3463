/*
 * Shows one padded text view, built in code rather than from a layout, that names the app and
 * states the game's aim; the settings dialog opens it.
 */
package com.fenvidor.apt.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.fenvidor.apt.R;

public class AboutScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView aboutTV = new TextView(this);
        aboutTV.setPadding(32, 32, 32, 32);
        aboutTV.setText(getString(R.string.app_name) + ": find every word hidden in the question word.");
        setContentView(aboutTV);
    }
}
