/*
 * Lists categories read from the SQLite database named db_name, one row per category with a title
 * and a numbered drawable. On the first launch, tracked by the "flag" string in the "status"
 * preferences, it closes the database it just opened, sets the flag and reopens through DBHelper;
 * on later launches it uses the file directly. Rows of the table named table2 fill parallel lists,
 * and the list view shows titles next to images resolved from imageprefix plus 1 to n. When a
 * network is connected, a tap opens MessageDetail with that row's category id and shows a StartApp
 * ad; otherwise it shows an alert.
 */
package com.normedex.AllSabjiRecipes;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;

public class MessageCategory extends AppCompatActivity {

    SQLiteDatabase db;

    SharedPreferences sp;
    /**
     * Parallel lists: index i in each one comes from the same cursor row, so they must be filled
     * together and stay the same length.
     */
    ArrayList< String>titles,details_list,fav,catid;
    ListView listView;
    ConnectivityManager connectivityManager;
    NetworkInfo netInfo;
    ArrayList<Integer> imgid;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_category);
        listView=(ListView)findViewById(R.id.listView);
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        sp=getSharedPreferences("status",MODE_PRIVATE);
        // Opens or creates the database named db_name. On the first launch this handle is closed
        // and replaced by the one DBHelper returns.
        db= openOrCreateDatabase(getResources().getString(R.string.db_name), SQLiteDatabase.CREATE_IF_NECESSARY, null);

        // getString defaults to "0" when the key is absent, so a fresh install takes this branch.
        // Any stored value other than "1" also takes it.
        if(!sp.getString("flag","0").equals("1"))
        {

            db.close();
            SharedPreferences.Editor sped=sp.edit();
            sped.putString("flag","1");
            // commit writes synchronously, so the flag is already saved before DBHelper opens the
            // database.
            sped.commit();
            DBHelper helper=new DBHelper(MessageCategory.this, getResources().getString(R.string.db_name));
            db=helper.openDatabase();
        }
        // Selects every column and then reads by position, so the table's column order matters: 0
        // is the title, 1 the details, 3 the category id and 4 fav. Column 2 is not read.
        Cursor c2=db.rawQuery("select *From "+getResources().getString(R.string.table2),null);


        titles=new ArrayList<>();
        catid=new ArrayList<>();
        details_list=new ArrayList<>();
        fav=new ArrayList<>();
        imgid=new ArrayList<>();
        while (c2.moveToNext()) {

            catid.add(c2.getString(3));
            titles.add(c2.getString(0));
            details_list.add(c2.getString(1));
            fav.add(c2.getString(4));
        }
        // Everything is copied into the lists, so the cursor and database are closed right away
        // and the adapter never touches the database.
        c2.close();
        db.close();



        // n is parsed from a string resource, and a non-integer value throws
        // NumberFormatException. With n = 3 and prefix p, the lookups are p1, p2 and p3. getView
        // reads imgid at every list position, so n must be at least the row count.
        for (int i = 1; i <= Integer.parseInt(getResources().getString(R.string.n)); i++) {
            int resourceId = getResources().getIdentifier(getResources().getString(R.string.imageprefix)+String.valueOf(i), "drawable", getPackageName());
            imgid.add(resourceId);
        }
        mybase adapter=new mybase();
        listView.setAdapter(adapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                netInfo = connectivityManager.getActiveNetworkInfo();
                if(netInfo!=null&& netInfo.isConnected()&&netInfo.isAvailable()) {
                    Intent in = new Intent(MessageCategory.this, MessageDetail.class);
                    // Sends the row's category id string under "index", not the list position.
                    in.putExtra("index", catid.get(position));
                    startActivity(in);
                    StartAppAd.showAd(MessageCategory.this);
                }else{

                    AlertDialog.Builder alert = new AlertDialog.Builder(MessageCategory.this);
                    alert.setTitle(getString(R.string.app_name));
                    alert.setMessage("Please Check Your Internet Connectivity");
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



    class mybase extends BaseAdapter
    {
        LayoutInflater inflater;
        public mybase()
        {
            inflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            // The count comes from titles, which fixes how far getView indexes into both titles
            // and imgid.
            return titles.size();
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
            TextView tv;
        }

        @Override
        public View getView(int i, View v, ViewGroup parent) {
            holder holder1;
            if(v==null)
            {
                holder1=new holder();
                v=inflater.inflate(R.layout.list_row,null);
                holder1.tv=(TextView)v.findViewById(R.id.textView2);
                holder1.iv=(ImageView) v.findViewById(R.id.imageView);
                v.setTag(holder1);
            }
            else
            {
                holder1=(holder)v.getTag();
            }
            // Each bind sets the text again, because a recycled row still holds the title of the
            // row it showed before.
            holder1.tv.setText(titles.get(i));
            Glide.with(MessageCategory.this).load(imgid.get(i)).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into( holder1.iv);


            return v;
        }
    }
}
