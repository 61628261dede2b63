/*
 * Shows every MotivoFrete from CommentsDataSource in a ListView using a simple one-line item
 * layout. The data source is opened in onCreate and again in onResume, and closed in onPause.
 * onClick only asks the adapter to redraw.
 */
package com.nortatix.dao;

import android.app.ListActivity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;

import com.nortatix.R;

import java.util.List;

public class TestDatabaseActivity extends ListActivity {

   private CommentsDataSource datasource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.database);
         
        Log.d("test","chegou");
        
        datasource = new CommentsDataSource(this);
        datasource.open();
        Log.d("test","chegou");

        // The list is read once, and the adapter keeps this same list instance.
        List<MotivoFrete> values = datasource.getAllComments();
        // Use the ArrayAdapter to show the
        // elements in a ListView
        ArrayAdapter<MotivoFrete> adapter = new ArrayAdapter<MotivoFrete>(this,
            android.R.layout.simple_list_item_1, values);
        setListAdapter(adapter);
        Log.d("test","chegou");
    }

    public void onClick(View view) {
        // This is the adapter set in onCreate. notifyDataSetChanged redraws from the list it
        // already holds, without querying again.
        ArrayAdapter<MotivoFrete> adapter = (ArrayAdapter<MotivoFrete>) getListAdapter();
        view.getId();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        datasource.open();
        super.onResume();
    }

    @Override
    protected void onPause() {
        datasource.close();
        super.onPause();
    }

}
