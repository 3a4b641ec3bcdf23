/*
 * Shows the rows whose HyId equals "-1" from the local greenDAO store as a list, and keeps it
 * current with a background thread that posts a message every second, which makes the main handler
 * re-query and rebind the list. The list, the delete popup and the click handler all index the
 * shared field data, which is replaced on each refresh or delete. Tapping a row opens
 * SystemActivity and writes "0" to that row's stored field; long-pressing offers a popup whose
 * entry deletes the row. The ticker thread starts in initData and is interrupted, and pending
 * messages are dropped, in onDestroyView.
 */
package com.bridalix.kuaishang.fragment;

import android.content.Intent;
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
import com.bridalix.kuaishang.activity.SystemActivity;
import com.bridalix.kuaishang.adapter.SystemAdapter;
import com.bridalix.kuaishang.message.db.ChatDbManger;
import com.bridalix.kuaishang.message.java_gen.XinXi;
import com.bridalix.kuaishang.message.java_gen.XinXiDao;
import com.bridalix.kuaishang.utils.PopupList;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.Query;

/**
    -  消息系统 Fragment界面
 */
public class SystemFragment extends Fragment{
    private ListView list_system;
    /**
     * Raw screen coordinates of the latest touch on the list, saved by the touch listener and
     * handed to PopupList on a long press.
     */
    private float mRawX, mRawY ;
    private ChatDbManger dbManger;
    /**
     * Rows behind the current adapter; positions from click and popup callbacks index into this
     * list, so it is swapped whenever a new adapter is set.
     */
    private List<XinXi> data;
    /**
     * Refresh ticker started by initData; onDestroyView interrupts it and sets this to null.
     */
    private Thread mThread;
    private List<String> popupMenuItemList = new ArrayList<String>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_message,null);
        initView(view);
        initData();
        return view;
    }
    protected void initView(View view){
        list_system=(ListView) view.findViewById(R.id.list_message);
    }
    protected void initData() {

        dbManger=new ChatDbManger();
        data=dbManger.getAbstractDao().queryBuilder().where(XinXiDao.Properties.HyId.eq("-1")).build().list();
        SystemAdapter adapter=new SystemAdapter(getActivity(),data);
        list_system.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // The menu list is a field built once per fragment, but onCreateView can run again on the
        // same instance, so clearing first keeps it at one entry.
        popupMenuItemList.clear() ;
        popupMenuItemList.add("删除") ;
        /*获取坐标*/
        list_system.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                mRawX = event.getRawX();
                mRawY = event.getRawY() ;
                // Returning false only records the position and lets the ListView still handle the
                // touch as a scroll, click or long click.
                return false;
            }
        });
        list_system.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                new PopupList(v.getContext()).showPopupListWindow(v, position,
                        mRawX,
                        mRawY,
                        popupMenuItemList,
                        new PopupList.PopupListListener() {
                            @Override
                            public boolean showPopupList(View adapterView, View contextView, int contextPosition) {

                                return true;
                            }
                            @Override
                            public void onPopupListClick(View contextView, int contextPosition, int position) {
                                // Deletes by the XxId of the pressed row, then re-queries and
                                // rebinds so data matches the table again.
                                dbManger.getAbstractDao().deleteByKey(data.get(contextPosition).getXxId());
                                Query<XinXi> query = dbManger.getAbstractDao().queryBuilder().where(XinXiDao.Properties.HyId.eq("-1"))
                                        .build();
                                data=query.list();

                                SystemAdapter adapter = new SystemAdapter(getActivity(), data);
                                list_system.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                        }) ;
                // Consuming the long press keeps the plain item click from also firing and opening
                // SystemActivity.
                return true;
            }
        });

        list_system.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getActivity(),SystemActivity.class);
                intent.putExtra("msg_id",data.get(position).getXxId());
                startActivity(intent);
                //修改未读状态
                XinXi xinXi = dbManger.getAbstractDao().queryBuilder().where(XinXiDao.Properties.XxId.eq(data.get(position).getXxId())).build().unique();
                xinXi.setUserVoiceUrl("0");
                dbManger.getAbstractDao().update(xinXi);
            }
        });
        mThread = new Thread(mRunnable);
        mThread.start();
    }
    /**
     *  获取发消息的Handler对象
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            refreshUI();
        };
    };
    private Runnable mRunnable = new Runnable() {

        public void run() {
            // 每秒通知一次刷新
            while (true)
            {
                try
                {
                    // The first refresh comes one second after start; an interrupt during the
                    // sleep ends the loop through the return below.
                    Thread.sleep(1000);
                    handler.sendMessage(handler.obtainMessage());
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                    return;
                }
            }
        };
    };
    private void refreshUI(){
        data=dbManger.getAbstractDao().queryBuilder().where(XinXiDao.Properties.HyId.eq("-1"))
                .build().list();
        // setAdapter moves the list back to the top, so the first visible row and its pixel offset
        // are saved here and restored after rebinding; for example, row 5 at top -30 comes back as
        // row 5 shifted 30 pixels up.
        int pos = list_system.getFirstVisiblePosition();
        View first = list_system.getChildAt(0);
        int top = first == null ? 0 : first.getTop();
        SystemAdapter adapter=new SystemAdapter(getActivity(),data);
        list_system.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        list_system.setSelectionFromTop(pos, top);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
        // Clears refresh messages that are already queued, so refreshUI does not run after the
        // list view is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
