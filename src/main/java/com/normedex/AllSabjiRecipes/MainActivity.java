/*
 * Shows a grid of the drawables g1 to g186 and a navigation drawer. onCreate resolves those names
 * into imageIds, and the inner mybase adapter reads that list both for its count and for each
 * cell, loading images through Glide. A tap checks the active network first. When connected, it
 * opens DetailDisplay with the tapped position and shows a StartApp ad; otherwise it shows an
 * alert. Drawer items lead to the about screen, a feedback email chooser, the store rating page
 * and the more-apps link, while the toolbar's navigation icon toggles the drawer.
 */
package com.normedex.AllSabjiRecipes;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    static boolean drawertoggle;
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    /**
     * Resource ids in grid order, so position i shows drawable g(i+1); the list is filled once in
     * onCreate and read by mybase.
     */
    ArrayList<Integer> imageIds;
    public static final int DAY_TIME=24*60*60;
    public static int ALARM_TIME=2000;
    ActionBarDrawerToggle actionBarDrawerToggle;
    ConnectivityManager connectivityManager;
    /**
     * Refreshed on every tap rather than kept from onCreate, so it reflects the connection at the
     * moment of the click.
     */
    NetworkInfo netInfo;
    GridView gridView;


    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        gridView=(GridView)findViewById(R.id.gridView);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
       // Runs on each creation, before the drawer is set up, and pushes the shared one-shot alarm
       // to one minute from now.
       enablealarm(this,100);
        setSupportActionBar(toolbar);
        // With the toolbar set as the support action bar, a click on this icon reaches
        // onOptionsItemSelected as android.R.id.home.
        toolbar.setNavigationIcon(R.drawable.drawer_header);
        /* Setting up the drawer-layout */
        drawerLayout = (DrawerLayout)findViewById(R.id.activity_main_dl);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        // A null tint list keeps the drawer icons in their own colours instead of a single tint.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(this);
        actionBarDrawerToggle = new ActionBarDrawerToggle(this,drawerLayout,R.string.drawer_open,R.string.drawer_close);
        imageIds=new ArrayList<Integer>();

        // getIdentifier returns 0 when no drawable has that name, so a missing gN still adds an
        // entry and later positions stay aligned. For example, i = 7 looks up g7 and lands at
        // index 6.
        for(int i=1;i<=186;i++)
        {
            int resourceId =this.getResources().getIdentifier("g"+String.valueOf(i), "drawable", this.getPackageName());

            imageIds.add(resourceId);

        }
        mybase adapter=new mybase();
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // getActiveNetworkInfo returns null when no network is active, so the null check
                // must come before the isConnected and isAvailable calls.
                netInfo = connectivityManager.getActiveNetworkInfo();
                if(netInfo!=null&& netInfo.isConnected()&&netInfo.isAvailable()) {
                    Intent in = new Intent(MainActivity.this, DetailDisplay.class);
                    // The extra is the zero-based grid position, not a resource id: tapping the
                    // first cell sends 0, which is the cell showing g1.
                    in.putExtra("i", i);
                    startActivity(in);
                    StartAppAd.showAd(MainActivity.this);
                } else {

                    AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                    alert.setTitle(getString(R.string.app_name));
                    alert.setMessage("Please Check Your Internet Connectivity");
                    // The listener is empty, so the button only dismisses the dialog and the user
                    // stays on the grid.
                    alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    alert.show();
                }


        }
    });

    }
    /**
     * Same as HomeActivity.enablealarm(Context): a broadcast PendingIntent with request code 0.
     */
    public static void enablealarm(Context context) {
        Intent in = new Intent(context, Notification_Service.class);
        AlarmManager al = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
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
     * Mirrors HomeActivity's one-shot overload. Changing the request code or the flags here would
     * split the two screens' alarms apart.
     */
    public static void enablealarm(Context context, int t) {

        Intent in = new Intent(context, Notification_Service.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 1, in, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager al = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long l=new GregorianCalendar().getTimeInMillis();
        al.set(AlarmManager.RTC_WAKEUP, l+60*1000L, pi);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returns true without inflating a menu, so the toolbar shows no option items, only the
        // navigation icon.
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        if(item.getItemId()==R.id.about){
            Intent i=new Intent(MainActivity.this,AboutUS.class);
            startActivity(i);
        }
        else if(item.getItemId()==R.id.feedback){
            feedback();
        }
        else if(item.getItemId()==R.id.rate){
            rateus();
        }
        else if(item.getItemId()==R.id.moreapp){
            Uri uri = Uri.parse(getString(R.string.moreapp));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);

        }

        // Returning false leaves the tapped item unselected in the NavigationView. Nothing here
        // closes the drawer, so it is still open when the user comes back from the chosen screen.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Instead of navigating up, the home button toggles the drawer on the START edge.
        if(item.getItemId()== android.R.id.home){
            if(drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawers();
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Adapter over imageIds. getItem and getItemId return null and 0 because the click listener
     * works from the position alone.
     */
    class mybase extends BaseAdapter
    {
        LayoutInflater inflater;
        public mybase()
        {
            inflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);

        }
        @Override
        public int getCount() {
            return imageIds.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        class holder
        {
            ImageView iv;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            holder holder1;
            // A new row is inflated only when there is no recycled view. The holder kept in the
            // tag lets later calls skip findViewById.
            if(view==null)
            {
                holder1=new holder();
                view=inflater.inflate(R.layout.row_layout,null);
                holder1.iv=(ImageView)view.findViewById(R.id.img);
                view.setTag(holder1);


            }
            else
                holder1=(holder)view.getTag();

            // Glide loads the resource id into the recycled ImageView and cancels any earlier load
            // for that view. thumbnail(0.5f) first shows a half-size version, and
            // DiskCacheStrategy.ALL caches both the source and the resized result.
            Glide.with(MainActivity.this).load(imageIds.get(i)).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder1.iv);

            return view;
        }
    }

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
    /**
     * Fills address, subject and body from string resources and wraps the send intent in a
     * chooser, so the user picks a mail app on every send.
     */
    public void feedback(){
        Intent feedback = new Intent(android.content.Intent.ACTION_SEND);
        feedback.putExtra(android.content.Intent.EXTRA_EMAIL,new String[]{ getString(R.string.mail_feedback_email) });
        feedback.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.mail_feedback_subject));
        feedback.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.mail_feedback_message));
        feedback.setType("plain/text");
        startActivity(Intent.createChooser(feedback, "Choose an Email :"));
    }
}
