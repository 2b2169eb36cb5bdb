/*
 * loadContacts runs once in onCreate, before the adapter is attached, and fills names and numbers
 * index for index. ContactAdapter and onItemClick both read these lists by position, so one index
 * always means one contact. Nothing reloads the lists, so contacts edited while the screen is open
 * appear only after it is created again.
 */
package com.zenrelix.weihui.gz.Fragment_My.My_Activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gartarex.ksbk.baseprojectlib.Base.ToolbarActivity;
import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.zenrelix.weihui.gz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 从通讯录邀请：列出手机联系人，点击后用短信发送邀请链接
 */
public class MyAddressBookActivity extends ToolbarActivity implements AdapterView.OnItemClickListener {

    private ListView contactListView;
    /**
     * names and numbers always have the same length, and entry i of each comes from the same
     * cursor row.
     */
    private List<String> names = new ArrayList<>();
    private List<String> numbers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_address_book);
        enableHomeAsUp();
        setNavigationIconRes(R.drawable.arrow_left);
        setTitle(R.string.address_book);

        contactListView = (ListView) findViewById(R.id.address_book_list);
        contactListView.setEmptyView(findViewById(R.id.address_book_empty));
        loadContacts();
        contactListView.setAdapter(new ContactAdapter());
        contactListView.setOnItemClickListener(this);
    }

    // 读取联系人的姓名和号码
    private void loadContacts() {
        // The query runs on the Phone data table, so a contact with several numbers appears once
        // per number, sorted by display name. The projection order fixes column 0 as the name and
        // column 1 as the number.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        // ContentResolver.query can return null; the lists then stay empty and address_book_empty
        // is shown.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
            numbers.add(cursor.getString(1));
        }
        cursor.close();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 与邀请页显示的链接相同
        String inviteLink = "http://app.invite.example/share/" + PreferenceHelper.getInstance(this).get("inviteCode", String.class) + ".wx";
        // inviteCode is read when the row is tapped, so a code saved after the screen opened is
        // still used. ACTION_SENDTO with an smsto: URI goes to messaging apps, and the sms_body
        // extra prefills the message.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + numbers.get(position)));
        intent.putExtra("sms_body", inviteLink);
        startActivity(intent);
    }

    class ContactAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public Object getItem(int position) {
            return names.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(MyAddressBookActivity.this, android.R.layout.simple_list_item_2, null);
            TextView nameText = (TextView) view.findViewById(android.R.id.text1);
            TextView numberText = (TextView) view.findViewById(android.R.id.text2);
            nameText.setText(names.get(position));
            numberText.setText(numbers.get(position));
            return view;
        }
    }
}
