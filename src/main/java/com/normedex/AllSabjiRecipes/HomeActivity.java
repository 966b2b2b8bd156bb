/*
 * Builds the home screen: it starts the StartApp SDK with the app id from resources, turns off its
 * splash, inflates the layout, schedules the one-minute notification alarm and wires five image
 * buttons to other screens, a store link, the rating flow and the favourites list. Both static
 * enablealarm overloads send a broadcast to Notification_Service, but with different request
 * codes, so they keep separate alarms. The options menu adds one item that opens the privacy
 * policy in a browser.
 */
package com.normedex.AllSabjiRecipes;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class HomeActivity extends AppCompatActivity {
  /**
   * Seconds in a day, 86400.
   */
  public static final int DAY_TIME=24*60*60;
    public static int ALARM_TIME=2000;
    ImageView images,msg,moreapp,rateas,fav;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised first, before the layout is set, so it is ready before any view
        // or ad call in this screen.
        StartAppSDK.init(this, getString(R.string.sappid), false);
        StartAppAd.disableSplash();
        setContentView(R.layout.activity_home);

        images = (ImageView) findViewById(R.id.images_main);
        msg = (ImageView) findViewById(R.id.about_main);
        moreapp = (ImageView) findViewById(R.id.more_main);
        rateas = (ImageView) findViewById(R.id.rate_main);
        fav = (ImageView) findViewById(R.id.favourite_main);
        // Runs on every creation of this screen, including after a rotation. Each call replaces
        // the pending alarm, so the trigger moves to one minute after the latest call. The int
        // argument only selects the one-shot overload.
        enablealarm(this,100);
        images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, MessageCategory.class);
                startActivity(intent);
            }
        });
        msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, AboutUS.class);
                startActivity(intent);
            }
        });
        moreapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens whatever URI the moreapp string resource holds, in any app that handles
                // ACTION_VIEW for it.
                Uri uri = Uri.parse(getString(R.string.moreapp));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        rateas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateus();
            }
        });
        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, Favourite_Messages.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Schedules Notification_Service through a broadcast PendingIntent with request code 0, kept
     * apart from the one with request code 1 in the overload below.
     */
    public static void enablealarm(Context context) {
        Intent in = new Intent(context, Notification_Service.class);
        AlarmManager al = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // With flags 0, an existing matching PendingIntent is returned as it is.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, in, 0);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.MONTH, 3);
        c.set(Calendar.YEAR, 2016);
        c.set(Calendar.DAY_OF_MONTH, 5);
        c.set(Calendar.HOUR_OF_DAY, 4);
        c.set(Calendar.MINUTE, 4);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.AM_PM, Calendar.PM);
        // repeat every minute
        al.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), 60 * 1000L, pi);
    }

    /**
     * Sets a one-shot wake-up alarm one minute from now, through a broadcast PendingIntent with
     * request code 1. MainActivity builds an identical PendingIntent, so both screens share one
     * alarm slot and the last call wins.
     */
    public static void enablealarm(Context context, int t) {

        Intent in = new Intent(context, Notification_Service.class);
        // FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent but replaces its extras
        // with those of this Intent.
        PendingIntent pi = PendingIntent.getBroadcast(context, 1, in, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager al = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Wall-clock now in milliseconds; the trigger adds 60,000, so now = 1,000,000 fires at
        // 1,060,000. RTC_WAKEUP wakes the device if it is asleep.
        long l=new GregorianCalendar().getTimeInMillis();
        al.set(AlarmManager.RTC_WAKEUP,l+60*1000L, pi);
    }
    /**
     * Builds the store URI from the first prefix plus this package name. If no app handles it,
     * startActivity throws ActivityNotFoundException, and the second prefix is tried with the same
     * package name.
     */
    public void rateus() {
        Uri uri = Uri.parse(getString(R.string.store_url_1) + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.store_url_2) + getPackageName())));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the pp item is acted on. Every item, handled or not, still goes to the superclass,
        // and its result is returned.
        if(item.getItemId()==R.id.pp) {
            Intent i1 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.example/privacy-policy"));
            startActivity(i1);
        }
        return super.onOptionsItemSelected(item);
    }
}
