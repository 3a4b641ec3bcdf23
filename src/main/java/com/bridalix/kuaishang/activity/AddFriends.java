/*
 * Shows the signed-in user's contacts from the server as an alphabetical list with letter headers,
 * a side letter bar and a search box, and lets the user open or delete a contact. onResume calls
 * initData, which reads the saved token, fetches the list, turns each entry into a SortModel with
 * a first-letter key, sorts it and hands it to ContactsSortAdapter. mAllContactsList holds every
 * row and filterList holds the rows on screen. search() builds a new filterList and rebinds the
 * click, touch and long-click listeners to it; a cleared search or a reload points filterList back
 * at the full list. Deleting calls removeItem for the server and drops the row locally at once.
 */
package com.bridalix.kuaishang.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.bridalix.kuaishang.bean.MallBean;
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

public class AddFriends extends Activity {
    //长按弹出的菜单项
    private List<String> popupMenuItemList = new ArrayList<String>();
    private SideBar sideBar;
    private ListView mListView;
    /**
     * Every contact from the last successful load, sorted by PinyinComparator; initData replaces
     * this object, so the adapter must be handed the new reference.
     */
    private List<SortModel> mAllContactsList;
    private CharacterParser characterParser;
    private List<MallBean.DataBean> dataBeen;

    private PinyinComparator pinyinComparator;
    private ContactsSortAdapter adapter;

