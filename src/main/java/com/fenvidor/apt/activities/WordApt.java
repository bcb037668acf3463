package com.fenvidor.apt.activities;

import android.app.Application;
import android.graphics.Bitmap;

/**
 * The application: keeps the board's screenshot that the settings dialog shares on Facebook.
 */
public class WordApt extends Application {
    public Bitmap screenShot;
}
