/*
 * Shows the signed-in user's friend list from the server, grouped by a leading letter, searchable,
 * and deletable by long press. initData posts the saved token to CHATBOOK_URL and turns each
 * returned entry into a SortModel whose sortLetters come from getSortLetter. The sorted list goes
 * to ContactsSortAdapter, which draws one letter header per group and lets the SideBar jump to a
 * group. Typing calls search, which builds filterList, shows it, and replaces the list's click,
 * touch and long-click listeners so they index filterList instead of mAllContactsList. A delete
 * removes the row locally at once, then asks the server through removeItem.
 */
package com.bridalix.kuaishang.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.bean.AddMall;
import com.bridalix.kuaishang.bean.FriendsBean;
import com.bridalix.kuaishang.bean.NewsFriendsBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.mall_utils.CharacterParser;
import com.bridalix.kuaishang.mall_utils.PinyinComparator;
import com.bridalix.kuaishang.mall_utils.SideBar;
import com.bridalix.kuaishang.mall_utils.SortModel;
import com.bridalix.kuaishang.utils.PopupList;
import com.bridalix.kuaishang.utils.VolleyRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class NewsAddFriendsActivity extends BaseActivity{
    private ImageView title_back;
    private TextView titleName;
    private EditText etSearch;

    private ImageView ivClearText;

    private ListView mListView;
    private SideBar sideBar;
    private ContactsSortAdapter adapter;
    /**
     * Full, unfiltered list. initData replaces it with a new list on each successful load, and the
     * adapter holds it by reference whenever no search text is entered.
     */
    private List<SortModel> mAllContactsList;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;

    /**
     * Result of the latest search; it is also the adapter's list while a filter is shown. It is
     * pointed at mAllContactsList when the search box is emptied.
     */
    private List<SortModel> filterList;
    /**
     * 长按弹出菜单的选项
     */
    private List<String> popupMenuItemList = new ArrayList<>();
    /**
     * Raw screen coordinates of the last touch on the list, written by the touch listeners and
     * read by the long-click handlers to place the popup menu.
     */
    private float mRawX;
    private float mRawY;
    private List<NewsFriendsBean.DataBean> dataBeen;
    /**
     * Read from preferences in initData and reused by removeItem, so removeItem relies on initData
     * having run first.
     */
    private String token;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_news_add_friends);
        MyApplication.getInstance().addActivity(this);
        title_back = (ImageView) findViewById(R.id.title_back);
        titleName = (TextView) findViewById(R.id.titleName);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        ivClearText = (ImageView) findViewById(R.id.ivClearText);
        etSearch = (EditText) findViewById(R.id.et_search);
        mListView = (ListView) findViewById(R.id.lv_contacts);
        characterParser = CharacterParser.getInstance();
        mAllContactsList =  new ArrayList<SortModel>();
        pinyinComparator = new PinyinComparator();
        Collections.sort(mAllContactsList, pinyinComparator);
        // The adapter keeps this list by reference, so later edits to it show after
        // notifyDataSetChanged.
        adapter = new ContactsSortAdapter(this, mAllContactsList);
        mListView.setAdapter(adapter);
        ivClearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etSearch.setText("");
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while there is text, and any non-empty keyword
                // is searched; an empty box restores the full list.
                String keyword = etSearch.getText().toString();
                if ("".equals(keyword)) {
                    ivClearText.setVisibility(View.INVISIBLE);
                } else {
                    ivClearText.setVisibility(View.VISIBLE);
                }
                if (keyword.length() > 0) {
                    // The cast holds because search always returns the ArrayList it stores in
                    // filterList.
                    ArrayList<SortModel> fileredList = (ArrayList<SortModel>) search(keyword);
                    adapter.updateListView(fileredList);
                } else {
                    // The listeners search() set read filterList, which now holds every row.
                    filterList = mAllContactsList;
                    adapter.updateListView(mAllContactsList);
                }
                // Scrolls back to the top so the first match is in view after every change.
                mListView.setSelection(0);
            }
        });

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // The letter is passed as its char code, matching getSectionForPosition; for "B"
                // that is 66. The value -1 means no row starts with that letter, and the list
                // stays where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mListView.setSelection(position);
                }

            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NewsAddFriendsActivity.this, DetailsActivity.class);
                // Indexes mAllContactsList, which matches the rows only while no filter is shown;
                // search swaps in a listener that reads filterList.
                intent.putExtra("aid",mAllContactsList.get(position).bean.getFriendsid());
                intent.putExtra("f_uid",mAllContactsList.get(position).bean.getF_uid());
                intent.putExtra("tag","1");
                startActivity(intent);
            }
        });

        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mRawX = event.getRawX();
                mRawY = event.getRawY();
                // Returning false lets the ListView still handle scrolling, clicks and long
                // clicks; the listener only records where the finger is.
                return false;
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                PopupList popupList = new PopupList(view.getContext());
                // popupMenuItemList holds the one entry added in initData, so any pick in the menu
                // is treated as delete and the item position is ignored.
                popupList.showPopupListWindow(view,position, mRawX, mRawY, popupMenuItemList, new PopupList.PopupListListener() {
                    @Override
                    public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                        return true;
                    }

                    @Override
                    public void onPopupListClick(View contextView, int contextPosition, int position) {
                        // The id is read before the row is removed, because removing shifts the
                        // later rows down one place.
                        removeItem(mAllContactsList.get(contextPosition).bean.getFriendsid());
                        mAllContactsList.remove(contextPosition);
                        adapter.notifyDataSetChanged();
                    }
                });
                return true;
            }
        });
    }

    @Override
    protected void initListener() {
        title_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleName.setText("好友列表");
        // Cleared first so running initData again does not add a second menu entry.
        popupMenuItemList.clear();
        popupMenuItemList.add("删除");
        SharedPreferences sp = this.getSharedPreferences("login_token", MODE_PRIVATE);
        // An empty string is used when no token was saved, and the request is still sent.
        token = sp.getString("token", "");
        VolleyRequest.newInstance(IpAddressConstants.getMyCollectPanel(token)).newGsonRequest2(Request.Method.POST, IpAddressConstants.CHATBOOK_URL, NewsFriendsBean.class, new Response.Listener<NewsFriendsBean>() {
            @Override
            public void onResponse(NewsFriendsBean response) {
                // Any code other than 200 leaves the current list unchanged and shows nothing to
                // the user.
                if (response.getCode() == 200) {
                    dataBeen = response.getData();
                    if (dataBeen==null){
                        return;
                    }
                    if (dataBeen!= null) {
                        mAllContactsList = new ArrayList<SortModel>();
                        for (int i=0;i<dataBeen.size();i++){
                            // f_uid and id are turned into strings with +"" because FriendsBean
                            // stores them as strings.
                            String f_uid=dataBeen.get(i).getF_uid()+"";
                            String id=dataBeen.get(i).getId()+"";
                            String nameData=dataBeen.get(i).getName();
                            FriendsBean friendsBean = new FriendsBean();
                            friendsBean.setF_uid(f_uid);
                            friendsBean.setFriendsid(id);
                            friendsBean.setFriendsname(nameData);
                            SortModel model = new SortModel(friendsBean);
                            // The row's group letter, for example "Z" for a name whose spelling
                            // starts with z, or "#" otherwise.
                            String pinyin = getSortLetter(friendsBean);
                            model.sortLetters=pinyin;
                            mAllContactsList.add(model);
                        }
                    }
                    NewsAddFriendsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Sorting must come before the adapter sees the list, because the
                            // letter headers and the SideBar jump assume rows with the same letter
                            // are next to each other.
                            Collections.sort(mAllContactsList,pinyinComparator);
                            adapter.updateListView(mAllContactsList);
                        }
                    });
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("mtag", "获取数据失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.title_back){
            finish();
        }
    }

    /**
     * Takes the first character of characterParser.getSelling for the name and uppercases it. A
     * letter A to Z is the group; anything else, such as a digit, gives "#", and so does a null
     * bean.
     */
    private String getSortLetter(FriendsBean bean) {
        if (bean == null)
            return "#";

        String pinyin = characterParser.getSelling(bean.getFriendsname()).substring(0, 1).toUpperCase(Locale.CHINESE);

        if (pinyin.matches("[A-Z]")) {
            return pinyin.toUpperCase(Locale.CHINESE);
        } else
            return "#";
    }

    private List<SortModel> search(String keyword) {
        filterList = new ArrayList<SortModel>();
        //以数字或+、/开头时只按名称匹配
        if(keyword.matches("^([0-9]|[/+]).*")){
            for (SortModel contacts : mAllContactsList) {
                if (contacts.bean == null)
                    continue;
                // The contains check keeps a model from being added twice.
                if (contacts.bean.getFriendsname().contains(keyword) && !filterList.contains(contacts)) {
                    filterList.add(contacts);
                }
            }
        }else {
            for (SortModel contacts : mAllContactsList) {
                if (contacts.bean == null)
                    continue;
                // Otherwise a model matches if the lower-cased keyword occurs in the lower-cased
                // name, sortToken.simpleSpell or sortToken.wholeSpell.
                boolean isNameContains = contacts.bean.getFriendsname().toLowerCase(Locale.CHINESE).contains(keyword.toLowerCase(Locale.CHINESE));
                boolean isNumberContains = contacts.sortToken.simpleSpell.toLowerCase(Locale.CHINESE).contains(keyword.toLowerCase(Locale.CHINESE));
                boolean isPinYinContains = contacts.sortToken.wholeSpell.toLowerCase(Locale.CHINESE).contains(keyword.toLowerCase(Locale.CHINESE));

                if (isNameContains || isNumberContains || isPinYinContains) {
                    if (!filterList.contains(contacts)) {
                        filterList.add(contacts);
                    }
                }
            }
        }
        // Each search registers fresh listeners that index filterList, since the rows on screen
        // now come from it.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NewsAddFriendsActivity.this, DetailsActivity.class);
                intent.putExtra("aid",filterList.get(position).bean.getFriendsid());
                intent.putExtra("f_uid",filterList.get(position).bean.getF_uid());
                intent.putExtra("tag","1");
                startActivity(intent);
            }
        });

        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mRawX = event.getRawX();
                mRawY = event.getRawY();
                return false;
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                PopupList popupList = new PopupList(view.getContext());
                popupList.showPopupListWindow(view,position, mRawX, mRawY, popupMenuItemList, new PopupList.PopupListListener() {
                    @Override
                    public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                        return true;
                    }

                    @Override
                    public void onPopupListClick(View contextView, int contextPosition, int position) {
                        // Same order as the unfiltered case: read the id first, then remove. The
                        // model leaves mAllContactsList too, so clearing the filter doesn't bring
                        // it back.
                        removeItem(filterList.get(contextPosition).bean.getFriendsid());
                        // filterList.remove(int) returns the removed model, which is then removed
                        // from mAllContactsList by object. notifyDataSetChanged redraws because
                        // the adapter holds filterList.
                        mAllContactsList.remove(filterList.remove(contextPosition));
                        adapter.notifyDataSetChanged();
                    }
                });
                return true;
            }
        });
        return filterList;
    }

    /**
     * Asks the server to delete the friend with this id and reports the outcome in a toast; on
     * failure the server's message is shown. The caller has already changed the local list, and it
     * is not restored in either case. A network error is reported in a toast.
     */
    private void removeItem(String id) {
        // The token and friend id go in the request parameters, and the reply is parsed as
        // AddMall.
        VolleyRequest.newInstance(IpAddressConstants.getDeletFriend(token, id)).newGsonRequest2(Request.Method.POST, IpAddressConstants.DELET_FRIENT, AddMall.class, new Response.Listener<AddMall>() {
            @Override
            public void onResponse(AddMall response) {
                if (response.getCode() == 200) {
                    Toast.makeText(NewsAddFriendsActivity.this.getApplicationContext(), "删除成功", Toast.LENGTH_LONG).show();
                }else {
                    String msg = response.getMsg().toString();
                    Toast.makeText(NewsAddFriendsActivity.this.getApplicationContext(),msg , Toast.LENGTH_LONG).show();
                }
                // Redraws after the reply on success or failure; the rows were already removed
                // locally.
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(NewsAddFriendsActivity.this.getApplicationContext(), "删除失败，请检查网络", Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Backs the friend ListView and implements SectionIndexer by using the char code of each row's
     * first sortLetters character as its section number.
     */
    public class ContactsSortAdapter extends BaseAdapter implements SectionIndexer {
        private List<SortModel> mList;
        private Context mContext;
        private List<SortModel> mSelectedList;
        LayoutInflater mInflater;

        public ContactsSortAdapter(Context context, List<SortModel> list) {
            this.mContext = context;
            mSelectedList = new ArrayList<SortModel>();
            // A null list becomes an empty list so getCount and getView never see null; a non-null
            // list is held by reference.
            if (list == null) {
                this.mList = new ArrayList<SortModel>();
            } else {
                this.mList = list;
            }
        }

        public void updateListView(List<SortModel> list) {
            if (list == null) {
                this.mList = new ArrayList<SortModel>();
            } else {
                // Same null rule as the constructor; the adapter then shows whatever list was
                // passed, either filtered or full.
                this.mList = list;
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position stands in as the id, so ids change when rows are removed.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder viewHolder = null;
            final SortModel mContent = mList.get(position);
            // Inflates a row only when no recycled view is offered; a recycled view brings its
            // ViewHolder through the tag.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_contact, null);
                viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
                viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            int section = getSectionForPosition(position);
            // Only the first row of each letter group shows the header. For rows lettered A, A, B,
            // position 1 has section 65, getPositionForSection(65) is 0, so its header is hidden.
            if (position == getPositionForSection(section)) {
                viewHolder.tvLetter.setVisibility(View.VISIBLE);
                viewHolder.tvLetter.setText(mContent.sortLetters);
            } else {
                // Hidden every time, because a recycled view may still be showing a header from a
                // row drawn earlier.
                viewHolder.tvLetter.setVisibility(View.GONE);
            }
            viewHolder.tvTitle.setText(this.mList.get(position).bean.getFriendsname());
            return view;
        }

        @Override
        public int getSectionForPosition(int position) {
            return mList.get(position).sortLetters.charAt(0);
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // Linear scan for the first row whose uppercased first letter equals the char code; -1
            // if none. For letters A, B, B and section 66 ('B'), it returns 1.
            for (int i = 0; i < getCount(); i++) {
                String sortStr = mList.get(i).sortLetters;
                char firstChar = sortStr.toUpperCase(Locale.CHINESE).charAt(0);
                if (firstChar == sectionIndex) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public Object[] getSections() {
            return null;
        }

        class ViewHolder {
            public TextView tvLetter;
            public TextView tvTitle;
        }

    }
}
