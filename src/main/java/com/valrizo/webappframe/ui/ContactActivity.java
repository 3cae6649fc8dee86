/*
 * Lets the user pick entries from the phone's contacts and returns them to the caller as JSON.
 * initViews builds a RecyclerView and loads every phone row off the main thread. Tapping a row
 * toggles the select flag on its ContactEntity. sure collects every flagged entry into a JSON
 * array of name and phone, puts it under the "contacts" extra and finishes with RESULT_OK.
 */
package com.valrizo.webappframe.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrizo.webappframe.R;
import com.valrizo.webappframe.frame.model.ContactEntity;
import com.valrizo.webappframe.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactActivity extends BaseActivity {

    RecyclerView recyclerView;
    ContactAdapter adapter;

    /**
     * contacts backs the adapter and is changed only on the UI thread. selectedContacts follows
     * taps, but sure reads the select flags on contacts instead.
     */
    List<ContactEntity> contacts = new ArrayList<>();
    List<ContactEntity> selectedContacts = new ArrayList<>();

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already in place while the base class
        // runs.
        baseSetupEnabled = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
    }



    @SuppressLint("StaticFieldLeak")
    @Override
    protected void initViews() {
        recyclerView = findViewById(R.id.recyclerView);
        // 布局管理器 LinearLayoutManager：线性布局，与ListView类似
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // 布局的方向 VERTICAL：垂直方向 HORIZONTAL：水平方向
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ContactAdapter();
        recyclerView.setAdapter(adapter);

        // The query runs in the background. loadContacts posts its own UI update, and
        // onPostExecute refreshes the list once more.
        AsyncTask<Void, Void, Void> contactLoader = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                loadContacts();
                return null;
            }

            @Override
            protected void onPostExecute(Void ignoredResult) {
                adapter.notifyDataSetChanged();
            }
        };

        contactLoader.execute();
    }

    /**
     * Reads every row of the phone data table, and each row is one number, so a contact with two
     * numbers appears twice. Dashes and spaces are removed, so "123-45 67" becomes "1234567". Rows
     * gather in a local list and join contacts on the UI thread, so the adapter never sees the
     * list change off that thread. A null cursor adds nothing.
     */
    public void loadContacts() {
        final List<ContactEntity> loaded = new ArrayList<>();
        Cursor pCur = getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI,
                null,
                null,
                null, null);

        if (pCur != null) {
            while (pCur.moveToNext()) {
                String displayName = pCur.getString(pCur.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME));

                ContactEntity contactEntity = new ContactEntity();
                contactEntity.name = displayName;

                String phoneNo = pCur.getString(pCur.getColumnIndex(CommonDataKinds.Phone.NUMBER));
                if (!TextUtils.isEmpty(phoneNo)){
                    phoneNo = phoneNo.replace("-","").replace(" ","");
                }
                contactEntity.phone = phoneNo;

                loaded.add(contactEntity);
            }
            pCur.close();
        }
        runOnUiThread(() -> {
            contacts.addAll(loaded);
            adapter.notifyDataSetChanged();
        });

    }

    /**
     * Flags every contact and also appends each one to selectedContacts, whether or not it was
     * already there.
     */
    public void selectAll(View v){
        for (ContactEntity contact : contacts){
            contact.select = true;
            selectedContacts.add(contact);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Serializes each flagged contact, in list order, as an object with name and phone; with
     * nothing selected the extra is "[]". An entry that fails to serialize is skipped after its
     * stack trace is printed.
     */
    public void sure(View v){
        JSONArray jsonArray = new JSONArray();
        for (ContactEntity contact : contacts){
            if (contact.select){
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name",contact.name);
                    jsonObject.put("phone",contact.phone);

                    jsonArray.put(jsonObject);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        String contactStr = jsonArray.toString();
        Intent resultIntent = new Intent();
        resultIntent.putExtra("contacts",contactStr);

        setResult(RESULT_OK,resultIntent);
        finish();
    }

    @Override
    public void leftClick() {
        finish();
    }

    class ContactAdapter extends RecyclerView.Adapter<ContactViewHolder>{

        @Override
        public void onBindViewHolder(@NonNull final ContactViewHolder holder, int position) {
            final ContactEntity contactEntity = contacts.get(position);

            holder.nameView.setText(contactEntity.name);
            holder.phoneView.setText(contactEntity.phone);
            holder.checkBox.setChecked(contactEntity.select);

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contactEntity.select = !contactEntity.select;
                    holder.checkBox.setChecked(contactEntity.select);

                    if (contactEntity.select){
                        selectedContacts.add(contactEntity);
                    }else{
                        selectedContacts.remove(contactEntity);
                    }
                }
            });
        }

        @NonNull
        @Override
        public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            return new ContactViewHolder(LayoutInflater.from(ContactActivity.this).inflate(R.layout.item_contact,parent,false));
        }

        @Override
        public int getItemCount() {
            return contacts.size();
        }


    }

    /**
     * The whole ll_contact layout is the click target, not only the checkbox.
     */
    class ContactViewHolder extends RecyclerView.ViewHolder{

        LinearLayout layout;
        CheckBox checkBox;
        TextView nameView;
        TextView phoneView;


        public ContactViewHolder(@NonNull View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.ll_contact);
            checkBox = itemView.findViewById(R.id.checkbox);
            nameView = itemView.findViewById(R.id.tv_name);
            phoneView = itemView.findViewById(R.id.tv_phone);

        }

    }
}