    private ImageView ivClearText;
    private EditText etSearch;
    private ImageView img_mall;
    private ImageView text_mall;
    /**
     * Login token read from the login_token preferences in initData and reused by removeItem.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friends);
        MyApplication.getInstance().addActivity(this);
        // initView must run first, because the listeners set next use the views and the adapter it
        // creates.
        initView();
        initListener();
        // The long-press popup offers a single delete item, so its clicked position is not checked
        // in either popup listener.
        popupMenuItemList.clear();
        popupMenuItemList.add("删除");
    }

    private void initListener() {
        //删
        ivClearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires afterTextChanged, which hides this icon and restores the
                // full list.
                etSearch.setText("");
            }
        });

        //根据输入框输入值的改变去过滤搜索
        etSearch.addTextChangedListener(new TextWatcher() {

            //输入文本之前的状态
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            //输入文本中的状态
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            //输入文本之后的状态
            @Override
            public void afterTextChanged(Editable charSequence) {
                String contents = etSearch.getText().toString();
                //判断输入框是否为空
                boolean isChanged = "".equals(contents);
                // The clear icon is visible only while the box holds text.
                if (isChanged) {
                    ivClearText.setVisibility(View.INVISIBLE);
                } else {
                    ivClearText.setVisibility(View.VISIBLE);
                }
                // Any non-empty text filters; for example, typing "z" keeps rows whose name, short
                // spelling or full spelling contains z, while empty text shows every row again.
                if (contents.length() > 0) {
                    //search方法去过滤出输入的关键字
                    filterList = search(contents);
                    adapter.updateListView(filterList);
                } else {
                    // The listeners search() set read filterList, which now holds every row.
                    filterList = mAllContactsList;
                    adapter.updateListView(mAllContactsList);
                }
                // Scrolls back to the top after each change so the first match is visible.
                mListView.setSelection(0);
            }
        });

        //点击侧边字母导航栏出现相应的字母
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no row carries that letter, so the list stays where it is; for rows A,
                // A, B, touching "B" jumps to row 2.
                if (position != -1) {
                    mListView.setSelection(position);
                }
            }
        });

        //listView的item点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            Intent intent;

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Before any search the screen shows mAllContactsList, so position i indexes it
                // directly; DetailsActivity gets the contact id as aid, its f_uid and tag "0".
                intent = new Intent(AddFriends.this, DetailsActivity.class);
                intent.putExtra("aid", mAllContactsList.get(i).bean.getFriendsid());
                intent.putExtra("f_uid", mAllContactsList.get(i).bean.getF_uid());
                intent.putExtra("tag", "0");
                startActivity(intent);

            }

        });
        //当listview触摸时候使用
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                // Keeps the raw screen position of each touch for placing the long-press popup;
                // returning false leaves scrolling and clicks to the list.
                mRawX = motionEvent.getRawX();
                mRawY = motionEvent.getRawY();
                return false;
            }
        });

        //对listview设置监听
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> adapterView, final View view, final int i, long l) {
                // The popup is placed using the last touch coordinates recorded by the touch
                // listener.
                new PopupList(view.getContext()).showPopupListWindow(view, i,
                        mRawX, mRawY,
                        popupMenuItemList,
                        new PopupList.PopupListListener() {
                            @Override
                            public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                                return true;
                            }

                            @Override
                            public void onPopupListClick(View contextView,
                                                         int contextPosition, int position) {
                                //noinspection ConstantConditions
                                removeItem(mAllContactsList.get(contextPosition).bean.getFriendsid());
                                // The row is dropped locally right away, without waiting for the
                                // server's answer to removeItem.
                                mAllContactsList.remove(contextPosition);
                                adapter.notifyDataSetChanged();
                            }
                        });
                //返回true表示消费长按事件，不再触发单击事件
                return true;
            }
        });
    }

    private void initView() {

        img_mall = (ImageView) findViewById(R.id.img_mall);
        text_mall = (ImageView) findViewById(R.id.text_mall);

        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        sideBar = (SideBar) findViewById(R.id.sidrbar);

        ivClearText = (ImageView) findViewById(R.id.ivClearText);
        etSearch = (EditText) findViewById(R.id.et_search);

        mListView = (ListView) findViewById(R.id.lv_contacts);

        img_mall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        text_mall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the add-contact screen; on return, onResume reloads the list so a new
                // contact shows up.
                Intent intent = new Intent(getApplicationContext(), AddMallActivity.class);
                startActivity(intent);
            }
        });

        // Starts empty; the adapter shares this list object until initData delivers data and swaps
        // in a new one.
        mAllContactsList = new ArrayList<>();
        pinyinComparator = new PinyinComparator();
        Collections.sort(mAllContactsList, pinyinComparator);
        adapter = new ContactsSortAdapter(this, mAllContactsList);
        mListView.setAdapter(adapter);
    }


    //获取排序用的首字母
    private String getSortLetter(FriendsBean friendsBean) {
        // A null bean is grouped under "#".
        String sortStr = "#";
        //汉字转换成拼音
        if (friendsBean == null) {
            return sortStr;
        }
        String pinyin = characterParser.getSelling(friendsBean.getFriendsname());

        // Only the first character of the spelling decides the section: a spelling beginning
        // "zhang" gives "Z", while a digit or symbol such as "1" fails the A–Z test and goes under
        // "#".
        sortStr = pinyin.substring(0, 1).toUpperCase(Locale.CHINESE);

        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            sortStr = sortStr.toUpperCase(Locale.CHINESE);
        } else {
            sortStr = "#";
        }
        return sortStr;
    }

    /**
     * Raw screen coordinates of the latest touch on the list, read when placing the long-press
     * popup.
     */
    private float mRawX;
    private float mRawY;

    /**
     * Rows currently on screen; after search() this is a separate list, otherwise the same object
     * as mAllContactsList.
     */
    private List<SortModel> filterList;

