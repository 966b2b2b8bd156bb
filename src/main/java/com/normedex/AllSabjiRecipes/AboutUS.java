/*
 * Shows a fixed screen by inflating the activity_about_us layout on creation and holds no state.
 */
package com.normedex.AllSabjiRecipes;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class AboutUS extends AppCompatActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

    }
}
