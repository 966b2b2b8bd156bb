/*
 * Shows one favourite recipe entry chosen by position from the static lists that
 * Favourite_Messages fills, and lets the user move through those entries. Three tab buttons switch
 * the main text between the entry's titles, aa_method and detail_list values. Other controls scale
 * the text, read it aloud, share it, and unmark the favourite. Unmarking writes to the database
 * and removes the entry from the shared lists. Favourite_Messages must have loaded those lists
 * before this activity starts, and both back navigation and removing the first entry start it
 * again.
 */
package com.normedex.AllSabjiRecipes;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

public class Favourite_MessageDetail extends AppCompatActivity {

    ImageView previous,next,like,share,speech;
    SeekBar sk;
    TextView tv,tv1;
    /**
     * Base text size added to the seek bar progress, so progress 0 keeps the text at 12.
     */
    float osize;
    TextToSpeech ts;
    Button btnoverview,btning,btnmethod;
    /**
     * Current position in every one of Favourite_Messages' parallel lists; each handler reads all
     * lists at this same position.
     */
    int index;
    SQLiteDatabase db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        previous=(ImageView)findViewById(R.id.m1);
        next=(ImageView)findViewById(R.id.m2);
        like=(ImageView)findViewById(R.id.m3);
        share=(ImageView)findViewById(R.id.m4);
        speech=(ImageView)findViewById(R.id.m5);
        sk=(SeekBar)findViewById(R.id.seekbar);
        tv=(TextView)findViewById(R.id.textView);
        tv1=(TextView)findViewById(R.id.textView1);
        btnoverview=(Button)findViewById(R.id.btnoverview);
        btning=(Button)findViewById(R.id.btning);
        btnmethod=(Button)findViewById(R.id.btnmethod);
        osize=12f;

