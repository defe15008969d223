/*
 * Builds and shows, in one call, a cancelable AlertDialog whose only content is a ListView with
 * one row per given string. No reference to the dialog is returned.
 */
package com.bellevex.wywy.ui.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bellevex.tzhdd.R;

import java.util.List;

public class ChooseStoreItemDialog {
    public static void chooseStoreType(Context context , List<String> strings) {
        ListView storeTypeListView;
        AlertDialog dialog;
        storeTypeListView = new ListView(context);
        // The three-argument ArrayAdapter needs R.layout.layout_textview to have a TextView as its
        // root, or it throws when rows are drawn. Each row shows the string itself, and an empty
        // list gives an empty dialog.
        storeTypeListView.setAdapter(new ArrayAdapter<>(context, R.layout.layout_textview, strings));
        storeTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        dialog = new AlertDialog.Builder(context).create();
        dialog.setView(storeTypeListView);
        dialog.setCancelable(true);
        dialog.show();
    }
}
