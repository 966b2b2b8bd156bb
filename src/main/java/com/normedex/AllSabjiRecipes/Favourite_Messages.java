/*
 * Loads every recipe row whose favourite field is "1" into static parallel lists and shows their
 * titles and images in a ListView. Favourite_MessageDetail reads and edits these lists by
 * position. Tapping a row opens that activity only when a network connection is active, then
 * finishes this one and shows a StartApp ad. The lists are rebuilt from the database on every
 * onCreate, so changes made in the detail screen show up when this activity is started again.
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

public class Favourite_Messages extends AppCompatActivity{
    ListView lv;
    /**
     * Parallel lists shared with Favourite_MessageDetail; position i in each one describes the
     * same row, so any removal must touch all of the filled lists.
     */
    static ArrayList<String> titles,fav,catid;
    static ArrayList<String> detail_list,aa_najar,aa_place,aa_method;
    ArrayList<Integer> imageid;
    SQLiteDatabase db;
    SharedPreferences sp;
    ConnectivityManager cm;
    NetworkInfo netInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_messages);
        lv=(ListView)findViewById(R.id.listView);

        cm=(ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);

        sp=getSharedPreferences("status",MODE_PRIVATE);
        db=openOrCreateDatabase(getResources().getString(R.string.db_name), SQLiteDatabase.CREATE_IF_NECESSARY,null);
        // On the first run the "status" preference has no "1" flag, so the plain handle is closed
        // and the database is opened through DBHelper instead; the flag is committed before that
        // happens.
        if(!sp.getString("flag","0").equals("1")) {
            db.close();
            SharedPreferences.Editor e = sp.edit();
            e.putString("flag", "1");
            e.commit();
            DBHelper db_obj=new DBHelper(this,getResources().getString(R.string.db_name));
            db=db_obj.openDatabase();
        }

        // Only favourite rows are selected, so every fav entry loaded here is "1".
        Cursor cur=db.rawQuery("select *From "+getResources().getString(R.string.table2)+" where "+getResources().getString(R.string.fieldfav)+"=?",new String[]{"1"});

        titles=new ArrayList<String>();
        fav=new ArrayList<String>();
        catid=new ArrayList<String>();
        detail_list=new ArrayList<String>();
        aa_najar=new ArrayList<String>();
        aa_method=new ArrayList<String>();
        aa_place=new ArrayList<String>();
        imageid=new ArrayList<Integer>();

        while(cur.moveToNext())
        {
            // Column order read here: 0 title, 1 detail, 2 method, 3 id, 4 fav; the id column also
            // names the row's drawable.
            catid.add(cur.getString(3));
            titles.add(cur.getString(0));
            detail_list.add(cur.getString(1));
            fav.add(cur.getString(4));
            aa_method.add(cur.getString(2));
            // getIdentifier returns 0 when no drawable named imageprefix plus the id exists.
            int id = getResources().getIdentifier(getResources().getString(R.string.imageprefix)+cur.getString(3), "drawable",getPackageName());
            imageid.add(id);
        }
        cur.close();
        // All needed data now sits in the lists, so the database is closed before the adapter is
        // attached.
        db.close();

        lv.setAdapter(new mybase());

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The active network must be connected and available; otherwise a dialog is shown
                // and nothing opens.
                netInfo=cm.getActiveNetworkInfo();
                if(netInfo!=null && netInfo.isConnected() && netInfo.isAvailable())
                {
                    Intent in = new Intent(Favourite_Messages.this,Favourite_MessageDetail.class);
                    // The row position is passed as the index because adapter rows map one-to-one
                    // to positions in titles.
                    in.putExtra("index",i);
                    startActivity(in);
                    // Finishing here is why the detail screen starts this activity again on back.
                    finish();
                    StartAppAd.showAd(Favourite_Messages.this);
                }
                else
                {
                    AlertDialog.Builder ab=new AlertDialog.Builder(Favourite_Messages.this);
                    ab.setTitle(getString(R.string.app_name));
                    ab.setMessage("Please Check Your Internet Connectivity");
                    ab.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    ab.show();
                }
            }
        });
    }

    /**
     * Row count comes from titles; getItem and getItemId return fixed values because rows are
     * identified only by position.
     */
    class mybase extends BaseAdapter
    {
        private LayoutInflater inflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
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

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            holder h;
                // Recycled rows reuse the holder stored in their tag, so the child views are
                // looked up only once per inflated row.
                if(view==null)
                {
                    h=new holder();
                    view=inflater.inflate(R.layout.list_row_message,null);
                    h.tv=(TextView)view.findViewById(R.id.textView2);
                    h.iv=(ImageView)view.findViewById(R.id.imageView);
                    view.setTag(h);
                }
                else
                    h=(holder)view.getTag();

            h.tv.setText(titles.get(i));
            // Glide loads the drawable id for this position into the row's image, with half-size
            // thumbnails and disk caching.
            Glide.with(Favourite_Messages.this)
                    .load(imageid.get(i))
                    .thumbnail(0.5f)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(h.iv);
            return view;
        }

        class holder
        {
            TextView tv;
            ImageView iv;
        }
    }
}
