/*
 * Lists the rows of the second table that belong to one category and opens MessageDetail for the
 * tapped row. onCreate runs two queries on the category id from the intent: one collects the rows
 * whose field22 matches into three static lists read by the adapter and the click handler, and the
 * other takes the screen title from column 1 of the first row whose field21 matches. The database
 * is closed as soon as both cursors are read, since the list works only from the lists.
 */
package com.normedex.AllSabjiRecipes;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class Messages extends AppCompatActivity {
    SQLiteDatabase db;
    ListView listView;
    ArrayList<Integer> imageIds;
    /**
     * Static, so they are shared by every instance and replaced on each onCreate.
     */
    static ArrayList<String> messageTitles;
    static ArrayList<String> rowIds,messageIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        Bundle bundle=getIntent().getExtras();
        String title=bundle.getString("title");
        // Set from the intent first, then replaced below by the title read from the database.
        setTitle(title);
        listView=(ListView)findViewById(R.id.listView);
        db=openOrCreateDatabase(getResources().getString(R.string.db_name),SQLiteDatabase.CREATE_IF_NECESSARY,null);
        final String catid=bundle.getString("index");
        Cursor cursor=db.rawQuery("select *From "+ getResources().getString(R.string.table2)+" where "+ getResources().getString(R.string.field22)+"=?",new String[]{catid});
        Cursor cursor1=db.rawQuery("select *From "+getResources().getString(R.string.table2)+" where "+getResources().getString(R.string.field21)+"=?",new String[]{catid});
        // Expects at least one matching row; column 1 of that row becomes the title.
        cursor1.moveToNext();
        setTitle(cursor1.getString(1));
        messageTitles=new ArrayList<>();
        rowIds=new ArrayList<>();
        messageIds=new ArrayList<>();
        while (cursor.moveToNext()){
            // Columns used: 2 title, 3 row id, 0 id.
            messageTitles.add(cursor.getString(2));
            rowIds.add(cursor.getString(3));
            messageIds.add(cursor.getString(0));
        }
        cursor.close();
        cursor1.close();
        db.close();
        listView.setAdapter(new mybase());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent=new Intent(Messages.this,MessageDetail.class);
                // The extra is the tapped row's id (column 3) as a String, the form MessageDetail reads.
                intent.putExtra("index",rowIds.get(i));
                intent.putExtra("catid",catid);
                startActivity(intent);
            }
        });
    }

    /**
     * Adapter over messageTitles; each row view is built once and reused by the list.
     */
    class mybase extends BaseAdapter{
        private LayoutInflater inflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        @Override
        public int getCount() {
            return messageTitles.size();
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
            holder holder;
            // A new row view is inflated only when there is none to recycle; its holder is stored
            // as the tag so later reuse skips findViewById.
            if (view==null){
                holder=new holder();
                view=inflater.inflate(R.layout.list_row_message,null);
                holder.tv=(TextView)view.findViewById(R.id.textView2);
                view.setTag(holder);
            }else{
                holder=(holder)view.getTag();
            }
            holder.tv.setText(messageTitles.get(i));
            return view;
        }

        class holder{
            TextView tv;
        }
    }
}
