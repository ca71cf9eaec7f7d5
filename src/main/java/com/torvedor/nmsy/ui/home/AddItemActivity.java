/*
 * Lists items from LocalDataDao so the user can pick shortcuts or subscription columns, as chosen
 * by the "isShortcuts" extra. Tapping a row flips the item's isShowing flag in memory and records
 * the id of each item turned from "1" to "0". The confirm button writes 0 to the database for each
 * recorded id and closes the screen. The account is passed to the queries and updates only when
 * the stored client type is "1".
 */
package com.torvedor.nmsy.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.data.LocalDataDao;
import com.torvedor.nmsy.entity.ItemEn;
import com.torvedor.nmsy.ui.MainActivity;
import com.torvedor.nmsy.ui.home.adapter.ItemAdapter;

import java.util.ArrayList;

public class AddItemActivity extends Activity {
    private ImageButton backButton;
    private TextView topText;
    private Button backToFirstPageButton;
    private ListView listView;
    /**
     * Replaced in loadItems; the click listener indexes into it by position, so it must stay the
     * list the adapter shows.
     */
    private ArrayList<ItemEn> items = new ArrayList<ItemEn>();
    private ItemAdapter adapter;
    private String account;
    private String clientType;
    private LocalDataDao dbHelper;
    /**
     * From the extra; picks both the header text and the query used in loadItems.
     */
    private boolean isShortcuts;
    /**
     * Ids turned from "1" to "0" in this session, in tap order; confirm writes exactly these.
     */
    private ArrayList<Integer> selectedIds = new ArrayList<Integer>();
    private int selectedPosition;
    private Button enterButton;

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.back_btn);
        backToFirstPageButton = (Button) findViewById(R.id.backToFirstPage_btn);
        backButton.setOnClickListener(new ButtonClickListener());
        backToFirstPageButton.setOnClickListener(new ButtonClickListener());

        topText = (TextView) findViewById(R.id.top_text);
        if (isShortcuts) {
            topText.setText("选择快捷方式");
        } else {
            topText.setText("选择订阅栏目");
        }

        listView = (ListView) findViewById(R.id.addItem_listview);
        listView.setOnItemClickListener(new ItemClickListener());

        enterButton = (Button) findViewById(R.id.addItem_enter_btn);
        enterButton.setOnClickListener(new ButtonClickListener());

    }

    /**
     * 加载信息到listview
     */
    private void loadItems() {
       // The first query argument is 1 or 2 for shortcuts, depending on client type, and 0 for
       // subscriptions; the account is passed only for client type "1", otherwise an empty string.
       if (isShortcuts) {
            if ("1".equals(clientType)) {
                items = dbHelper.queryItems(1, 1, account, -1);
            } else {
                items = dbHelper.queryItems(2, 1, "", -1);
            }
        } else {
            if ("1".equals(clientType)) {
                items = dbHelper.queryItems(0, 1, account, -1);
            } else {
                items = dbHelper.queryItems(0, 1, "", -1);
            }
        }

        // The adapter gets the same list instance, so flag changes made in the click listener show
        // after notifyDataSetChanged.
        adapter = new ItemAdapter(AddItemActivity.this,
                items);

        listView.setAdapter(adapter);
    }



    /**
     * 刷新adapter
     */
    private void refreshAdapter(){
        adapter.notifyDataSetChanged();
    }

    /**
     * 　按钮监听类
     */
    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.addItem_enter_btn:
                    // Each recorded id is written with showing 0; items toggled back to "1" were
                    // removed from the list and are not written.
                    for (int i = 0; i < selectedIds.size(); i++) {
                        int id = selectedIds.get(i);
                        if ("1".equals(clientType)) {
                            dbHelper.updateItemShowing(0, id, account);
                        } else {
                            dbHelper.updateItemShowing(0, id, "");
                        }
                    }
                    break;
                // Opens MainActivity and then also finishes this screen below.
                case R.id.backToFirstPage_btn:
                    intent = new Intent(AddItemActivity.this,
                            MainActivity.class);
                    startActivity(intent);
                    break;
                case R.id.back_btn:
                    // Back has no extra work and just falls through to finish.
                    break;
                default:
                    // Any other id returns without finishing.
                    return;
            }

            finish();

        }

    }

    /**
     * 列表选项监听类
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // A "1" item becomes "0" and its id is recorded; any other value becomes "1" and its
            // id is removed. Each item is added once per "1" to "0" toggle and removed on the
            // reverse, so its id appears at most once.
            if (items.get(position).getIsShowing().equals("1")) {
                items.get(position).setIsShowing("0");
                selectedIds.add(items.get(position).getId());
            } else {
                items.get(position).setIsShowing("1");
                for (int i = 0; i < selectedIds.size(); i++) {
                    if (selectedIds.get(i) == items.get(position).getId()) {
                        selectedIds.remove(i);
                    }
                }
            }
            selectedPosition = position;
            refreshAdapter();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_item);

        try {
            isShortcuts = getIntent().getBooleanExtra("isShortcuts", false);
        } catch (Exception e) {
            isShortcuts = false;
        }

        dbHelper = new LocalDataDao(AddItemActivity.this);

        // Used only when the client type is "1".
        account = dbHelper.getLoginId();

        SharedPreferences prefs = getSharedPreferences("clienttype",
                MODE_PRIVATE);
        clientType = prefs.getString("clienttype", "0");

        // Must run before loadItems, which sets the adapter on the list view found here.
        initViews();

        loadItems();
    }


}
