/*
 * Shows the logged-in user's conversation list and keeps it current by polling the local greenDAO
 * database once a second. initData reads the uid from the "login_token" preferences and loads the
 * HaoYou rows for that uid into the ListView. It also wires tap-to-open-chat and
 * long-press-to-delete. A background thread sleeps for a second and then posts an empty message to
 * the Handler, which rebuilds the adapter on the handler's thread. onDestroyView interrupts that
 * thread and drops queued messages, so no refresh reaches a destroyed view.
 */
package com.bridalix.kuaishang.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.activity.ChatActivity;
import com.bridalix.kuaishang.adapter.MessageAdapter;
import com.bridalix.kuaishang.message.db.ChatDbManger;
import com.bridalix.kuaishang.message.db.HaoYouManger;
import com.bridalix.kuaishang.message.java_gen.HaoYou;
import com.bridalix.kuaishang.message.java_gen.HaoYouDao;
import com.bridalix.kuaishang.message.java_gen.XinXiDao;
import com.bridalix.kuaishang.utils.PopupList;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.Query;

public class MessageFragment extends Fragment {

    private ListView list_message;
    private MessageAdapter adapter;
    /**
     * Replaced, not mutated, on every reload; the click and long-press handlers index into it by
     * position, so it must always be the same list the current adapter shows.
     */
    private List<HaoYou> list;
    private HaoYouManger manger;
    /**
     * Read once in initData; an empty string when no uid is stored, and then every query matches
     * rows whose Uid is "".
     */
    private String uid;
    //弹出框
    private List<String> popupMenuItemList = new ArrayList<String>();
    //手指按下的位置
    private float mRawX;
    private float mRawY;
    //刷新线程
    private Thread mThread;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, null);
        initView(view);
        // Must run after initView, because initData uses list_message.
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        if (mThread != null) {
            // Interrupting wakes the sleeping loop, which then returns and ends the thread.
            mThread.interrupt();
            mThread = null;
        }
        // Drops refresh messages already queued, so refreshUI does not run against the old view.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }


    protected void initView(View view) {
        list_message = (ListView) view.findViewById(R.id.list_message);
    }

    protected void initData() {
        manger = new HaoYouManger();
        SharedPreferences info = getContext().getSharedPreferences("login_token", Context.MODE_PRIVATE);
        uid = info.getString("uid", "");
        Query<HaoYou> query = manger.getAbstractDao().queryBuilder().where(HaoYouDao.Properties.Uid.eq(uid)).build();
        list = query.list();
        adapter = new MessageAdapter(getActivity(), list);
        list_message.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // popupMenuItemList is a field, so it is cleared first; otherwise a recreated view would
        // show the delete entry twice.
        popupMenuItemList.clear();
        //弹框
        popupMenuItemList.add("删除");
        // Returns false, so the list still gets the event for scrolling, clicks and long-presses;
        // the listener only records coordinates.
        list_message.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mRawX = event.getRawX();
                mRawY = event.getRawY();
                return false;
            }
        });
        //长按删除
        list_message.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                PopupList popupList = new PopupList(view.getContext());
                popupList.showPopupListWindow(view, position, mRawX, mRawY, popupMenuItemList, new PopupList.PopupListListener() {
                    @Override
                    public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                        // Returning true lets the popup show for every row.
                        return true;
                    }

                    @Override
                    public void onPopupListClick(View contextView, int contextPosition, int position) {
                        ChatDbManger chatDbManger = new ChatDbManger();
                        // Deletes every XinXi row for this friend and user before the HaoYou row
                        // is removed, while list still holds the row whose HyId is needed.
                        chatDbManger.getAbstractDao().queryBuilder().where(XinXiDao.Properties.HyId.eq(list.get(contextPosition)
                                .getHyId()), XinXiDao.Properties.Uid.eq(uid)).buildDelete().executeDeleteWithoutDetachingEntities();

                        // HyId is passed as the primary key, so this row is removed by HyId alone,
                        // without a uid filter.
                        manger.getAbstractDao().deleteByKey(list.get(contextPosition).getHyId());

                        // Reloads and rebinds so that later positions match the rows left after
                        // the delete.
                        Query<HaoYou> query = manger.getAbstractDao().queryBuilder().where(HaoYouDao.Properties.Uid.eq(uid)).build();
                        list = query.list();
                        adapter = new MessageAdapter(getActivity(), list);
                        list_message.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                });
                return true;
            }
        });
        //点击事件
        list_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("realname", list.get(position).getRealname());
                intent.putExtra("hyId", list.get(position).getHyId());
                intent.putExtra("avator", list.get(position).getAvator());
                startActivity(intent);

                // Looks up the same row again by HyId and uid and resets its count to 0; unique()
                // expects at most one match for that pair. The next one-second refresh shows the
                // cleared count.
                HaoYou unique = manger.getAbstractDao().queryBuilder().
                        where(HaoYouDao.Properties.HyId.eq(list.get(position).getHyId()), HaoYouDao.Properties.Uid.eq(uid)).build().unique();
                unique.setCount(0);
                manger.getAbstractDao().update(unique);
            }
        });
        //控件刷新数据
        mThread = new Thread(mRunnable);
        mThread.start();
    }

    //刷新界面
    private void refreshUI() {
        Query<HaoYou> query = manger.getAbstractDao().queryBuilder().where(HaoYouDao.Properties.Uid.eq(uid)).build();
        list = query.list();
        int pos = list_message.getFirstVisiblePosition();
        View first = list_message.getChildAt(0);
        // With an empty list there is no child view, so the offset falls back to 0.
        int top = first == null ? 0 : first.getTop();
        adapter = new MessageAdapter(getActivity(), list);
        list_message.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        list_message.setSelectionFromTop(pos, top);
    }

    /**
     * Created with the default constructor, so it is bound to the looper of the thread that
     * constructs the fragment; refreshUI touches views there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message triggers a refresh; its what and contents are not read.
            refreshUI();
        }
    };

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            while (true) {
                try {
                    // Sleeps before each post, so the first refresh comes one second after start.
                    Thread.sleep(1000);
                    handler.sendMessage(handler.obtainMessage());
                } catch (InterruptedException e) {
                    // Interrupted during sleep means the view is being torn down, so the loop ends
                    // here.
                    return;
                }
            }
        }
    };

}
