/*
 * Shows a splash layout and, after a 2000 ms sleep on a background thread, starts HomeActivity and
 * finishes itself.
 */
package com.normedex.AllSabjiRecipes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class FirstActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_first);

        Thread t1=new Thread()
        {
            @Override
            public void run()
            {
                try {
                    // Sleeping on a separate thread keeps the UI thread free, so the splash layout
                    // draws during the wait.
                    sleep(2000);
                    Intent i=new Intent(getBaseContext(),HomeActivity.class);
                    startActivity(i);
                    finish();
                }catch (Exception e){}
            }
        };t1.start();
    }
}