    //根据输入的内容进行数据过滤
    private List<SortModel> search(String filterStr) {
        // A new list on each call, so the results of an earlier search are discarded.
        filterList = new ArrayList<SortModel>();
        // Text starting with a digit, '+' or '/' is matched only against the name,
        // case-sensitively; for example, "13" keeps names containing "13".
        if (filterStr.matches("^([0-9]|[/+]).*")) {//以数字或+、/开头时按名称匹配
            for (SortModel sortModel : mAllContactsList) {
                if (sortModel.bean != null) {
                    if (sortModel.bean.getFriendsname().contains(filterStr)) {
                        // List.contains uses SortModel's equals to skip a row that is already in
                        // the result.
                        if (!filterList.contains(sortModel)) {
                            filterList.add(sortModel);
                        }
                    }
                }
            }
        } else {//否则按名称、简拼和全拼匹配
            // Other text is matched case-insensitively against the name, the short spelling and
            // the full spelling, and a hit on any one of them keeps the row.
            for (SortModel sortModel : mAllContactsList) {
                if (sortModel.bean != null) {
                    boolean isName = sortModel.bean.getFriendsname().toLowerCase(Locale.CHINESE)
                            .contains(filterStr.toLowerCase(Locale.CHINESE));
                    boolean isSimple = sortModel.sortToken.simpleSpell.toLowerCase(Locale.CHINESE)
                            .contains(filterStr.toLowerCase(Locale.CHINESE));
                    boolean isWhole = sortModel.sortToken.wholeSpell.toLowerCase(Locale.CHINESE)
                            .contains(filterStr.toLowerCase(Locale.CHINESE));
                    if (isName || isSimple || isWhole) {
                        if (!filterList.contains(sortModel)) {
                            filterList.add(sortModel);
                        }
                    }
                }
            }
        }
        //listView的item点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            Intent intent;

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Listeners are rebound on every search, so this one and the long-click below
                // index filterList, whose positions match the filtered rows on screen.
                intent = new Intent(AddFriends.this, DetailsActivity.class);
                intent.putExtra("aid", filterList.get(i).bean.getFriendsid());
                intent.putExtra("f_uid", filterList.get(i).bean.getF_uid());
                intent.putExtra("tag", "0");
                startActivity(intent);
            }
        });
        //当listview触摸时候使用
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                mRawX = motionEvent.getRawX();
                mRawY = motionEvent.getRawY();
                return false;
            }
        });

        //对listview设置监听
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> adapterView, final View view, final int i, long l) {
                new PopupList(view.getContext()).showPopupListWindow(view, i,
                        mRawX, mRawY,
                        popupMenuItemList,
                        new PopupList.PopupListListener() {
                            @Override
                            public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                                return true;
                            }

                            @Override
                            public void onPopupListClick(View contextView,
                                                         int contextPosition, int position) {
                                //noinspection ConstantConditions
                                removeItem(filterList.get(contextPosition).bean.getFriendsid());
                                // The full list loses the row too, so clearing the search doesn't
                                // bring it back.
                                mAllContactsList.remove(filterList.remove(contextPosition));
                                // The adapter holds filterList, which has already lost the row, so
                                // a redraw is enough.
                                adapter.notifyDataSetChanged();
                            }
                        });
                //返回true表示消费长按事件，不再触发单击事件
                return true;
            }
        });

        // The caller passes this list to the adapter; the field already holds it for the rebound
        // listeners.
        return filterList;
    }

    //删除联系人
    private void removeItem(String id) {
        // token is filled by initData, which onResume runs before the list can be touched. A
        // failed delete shows a message and reloads the list from the server.
        java.util.Map<String, String> mallDelet = IpAddressConstants.getDeletFriend(token, id);
        // Posts the delete with the parameters built by IpAddressConstants.getDeletFriend from the
        // token and contact id, and parses the reply as AddMall.
        VolleyRequest.newInstance(mallDelet).newGsonRequest2(Request.Method.POST, IpAddressConstants.DELET_FRIENT, AddMall.class, new Response.Listener<AddMall>() {
            @Override
            public void onResponse(AddMall response) {
                // Only code 200 counts as success. The caller removed the row before this reply
                // arrived, so on any other code initData replaces the local list with the server's
                // copy.
                if (response.getCode() == 200) {
                    Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_LONG).show();

                } else {
                    String msg = response.getMsg().toString();
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                    initData();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_LONG).show();
                initData();
            }
        });

    }


    /**
     * Adapter over a SortModel list that draws a letter header above the first row of each letter;
     * updateListView swaps the list object it reads.
     */
    public class ContactsSortAdapter extends BaseAdapter implements SectionIndexer {

        private List<SortModel> mList;
        private Context mContext;

        public ContactsSortAdapter(Context mContext, List<SortModel> list) {
            this.mContext = mContext;
            // A null list becomes an empty one, so getCount and getView never read a null list.
            if (list == null) {
                this.mList = new ArrayList<>();
            } else {
                this.mList = list;
            }
        }

        public void updateListView(List<SortModel> list) {
            if (list == null) {
                this.mList = new ArrayList<>();
            } else {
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
            // The position doubles as the id.
            return position;
        }


        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            final SortModel mContent = mList.get(position);
            // Row views are recycled: a view is inflated only when none is passed in, and its two
            // TextViews are cached in a ViewHolder stored as the view's tag.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_contact, null);
                viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
                viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // 根据position获取分类的首字母的Char ascii值
            int section = getSectionForPosition(position);

            //如果当前位置等于该分类首字母的Char的位置，则认为是第一次出现
            if (position == getPositionForSection(section)) {
                // For rows A, A, B the sections are 65, 65 and 66; row 1 finds the first 'A' at 0,
                // so its header hides, while row 2 is the first 'B' and shows its header.
                viewHolder.tvLetter.setVisibility(View.VISIBLE);
                viewHolder.tvLetter.setText(mContent.sortLetters);
            } else {
                viewHolder.tvLetter.setVisibility(View.GONE);
            }

            viewHolder.tvTitle.setText(mList.get(position).bean.getFriendsname());

            return view;
        }

        @Override
        public int getSectionForPosition(int position) {
            // The section is the character code of the row's letter, so 'A' gives 65 and '#' gives
            // 35.
            return mList.get(position).sortLetters.charAt(0);
        }

        //根据分类首字母获取其第一次出现的位置
        @Override
        public int getPositionForSection(int section) {
            // Linear scan for the first row whose uppercased letter equals the section code;
            // returns -1 when no row matches.
            for (int i = 0; i < getCount(); i++) {
                String sortLetters = mList.get(i).sortLetters;
                char firstChar = sortLetters.toUpperCase(Locale.CHINESE).charAt(0);
                if (firstChar == section) {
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
            public TextView tvTitle;
            public TextView tvLetter;
        }
    }

    protected void initData() {

        // A missing token gives an empty string, which is still sent.
        SharedPreferences sp = getSharedPreferences("login_token", MODE_PRIVATE);
        token = sp.getString("token", "");

        java.util.Map<String, String> URL = IpAddressConstants.getMyCollectPanel(token);
        // Fetches the contact list. The rows change only when the reply has code 200 and non-null
        // data; a failed request is only logged.
        VolleyRequest.newInstance(URL).newGsonRequest2(Request.Method.POST, IpAddressConstants.MALL_LIST, MallBean.class, new Response.Listener<MallBean>() {
            @Override
            public void onResponse(MallBean mallBean) {
                if (mallBean.getCode() == 200) {
                    dataBeen = mallBean.getData();

                    if (dataBeen == null) return;
                    if (dataBeen != null) {
                        //填充数据
                        mAllContactsList = new ArrayList<SortModel>();
                        for (int i = 0; i < dataBeen.size(); i++) {
                            FriendsBean friendsBean = new FriendsBean();
                            // The f_uid and id values are turned into strings by appending an
                            // empty string.
                            friendsBean.setF_uid(dataBeen.get(i).getF_uid() + "");
                            friendsBean.setFriendsid(dataBeen.get(i).getId() + "");
                            friendsBean.setFriendsname(dataBeen.get(i).getName());

                            SortModel sortModel = new SortModel(friendsBean);
                            //设置首字母
                            sortModel.sortLetters = getSortLetter(friendsBean);
                            mAllContactsList.add(sortModel);
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The list is sorted before it is handed over, so the adapter, its
                            // headers and the side bar work on the final order.
                            Collections.sort(mAllContactsList, pinyinComparator);
                            // The listeners search() set read filterList, which now holds every row.
                            filterList = mAllContactsList;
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
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen comes to the front, for example after adding a contact or
        // coming back from details; the data arrives later through the callback.
        initData();
        // Redraws the rows already held while the new data is on its way.
        adapter.notifyDataSetChanged();
    }
}