        // Text size is the base plus the progress, so progress 8 gives setTextSize(20), which
        // TextView reads as scaled pixels; only tv is resized, not the tv1 label.
        sk.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                tv.setTextSize(osize+i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // TextToSpeech starts up asynchronously; the UK locale is set only when onInit does not
        // report ERROR.
        ts=new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {
                if(i!=TextToSpeech.ERROR)
                {
                    ts.setLanguage(Locale.UK);
                }
            }
        });

        // This handle stays open for the like handler's updates and is closed in onDestroy.
        db=openOrCreateDatabase(getResources().getString(R.string.db_name), SQLiteDatabase.CREATE_IF_NECESSARY,null);
        // The "index" extra is set by Favourite_Messages from the clicked row and must be a valid
        // position in its lists.
        index=getIntent().getExtras().getInt("index");
        tv.setText(Favourite_Messages.titles.get(index));
        btnoverview.setBackgroundColor(getResources().getColor(R.color.selectedcolor));
        btnoverview.setTextColor(getResources().getColor(R.color.black));
        // String.concat binds before +, so index 0 with title "Aloo" produces "1.Aloo".
        tv1.setText((index+1) + ".". concat(Favourite_Messages.titles.get(index)));

        // A stored value of "0" shows the unlike icon; any other value shows the like icon.
        if(Favourite_Messages.fav.get(index).equals("0"))
            like.setImageResource(R.drawable.unlike);
        else
            like.setImageResource(R.drawable.like);

        // Each of the three tab handlers shows one list's value at index, gives its own button the
        // selected colours and resets the other two to colorPrimary with white text.
        btnoverview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv.setText(Favourite_Messages.titles.get(index));
                btnoverview.setBackgroundColor(getResources().getColor(R.color.selectedcolor));
                btnoverview.setTextColor(getResources().getColor(R.color.black));

                btnmethod.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                btnmethod.setTextColor(getResources().getColor(R.color.white));

                btning.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                btning.setTextColor(getResources().getColor(R.color.white));
            }
        });

        btnmethod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv.setText(Favourite_Messages.aa_method.get(index));
                btnmethod.setBackgroundColor(getResources().getColor(R.color.selectedcolor));
                btnmethod.setTextColor(getResources().getColor(R.color.black));

                btnoverview.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                btnoverview.setTextColor(getResources().getColor(R.color.white));

                btning.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                btning.setTextColor(getResources().getColor(R.color.white));
            }
        });

        btning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv.setText(Favourite_Messages.detail_list.get(index));
                btning.setBackgroundColor(getResources().getColor(R.color.selectedcolor));
                btning.setTextColor(getResources().getColor(R.color.black));

                btnoverview.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                btnoverview.setTextColor(getResources().getColor(R.color.white));

                btnmethod.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                btnmethod.setTextColor(getResources().getColor(R.color.white));
            }
        });

        // QUEUE_FLUSH drops anything still being spoken, so the current text is read from its
        // start.
        speech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ts.speak(tv.getText().toString(),TextToSpeech.QUEUE_FLUSH,null);
            }
        });

        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ts.stop();
                // A "0" entry is marked in memory and in the database row whose rowid field equals
                // the entry's catid.
                if(Favourite_Messages.fav.get(index).equals("0"))
                {
                    Favourite_Messages.fav.set(index,"1");
                    like.setImageResource(R.drawable.like);
                    ContentValues cv=new ContentValues();
                    cv.put(getResources().getString(R.string.fieldfav),"1");
                    db.update(getResources().getString(R.string.table2), cv, getResources().getString(R.string.rowid) + "=?", new String[]{Favourite_Messages.catid.get(index)});
                }
                else
                {
                    // Unmarking writes "0" to the database first, then removes the entry from
                    // every parallel list so all of them keep the same length and alignment.
                    like.setImageResource(R.drawable.unlike);
                    ContentValues cv=new ContentValues();
                    cv.put(getResources().getString(R.string.fieldfav),"0");
                    db.update(getResources().getString(R.string.table2),cv,getResources().getString(R.string.rowid)+"=?", new String[]{Favourite_Messages.catid.get(index)});
                    Favourite_Messages.fav.remove(index);
                    Favourite_Messages.titles.remove(index);
                    // keep the parallel lists aligned with titles and fav
                    Favourite_Messages.catid.remove(index);
                    Favourite_Messages.detail_list.remove(index);
                    Favourite_Messages.aa_method.remove(index);
                    // Stepping back shows the entry before the removed one; removing position 3
                    // shows position 2, while removing position 0 gives -1 and reopens the list
                    // even if entries remain.
                    index--;

                    if(index<0)
                    {
                        Intent i=new Intent(Favourite_MessageDetail.this,Favourite_Messages.class);
                        startActivity(i);
                        finish();
                    }
                    else
                    {
                        // After a removal the detail_list text is shown, but the tab button
                        // colours are not changed.
                        tv.setText(Favourite_Messages.detail_list.get(index));
                        tv1.setText((index+1) + ".". concat(Favourite_Messages.titles.get(index)));

                        if(Favourite_Messages.fav.get(index).equals("0"))
                            like.setImageResource(R.drawable.unlike);
                        else
                            like.setImageResource(R.drawable.like);
                    }
                }
            }
        });

        // Moving forward stops speech and stops at the last entry: with 5 entries, index 4 becomes
        // 5 and is clamped back to 4.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ts.stop();
                index=index+1;
                if(index>=Favourite_Messages.titles.size())
                    index=(Favourite_Messages.titles.size())-1;

                tv.setText(Favourite_Messages.titles.get(index));
                btnoverview.setBackgroundColor(getResources().getColor(R.color.selectedcolor));
                btnoverview.setTextColor(getResources().getColor(R.color.black));

                btnmethod.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                btnmethod.setTextColor(getResources().getColor(R.color.white));

                btning.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                btning.setTextColor(getResources().getColor(R.color.white));
                tv1.setText((index+1) + ".". concat(Favourite_Messages.titles.get(index)));

                if(Favourite_Messages.fav.get(index).equals("0"))
                    like.setImageResource(R.drawable.unlike);
                else
                    like.setImageResource(R.drawable.like);
            }
        });

        // Moving back stops at the first entry, so index 0 stays 0.
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ts.stop();
                index=index-1;
                if(index<0)
                    index=0;

                tv.setText(Favourite_Messages.titles.get(index));
                btnoverview.setBackgroundColor(getResources().getColor(R.color.selectedcolor));
                btnoverview.setTextColor(getResources().getColor(R.color.black));

                btnmethod.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                btnmethod.setTextColor(getResources().getColor(R.color.white));

                btning.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                btning.setTextColor(getResources().getColor(R.color.white));
                tv1.setText((index+1) + ".". concat(Favourite_Messages.titles.get(index)));

                if(Favourite_Messages.fav.get(index).equals("0"))
                    like.setImageResource(R.drawable.unlike);
                else
                    like.setImageResource(R.drawable.like);
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ts.stop();
                Intent i=new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.subject));
                // The inner fromHtml turns markup into text, and the outer one parses that text
                // again, so markup stored as escaped entities is also reduced to text.
                i.putExtra(Intent.EXTRA_TEXT,Favourite_Messages.titles.get(index)+"\n\n"+ Html.fromHtml((Html.fromHtml(Favourite_Messages.detail_list.get(index))).toString()));
                startActivity(Intent.createChooser(i,getResources().getString(R.string.shareusing)));
            }
        });
    }

   /**
    * The list activity is started again because it finished itself when opening this one; its
    * onCreate re-queries the database, so unmarked rows are gone.
    */
   @Override
    public void onBackPressed() {
        super.onBackPressed();
       ts.stop();
        Intent i=new Intent(Favourite_MessageDetail.this,Favourite_Messages.class);
        startActivity(i);
        finish();
    }

    /**
     * Releases the speech engine and the database handle opened in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ts.shutdown();
        db.close();
    }
}
