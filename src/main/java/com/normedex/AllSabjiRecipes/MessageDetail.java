/*
 * Shows one recipe row from the second table, opened from a 1-based index passed in the intent,
 * and lets the user step through every row of that table in query order. onCreate loads all rows
 * into parallel lists that share one index, so position picks the name, ingredients, method, id
 * and favourite flag of the same row. Three buttons switch the text area between those fields,
 * next and previous move position and reset to the first tab, and the like icon toggles the
 * favourite flag both in the list and in the database. The database and the speech engine stay
 * open until onDestroy because the handlers use them after onCreate returns.
 */
package com.normedex.AllSabjiRecipes;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public class MessageDetail extends AppCompatActivity {
    ImageView previousView,nextView,likeView,speechView,shareView;
    Button btnOverview,btnIngredients,btnMethod;
    SeekBar seekBar;
    TextView textView,titleTextView;
    /**
     * Parallel lists filled in one pass over the cursor, so the same index refers to the same row
     * in each of the filled lists.
     */
    ArrayList<String> itemNames,catIds,detailsList,favList,methodList,placeList,najarList;
    /**
     * Index of the shown row in the parallel lists; next and previous keep it within 0 to size
     * minus one.
     */
    int position;
    SQLiteDatabase db;
    TextToSpeech tts;
    /**
     * Smallest text size; the seek bar's progress is added to it.
     */
    float baseTextSize;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        previousView=(ImageView)findViewById(R.id.m1);
        nextView=(ImageView)findViewById(R.id.m2);
        likeView=(ImageView)findViewById(R.id.m3);
        speechView=(ImageView)findViewById(R.id.m5);
        btnOverview=(Button)findViewById(R.id.btnoverview);
        btnIngredients=(Button)findViewById(R.id.btning);
        btnMethod=(Button)findViewById(R.id.btnmethod);
        seekBar=(SeekBar)findViewById(R.id.seekbar);
        shareView=(ImageView)findViewById(R.id.m4);
        textView=(TextView)findViewById(R.id.textView);
        titleTextView=(TextView)findViewById(R.id.textView1);
        baseTextSize=12;
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // setTextSize with a float uses scaled pixels, so progress 6 gives 12 + 6 = 18 sp.
                textView.setTextSize(baseTextSize+i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The listener runs once the engine is ready; the UK locale is set only if init did not
        // report ERROR.
        tts=new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {
                if (i!=TextToSpeech.ERROR){
                    tts.setLanguage(Locale.UK);
                }

            }
        });
        // Kept open for the whole activity because the like handler writes the favourite flag with
        // it; closed in onDestroy.
        db=openOrCreateDatabase(getResources().getString(R.string.db_name),SQLiteDatabase.CREATE_IF_NECESSARY,null);
        Bundle bundle=getIntent().getExtras();
        String catid=bundle.getString("index");
        // The extra arrives as a String; a value that is not a number makes parseInt throw.
        int i=Integer.parseInt(catid);
        // Reads every row with no filter, so position indexes the whole table rather than one
        // category.
        Cursor cursor=db.rawQuery("select *From "+getResources().getString(R.string.table2),null);
        itemNames=new ArrayList<>();
        catIds=new ArrayList<>();
        detailsList=new ArrayList<>();
        favList=new ArrayList<>();
        najarList=new ArrayList<>();
        methodList=new ArrayList<>();
        placeList=new ArrayList<>();
       // The intent index is 1-based; an index of 5 gives val 4, the fifth row read.
       int val= i-1;
        while (cursor.moveToNext()){
            // Column order used: 0 name, 1 ingredients text, 2 method text, 3 row id used later in
            // the update's where clause, 4 favourite flag stored as "0" or "1".
            String id=cursor.getString(3);
            catIds.add(id);
            itemNames.add(cursor.getString(0));
            detailsList.add(cursor.getString(1));
            favList.add(cursor.getString(4));
            methodList.add(cursor.getString(2));
        }
        cursor.close();

            setTitle(itemNames.get(val));

            position=val;


        textView.setText(itemNames.get(val));
        // The first tab starts highlighted so the buttons match the text shown on open.
        btnOverview.setBackgroundColor(getResources().getColor(R.color.selectedcolor));
        btnOverview.setTextColor(getResources().getColor(R.color.black));
        // Title shows the 1-based number and the name, e.g. position 4 shows "5." followed by the
        // name.
        titleTextView.setText(String.valueOf(position + 1) + "." + itemNames.get(val));
        // Any flag other than "0" counts as liked.
        if (favList.get(val).equals("0")){
            likeView.setImageResource(R.drawable.unlike);
        }else {
            likeView.setImageResource(R.drawable.like);
        }


        // Each tab handler sets the text from its own list at the current position, then marks
        // itself selected and the other two unselected with the same colour pairs.
        btnOverview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView.setText(itemNames.get(position));
                btnOverview.setBackgroundColor(getResources().getColor(R.color.selectedcolor));
                btnOverview.setTextColor(getResources().getColor(R.color.black));
                btnMethod.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                btnMethod.setTextColor(getResources().getColor(R.color.white));
                btnIngredients.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                btnIngredients.setTextColor(getResources().getColor(R.color.white));
            }
        });
        btnMethod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView.setText(methodList.get(position));
                btnMethod.setBackgroundColor(getResources().getColor(R.color.selectedcolor));
                btnMethod.setTextColor(getResources().getColor(R.color.black));
                btnOverview.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                btnOverview.setTextColor(getResources().getColor(R.color.white));
                btnIngredients.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                btnIngredients.setTextColor(getResources().getColor(R.color.white));
            }
        });
        btnIngredients.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView.setText(detailsList.get(position));
                btnIngredients.setBackgroundColor(getResources().getColor(R.color.selectedcolor));
                btnIngredients.setTextColor(getResources().getColor(R.color.black));
                btnOverview.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                btnOverview.setTextColor(getResources().getColor(R.color.white));
                btnMethod.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                btnMethod.setTextColor(getResources().getColor(R.color.white));
            }
        });
        speechView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // QUEUE_FLUSH drops anything still queued or speaking and reads the current text
                // of whichever tab is shown.
                tts.speak(textView.getText().toString(),TextToSpeech.QUEUE_FLUSH,null);
            }
        });
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves on to the next row, clamped at the last row so every get below stays in
                // range. The view is reset to the overview tab and the speech is stopped.
                position++;
                // Stops speech so text from the old row is not read over the new one.
                tts.stop();
                if (position>=itemNames.size()){
                    position=itemNames.size()-1;

                }

                // A move always returns to the first tab, so the highlighted button and the text
                // stay in step.
                textView.setText(itemNames.get(position));
                btnOverview.setBackgroundColor(getResources().getColor(R.color.selectedcolor));
                btnOverview.setTextColor(getResources().getColor(R.color.black));
                btnMethod.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                btnMethod.setTextColor(getResources().getColor(R.color.white));
                btnIngredients.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                btnIngredients.setTextColor(getResources().getColor(R.color.white));
                titleTextView.setText(String.valueOf(position + 1) + "." + itemNames.get(position));
                // Refreshes the like icon from the cached flag, which the like handler keeps in
                // step with the database.
                if (favList.get(position).equals("0")){
                    likeView.setImageResource(R.drawable.unlike);
                }else {
                    likeView.setImageResource(R.drawable.like);
                }

            }
        });
        previousView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tts.stop();
                // Moves back one row, clamped at 0.
                position--;
                if (position<0){
                    position=0;
                }

                textView.setText(itemNames.get(position));
                btnOverview.setBackgroundColor(getResources().getColor(R.color.selectedcolor));
                btnOverview.setTextColor(getResources().getColor(R.color.black));
                btnMethod.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                btnMethod.setTextColor(getResources().getColor(R.color.white));
                btnIngredients.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                btnIngredients.setTextColor(getResources().getColor(R.color.white));
                titleTextView.setText(String.valueOf(position + 1) + "." + itemNames.get(position));
                if (favList.get(position).equals("0")){
                    likeView.setImageResource(R.drawable.unlike);
                }else {
                    likeView.setImageResource(R.drawable.like);
                }

            }
        });
        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tts.stop();
                // Flips the flag in memory first so next, previous and later taps see the new
                // value without rereading the table.
                if (favList.get(position).equals("0")){
                    favList.set(position,"1");
                    likeView.setImageResource(R.drawable.like);
                    ContentValues contentValues=new ContentValues();
                    contentValues.put(getResources().getString(R.string.fieldfav),"1");
                 // Updates only the row whose id column equals this row's id from column 3,
                 // setting the favourite field to "1"; the else branch does the same with "0".
                 db.update(getResources().getString(R.string.table2),contentValues,getResources().getString(R.string.rowid)+"=?",new String[]{catIds.get(position)});


                }else {
                    favList.set(position,"0");
                    likeView.setImageResource(R.drawable.unlike);
                    ContentValues contentValues=new ContentValues();
                    contentValues.put(getResources().getString(R.string.fieldfav),"0");
                    db.update(getResources().getString(R.string.table2),contentValues,getResources().getString(R.string.rowid)+"=?",new String[]{catIds.get(position)});

                }
            }
        });
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tts.stop();
                Intent intent=new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.subject));
                // Shares name, ingredients and method as plain text, each separated by a blank
                // line.
                intent.putExtra(Intent.EXTRA_TEXT,itemNames.get(position)+"\n\n"+detailsList.get(position)+"\n\n"+methodList.get(position));
                // createChooser shows a picker every time instead of a saved default app.
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.shareusing)));

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stops speech when leaving by back; onDestroy later shuts the engine down.
        tts.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown frees the speech engine; after this tts cannot be used again.
        tts.shutdown();
        db.close();
    }
}
