/*
 * Lets the user pick a phone number from the device address book. An AsyncTask reads the contacts
 * off the UI thread and gives each one a pinyin spelling and a one-letter sort key. The key is an
 * upper-case A–Z letter or "#". The list is then sorted with ChineseSort. The sorted list is
 * copied into allContactList, which the sticky-header adapter reads directly. The sort key drives
 * the header groups and the side-bar jump. Tapping a row finishes with RESULT_OK and the contact's
 * number in the "tel" extra.
 */
package com.lantebex.yssh.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ender.android.stickylistheaders.SideBar;
import com.ender.android.stickylistheaders.StickyListHeadersAdapter;
import com.ender.android.stickylistheaders.StickyListHeadersListView;
import com.lantebex.app.entity.ContactPerson;
import com.lantebex.app.helper.ChineseSort;
import com.lantebex.app.helper.ContactHelper;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class SelectFriendFromContactsActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = SelectFriendFromContactsActivity.class.getSimpleName();
    /** 选择联系人提示语 */
    private TextView txt_title;
    private Button btnBack;
    private StickyListHeadersListView listView;
    /**
     * The adapter keeps a reference to this exact list, so onPostExecute refills it in place
     * instead of replacing it.
     */
    private List<ContactPerson> allContactList = new ArrayList<ContactPerson>();
    private ContactsAdaper adaper;
    private SideBar sideBar;
    private TextView dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_friend_from_contacts_activity);
        prepareView();
        prepareData();
    }

    private void prepareView() {
        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("通讯录选择");
        listView = (StickyListHeadersListView) findViewById(R.id.import_new_member_contacts_lists);
        adaper = new ContactsAdaper(getApplicationContext(), allContactList);
        listView.setAdapter(adaper);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The row position indexes allContactList directly, since the adapter's datas is
                // the same list.
                intent.putExtra("tel", allContactList.get(position).getPhoneNumber());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adaper.getPositionForSection(s.charAt(0));
                // getPositionForSection returns -1 when no contact's sort key starts with the
                // touched letter; the list is then left where it is.
                if (position != -1) {
                    listView.setSelection(position);
                }

            }
        });
    }

    private void prepareData() {
        // An AsyncTask instance can be executed only once, so this field task is started a single
        // time from onCreate.
        task.execute("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    /**
     * Adapter for the sticky-header list. Rows show name and number, and headers group rows by the
     * first character of each contact's sort key.
     */
    private class ContactsAdaper extends BaseAdapter implements StickyListHeadersAdapter {
        Context context;
        List<ContactPerson> datas;
        LayoutInflater inflater;

        public ContactsAdaper(Context context, List<ContactPerson> datas) {
            super();
            this.context = context;
            this.datas = datas;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public ContactPerson getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            ContactPerson person = datas.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.contacts_item, null);
                holder.textView = (TextView) convertView.findViewById(R.id.contacts_phonename);
                holder.tv_separaor = (TextView) convertView.findViewById(R.id.tv_separaor);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The separator is shown when the next row has the same sort key. It is hidden on the
            // last row of a letter group and on the final row of the list.
            if (datas.size() > position + 1
                    && person.getSort_key().equals(datas.get(position + 1).getSort_key())) {
                holder.tv_separaor.setVisibility(View.VISIBLE);
            } else {
                holder.tv_separaor.setVisibility(View.GONE);
            }
            holder.textView.setText(person.getName() + "  " + person.getPhoneNumber());
            return convertView;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeaderViewHolder holder;
            ContactPerson person = datas.get(position);
            if (convertView == null) {
                holder = new HeaderViewHolder();
                convertView = inflater.inflate(R.layout.member_list_header, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }
            // A null or empty sort key is shown under "A". getHeaderId applies the same rule, so a
            // row's header text always matches its group.
            String sortKey = person.getSort_key();
            if(sortKey==null){
                sortKey="";
            }
            if (StringUtils.isEmpty(sortKey)) {
                sortKey = "A";
            }
            holder.text.setText(sortKey);

            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            String sortKey = datas.get(position).getSort_key();
            if(sortKey==null){
                sortKey="";
            }
            if (StringUtils.isEmpty(sortKey)) {
                sortKey = "A";
            }
            // The header id is the numeric char code of the key's first character, so all contacts
            // with key "Z" share id 90 and fall under one header.
            return sortKey.subSequence(0, 1).charAt(0);
        }

        public int getSectionForPosition(int position) {
            return datas.get(position).getSort_key().charAt(0);
        }

        /**
         * 根据首字母的Char ascii值获取其第一次出现的位置
         */
        public int getPositionForSection(int section) {
            // A linear scan that returns the first index whose upper-cased sort-key initial equals
            // the section char code. For example, section 'M' (77) returns the first "M…" contact.
            // It relies on the list being sorted so that index starts the group.
            for (int i = 0; i < getCount(); i++) {
                String sortStr = datas.get(i).getSort_key();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }

            return -1;
        }
        class ViewHolder {
            TextView textView;
            TextView tv_separaor;
        }

        class HeaderViewHolder {
            TextView text;
        }

    }

    AsyncTask<String, Integer, List<ContactPerson>> task = new AsyncTask<String, Integer, List<ContactPerson>>() {

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread before doInBackground, so the loading dialog is
            // up while contacts are read.
            showLoading(getResources().getString(R.string.isbeing_read_addressbook));

        };

        @Override
        protected List<ContactPerson> doInBackground(String... params) {
            ContactHelper helper = new ContactHelper(SelectFriendFromContactsActivity.this);
            List<ContactPerson> contactlist = helper.GetContactList();
            if (contactlist != null) {
                // Pinyin and sort keys are assigned before sorting, so the sort sees the final
                // keys.
                GetPinYin(contactlist);
                ChineseSort.sort(contactlist);
            }
            return contactlist;
        }

        @Override
        protected void onPostExecute(List<ContactPerson> result) {
            // This runs on the UI thread. A null result leaves the list empty and shows the
            // empty-address-book toast, and the loading dialog is hidden in both cases.
            allContactList.clear();
            if (result != null) {
                allContactList.addAll(result);
            } else {
                ToastHelper.showMsg(getApplicationContext(),
                        getResources().getString(R.string.isnull_addressbook), true);
            }
            adaper.notifyDataSetChanged();
            hideLoading();

            super.onPostExecute(result);
        }

    };

    /**
     * 获取联系人名称的拼音
     *
     * @param contacts
     *            联系人列表
     */
    private void GetPinYin(List<ContactPerson> contacts) {
        if (contacts == null)
            return;

        for (ContactPerson con : contacts) {
            // "#" is set first, so a blank name, or a name whose conversion yields an empty
            // string, keeps "#" as its key.
            con.setSort_key("#");
            if (con.getName().trim().length() <= 0)
                continue;
            String pingyin = converterToPinYin(con.getName());
            if (pingyin.length() > 0) {
                Log.i(TAG, pingyin);
                con.setPinyin(pingyin);
                char headc = pingyin.charAt(0);
                // Only an initial A–Z becomes the key. For example, "li" converts to "LI" and gets
                // key "L", while "3abc" converts to "3ABC" and gets "#".
                if (headc >= 'A' && headc <= 'Z') {
                    con.setSort_key(String.valueOf(headc));
                } else {
                    con.setSort_key("#");
                }
            }
        }
    }

    /**
     * 汉字转为拼音
     */
    private String converterToPinYin(String chines) {
        // Builds an upper-case spelling one char at a time, with no separators between syllables.
        String pinyinName = "";
        char[] nameChar = chines.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        defaultFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
        try {
            for (int i = 0; i < nameChar.length; i++) {
                if (nameChar[i] > 128) {
                    // Chars above 128 that fall in 19968–40869 take the first reading pinyin4j
                    // returns, with no tone and ü written as V. Any other char above 128 becomes
                    // "?", which then leads to a "#" key.
                    if (nameChar[i] >= 19968 && nameChar[i] <= 40869) {
                        pinyinName += PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat)[0];
                    } else {
                        pinyinName += "?";
                    }
                } else {
                    // Codes 97–122 are ASCII a–z and are upper-cased. Every other char up to 128,
                    // such as digits, spaces, upper-case letters and 128 itself, is copied
                    // unchanged.
                    if (nameChar[i] >= 97 && nameChar[i] <= 122) {
                        pinyinName += Character.toUpperCase(nameChar[i]);
                    } else {
                        pinyinName += nameChar[i];
                    }
                }
            }

        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // A format error discards the whole spelling. GetPinYin then skips the name, leaving
            // its key "#" and its pinyin unset.
            return "";
        }
        return pinyinName;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    void backClicked() {
        isBackAllowed = true;

    }
}
