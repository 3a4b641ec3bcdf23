/*
 * Runs one chat conversation with the contact in hyId, keeping the visible rows in the shared
 * tblist that ChatRecyclerAdapter renders. Rows come from three places: pages read from the local
 * XinXi table in loadRecords, the batch fetched in initMessage, and JSON pushes on the local
 * broadcast action "message". Each incoming row is appended, written to the database and announced
 * to SendMessageHandler. Outgoing text, images and voice are posted to the server, and their row
 * is appended only after a reply with code 200 that echoes the tag s. Each append to tblist is
 * followed by a handler message that notifies the adapter, and image rows also update imageList
 * and imagePosition.
 */
package com.bridalix.kuaishang.activity;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.adapter.ChatRecyclerAdapter;
import com.bridalix.kuaishang.bean.AddMall;
import com.bridalix.kuaishang.bean.ChatBean;
import com.bridalix.kuaishang.bean.WeiDuBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.message.animator.SlideInOutBottomItemAnimator;
import com.bridalix.kuaishang.message.db.HaoYouManger;
import com.bridalix.kuaishang.message.java_gen.HaoYou;
import com.bridalix.kuaishang.message.java_gen.HaoYouDao;
import com.bridalix.kuaishang.message.java_gen.XinXi;
import com.bridalix.kuaishang.message.java_gen.XinXiDao;
import com.bridalix.kuaishang.message.utils.KeyBoardUtils;
import com.bridalix.kuaishang.message.widget.AudioRecordButton;
import com.bridalix.kuaishang.message.widget.pulltorefresh.PullToRefreshRecyclerView;
import com.bridalix.kuaishang.message.widget.pulltorefresh.WrapContentLinearLayoutManager;
import com.bridalix.kuaishang.message.widget.pulltorefresh.base.PullToRefreshView;
import com.bridalix.kuaishang.utils.Constant;
import com.bridalix.kuaishang.utils.MethodUtils;
import com.bridalix.kuaishang.utils.VolleyRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for a single conversation keyed by hyId and uid, which filter its database queries and
 * server requests; pushes are kept only when their sender_id equals hyId.
 */
public class ChatActivity extends com.bridalix.kuaishang.message.widget.pulltorefresh.base.BaseActivity {

    /**
     * Kept so onDestroy can unregister mAdDownLoadReceiver from the same LocalBroadcastManager
     * instance it was registered with.
     */
    private LocalBroadcastManager broadcastManager;
    /**
     * Delete button of the popup built by the latest long click; setShangChu and setShangChu1 bind
     * its click handler, so they can only run after this field is assigned.
     */
    private TextView tvDelete;
    /**
     * Second button of that popup; hidden for rows of type 2, 0 and 4, shown for any other type,
     * and bound to the CX_URL request.
     */
    private TextView tvCX;
    /**
     * Inner RecyclerView taken from pullList in findView; init and the handler dereference it, so
     * findView has to run before init.
     */
    private PullToRefreshRecyclerView myList;
    /**
     * Popup from the latest long click; the delete and CX response callbacks dismiss it whatever
     * code comes back, while a network error leaves it open.
     */
    private PopupWindow popupWindow;
    /**
     * Renders tblist directly, so each change to tblist needs a notify call; it also holds
     * unReadPosition, the handler cleared on scroll and the image lists set in loadRecords.
     */
    private ChatRecyclerAdapter tbAdapter;
    /**
     * Shared with the keyboard listener, which reads its heights to decide how far to scroll the
     * list.
     */
    private WrapContentLinearLayoutManager wcLinearLayoutManger;
    /**
     * Created in init; every append to tblist posts one of its message codes so the adapter is
     * notified and the list scrolls.
     */
    private SendMessageHandler sendMessageHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers for pushes; onDestroy unregisters this same receiver.
        receiveAdDownload();
    }

    /**
     * Listens on the app-local broadcast channel for action "message"; LocalBroadcastManager only
     * delivers intents sent inside this process.
     */
    private void receiveAdDownload() {
        broadcastManager = LocalBroadcastManager.getInstance(ChatActivity.this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("message");
        broadcastManager.registerReceiver(mAdDownLoadReceiver, intentFilter);
    }

    /**
     * Turns each pushed JSON message into a XinXi row when it comes from the open conversation.
     * The keys content_type, msg_id, content, sender_id and time are all read with getString, so a
     * missing one throws JSONException, which is caught and printed: no row is added and initfan
     * is not called.
     */
    BroadcastReceiver mAdDownLoadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra holds the raw JSON text of one message.
            String message = intent.getStringExtra("message");
            try {
                JSONObject object = new JSONObject(message);
                final String content_type = object.getString("content_type");
                final String msg_id = object.getString("msg_id");
                final String content = object.getString("content");
                final String sender_id = object.getString("sender_id");
                final String time = object.getString("time");
                // Pushes from any other sender are dropped here, so they neither appear in the
                // list nor trigger initfan.
                if (sender_id.equals(hyId)) {
                    if (content_type.equals("text")) {
                        // Building and appending inside runOnUiThread keeps this append on the
                        // main thread together with the handler notify that follows it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                XinXi xinXi = new XinXi();
                                xinXi.setHyId(sender_id);
                                xinXi.setXxId(msg_id);
                                xinXi.setUserName(realname);
                                xinXi.setUserContent(content);
                                xinXi.setUserHeadIcon(avator);
                                xinXi.setTime(time);
                                xinXi.setUid(uid);
                                // Received text rows take type 0, which the long-click menu
                                // handles like types 2 and 4.
                                xinXi.setType(0);
                                tblist.add(xinXi);
                                // sendEmptyMessage only queues code 4369, so the adapter is
                                // notified and the list scrolled after this runnable has also
                                // inserted the row into the database.
                                sendMessageHandler.sendEmptyMessage(4369);
                               mChatDbManager.insert(xinXi);
                            }
                        });

                    } else if (content_type.equals("image")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                XinXi xinXi = new XinXi();
                                xinXi.setHyId(sender_id);
                                xinXi.setXxId(msg_id);
                                xinXi.setUserName(realname);
                                xinXi.setUserHeadIcon(avator);
                                xinXi.setTime(time);
                                // For images the content field is stored as imageLocal rather than
                                // as userContent.
                                xinXi.setImageLocal(content);
                                xinXi.setUid(uid);
                                xinXi.setType(2);
                                tblist.add(xinXi);
                                // Maps the new row's list index to its slot in imageList: with 4
                                // rows and 1 image before this push, the row lands at index 4 and
                                // the image at slot 1, so imagePosition gets 4 -> 1.
                                imageList.add(tblist.get(tblist.size() - 1).getImageLocal());
                                imagePosition.put(tblist.size() - 1, imageList.size() - 1);
                                sendMessageHandler.sendEmptyMessage(4369);
                                mChatDbManager.insert(xinXi);
                            }
                        });

                    } else if (content_type.equals("voice")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                XinXi xinXi = new XinXi();
                                xinXi.setHyId(sender_id);
                                xinXi.setXxId(msg_id);
                                xinXi.setUserName(realname);
                                xinXi.setUserHeadIcon(avator);
                                xinXi.setTime(time);
                                // Pushed voice rows get a duration of 0f, since none of the five
                                // parsed keys carries a length.
                                xinXi.setUserVoiceTime(0f);
                                xinXi.setUid(uid);
                                // content is stored as the voice path.
                                xinXi.setUserVoicePath(content);
                                // Records the row's future index as a string before the add: with
                                // 7 rows the new row lands at index 7 and "7" enters
                                // unReadPosition, which voiceOnClick removes later.
                                tbAdapter.unReadPosition.add(tblist.size() + "");
                                xinXi.setType(4);
                                tblist.add(xinXi);
                                sendMessageHandler.sendEmptyMessage(4369);
                                mChatDbManager.insert(xinXi);
                            }
                        });
                    }
                    // Called for every push from this contact, including content types other than
                    // text, image and voice, which add no row.
                    initfan();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };


    /**
     * Posts token, send_uid set to hyId, and uid to FANKUI_URL. On any successful HTTP reply it
     * sets the count of the matching HaoYou row to 0 without reading the body; failures are
     * ignored and the local count stays as it was.
     */
    @Override
    public void initfan() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("send_uid", hyId);
        params.addBodyParameter("uid", uid);
        HttpUtils httpUtils = new HttpUtils();
        // Uses Constant.cookieStore so this request carries the same cookies as the other xUtils
        // requests in this class.
        httpUtils.configCookieStore(Constant.cookieStore);
        httpUtils.send(HttpRequest.HttpMethod.POST, IpAddressConstants.FANKUI_URL, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // A new HaoYouManger is created for each reply and stored in the
                        // haoYouManger field; when no HaoYou row matches hyId and uid, nothing is
                        // updated.
                        haoYouManger = new HaoYouManger();
                        HaoYou unique = haoYouManger.getAbstractDao().queryBuilder().where(HaoYouDao.Properties.HyId.eq(hyId), HaoYouDao.Properties.Uid.eq(uid)).build().unique();
                        if (unique != null) {
                            unique.setCount(0);
                            haoYouManger.getAbstractDao().update(unique);
                        }
                    }
                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
    }

    /**
     * super.findView runs first. Then a slide view from a fresh PullToRefreshView is installed on
     * pullList, and its inner list is kept in myList for init and the handler.
     */
    @Override
    protected void findView() {
        super.findView();
        View slideView = new PullToRefreshView(this).getSlideView(1);
        pullList.setSlideView(slideView);
        myList = (PullToRefreshRecyclerView) pullList.returnMylist();
    }

    /**
     * Empties tblist and notifies the adapter before detaching it. Queued handler messages are
     * then dropped so codes like 4368 cannot reach the views after destruction, and the receiver
     * is unregistered before super.onDestroy. tbAdapter, sendMessageHandler and broadcastManager
     * are dereferenced without checks, so init and receiveAdDownload must already have run.
     */
    @Override
    protected void onDestroy() {
        tblist.clear();
        tbAdapter.notifyDataSetChanged();
        myList.setAdapter(null);
        sendMessageHandler.removeCallbacksAndMessages(null);
        broadcastManager.unregisterReceiver(mAdDownLoadReceiver);
        super.onDestroy();

    }

    /**
     * Needs myList from findView. Wires the adapter, animator, handler and every listener, then
     * calls super.init last, so the base setup runs with all of these in place.
     */
    @Override
    protected void init() {
        tbAdapter = new ChatRecyclerAdapter(this, tblist);
        // Vertical and not reversed, so index 0 is at the top and appended rows appear at the
        // bottom.
        wcLinearLayoutManger = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        myList.setLayoutManager(wcLinearLayoutManger);
        myList.setItemAnimator(new SlideInOutBottomItemAnimator(myList));
        myList.setAdapter(tbAdapter);
        // This touch listener never intercepts and ignores events, so touches reach the items
        // unchanged.
        myList.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });

        // Created after the adapter because every code the handler processes dereferences
        // tbAdapter.
        sendMessageHandler = new SendMessageHandler(this);

        // Picture refresh starts on; the scroll listener turns it off when the list goes idle and
        // back on while dragging.
        tbAdapter.isPicRefresh = true;
        tbAdapter.notifyDataSetChanged();

        // Retry for failed rows: type 5 is resent as voice with its stored duration and path, and
        // type 3 is resent as an image from imageLocal. The old row is removed at once, and a new
        // row is appended only if the resend reply passes the code and tag checks. Other types do
        // nothing.
        tbAdapter.setSendErrorListener(new ChatRecyclerAdapter.SendErrorListener() {

            @Override
            public void onClick(int position) {
                XinXi xinXi = tblist.get(position);
                if (xinXi.getType() == 5) {
                    sendVoice(xinXi.getUserVoiceTime(), xinXi.getUserVoicePath());
                    tblist.remove(position);
                    tbAdapter.notifyItemRemoved(position);
                } else if (xinXi.getType() == 3) {
                    sendImage(new File(xinXi.getImageLocal()));
                    tblist.remove(position);
                    tbAdapter.notifyItemRemoved(position);
                }
            }
        });


        // unReadPosition stores indices as strings, so the clicked index is compared as position +
        // ""; only the first match is removed, for example clicking row 7 removes "7".
        tbAdapter.setVoiceIsReadListener(new ChatRecyclerAdapter.VoiceIsRead() {
            @Override
            public void voiceOnClick(int position) {
                for (int i = 0; i < tbAdapter.unReadPosition.size(); i++) {
                    if (tbAdapter.unReadPosition.get(i).equals(position + "")) {
                        tbAdapter.unReadPosition.remove(i);
                        break;
                    }
                }
            }
        });

        // A finished recording goes through the same sendVoice upload as a retry; starting a new
        // recording stops any voice the adapter is playing.
        voiceBtn.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
            @Override
            public void onFinished(float seconds, String filePath) {
                sendVoice(seconds, filePath);
            }

            @Override
            public void onStart() {
                tbAdapter.stopPlayVoice();
            }

        });

        myList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Idle cancels the adapter's pending handler work, allows GIFs, turns picture
                // refresh off and rebinds all rows. Dragging cancels pending work, stops GIFs,
                // turns picture refresh on, calls reset and hides the keyboard for
                // mEditTextContent. Settling changes nothing.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        tbAdapter.handler.removeCallbacksAndMessages(null);
                        tbAdapter.setIsGif(true);
                        tbAdapter.isPicRefresh = false;
                        tbAdapter.notifyDataSetChanged();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        tbAdapter.handler.removeCallbacksAndMessages(null);
                        tbAdapter.setIsGif(false);
                        tbAdapter.isPicRefresh = true;
                        reset();
                        KeyBoardUtils.hideKeyBoard(ChatActivity.this, mEditTextContent);
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:

                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });


        // Installed after the layout manager is assigned, so the layout callbacks can read its
        // heights.
        controlKeyboardLayout(activityRootView, pullList);
        super.init();
    }

    /**
     * On every global layout it measures how far the visible window frame stops short of the root
     * bottom, then scrolls needToScrollView so the list stays above that area and stores the
     * offset in listSlideHeight. For example, a root height of 1920 and a visible bottom of 1180
     * give 740 hidden pixels.
     */
    private void controlKeyboardLayout(final View root, final View needToScrollView) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    // Reused across layout passes, so no Rect is allocated per callback.
                    private Rect r = new Rect();
                    @Override
                    public void onGlobalLayout() {
                        // Fills r with the part of the window not covered by system windows such
                        // as the soft keyboard.
                        ChatActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                        int rootInvisibleHeight = ChatActivity.this.getWindow().getDecorView().getRootView()
                                .getHeight()
                                - r.bottom;
                        int recyclerViewPaddingHeight = 0;
                        if (wcLinearLayoutManger != null) {
                            recyclerViewPaddingHeight = wcLinearLayoutManger
                                    .getRecyclerHeight();
                        }
                        // A hidden height equal to bottomStatusHeight scrolls the view to 50 but
                        // leaves listSlideHeight unchanged.
                        if (rootInvisibleHeight == bottomStatusHeight
                                ) {
                            needToScrollView.scrollTo(0, 50);
                        } else if (rootInvisibleHeight < recyclerViewPaddingHeight) {
                            int recyclerViewHeight = wcLinearLayoutManger == null ? 0
                                    : wcLinearLayoutManger.getHeight();
                            // When getRecyclerHeight is below the view height, the gap is
                            // subtracted: hidden 600, getRecyclerHeight 900 and view 1000 give 600
                            // - 100 + 50 = 550.
                            if (recyclerViewPaddingHeight < recyclerViewHeight) {
                                listSlideHeight = rootInvisibleHeight
                                        - (recyclerViewHeight - recyclerViewPaddingHeight)
                                        + 50;
                                needToScrollView.scrollTo(0, listSlideHeight);
                            } else {
                                // Otherwise the whole hidden height plus 50 is used, so 600 hidden
                                // gives 650.
                                listSlideHeight = rootInvisibleHeight + 50;
                                needToScrollView.scrollTo(0, listSlideHeight);
                            }
                        } else
                            listSlideHeight = 50;
                    }
                });
    }

    /**
     * Reads one page of this conversation from the XinXi table at offset page * number with limit
     * number, so page 2 with number 10 returns rows 20 to 29, and puts those rows in front of the
     * ones already shown. position keeps the page size so handler code 273 can scroll to the last
     * loaded row. page then counts down by one per call until 0.
     */
    @Override
    protected void loadRecords() {
        isDown = true;
        // The previous page list is emptied before the field is replaced by the new query result.
        if (null != pagelist)
            pagelist.clear();
        pagelist = mChatDbManager.getAbstractDao().queryBuilder().where(XinXiDao.Properties.HyId.eq(hyId), XinXiDao.Properties.Uid.eq(uid)).offset(page * number)
                .limit(number).list();
        position = pagelist.size();
        if (pagelist.size()!=0) {
            // The merge puts the loaded rows first: with 10 loaded and 5 shown, tblist becomes the
            // 10 loaded rows followed by the 5 shown.
            pagelist.addAll(tblist);
            tblist.clear();
            tblist.addAll(pagelist);
            // imageList and imagePosition are emptied and handed to the adapter again; this method
            // does not refill them from the loaded rows.
            if (null != imageList)
                imageList.clear();
            if (null != imagePosition)
                imagePosition.clear();

            tbAdapter.setImageList(imageList);
            tbAdapter.setImagePosition(imagePosition);
            sendMessageHandler.sendEmptyMessage(273);
            // At page 0 the refresh ends and the pull view is hidden; at a higher page only the
            // counter drops by one for the next pull.
            if (page == 0) {
                pullList.refreshComplete();
                pullList.setPullGone();
            } else {
                page--;
            }
        } else {
            // An empty result ends the refresh only at page 0; at a higher page, page keeps its
            // value.
            if (page == 0) {
                pullList.refreshComplete();
                pullList.setPullGone();
            }
        }

        // Set again on every call, replacing the listener from the previous load.
        tbAdapter.setOnLongItemClickListener(new OnRecyclerViewLongItemClickListener() {
            @Override
            public void onLongItemClick(View view, final String xxid, final int position) {
                View inflate = LayoutInflater.from(ChatActivity.this).inflate(R.layout.layout_long_click_dialog, null);
                tvDelete = (TextView) inflate.findViewById(R.id.tv_delete);
                tvCX = (TextView) inflate.findViewById(R.id.tv_delete1);
                // Types 2, 0 and 4 hide the second button and bind delete through setShangChu;
                // types 3, 1 and any other value show it and bind delete through setShangChu1.
                if (tblist.get(position).getType() == 2) {
                    tvCX.setVisibility(View.GONE);
                    setShangChu(xxid, position);
                } else if (tblist.get(position).getType() == 0) {
                    tvCX.setVisibility(View.GONE);
                    setShangChu(xxid, position);
                } else if (tblist.get(position).getType() == 4) {
                    tvCX.setVisibility(View.GONE);
                    setShangChu(xxid, position);
                } else if (tblist.get(position).getType() == 3) {
                    tvCX.setVisibility(View.VISIBLE);
                    setShangChu1(xxid, position);
                } else if (tblist.get(position).getType() == 1) {
                    tvCX.setVisibility(View.VISIBLE);
                    setShangChu1(xxid, position);
                } else {
                    tvCX.setVisibility(View.VISIBLE);
                    setShangChu1(xxid, position);
                }
                // Posts getCxUrl(xxid, token) to CX_URL. Code 200 deletes the database entry by
                // xxid and lets the adapter mark the row through setMess, and any other code shows
                // the server message. Both paths dismiss the popup; a network error does nothing.
                tvCX.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        java.util.Map<String, String> cxUrl = IpAddressConstants.getCxUrl(xxid, token);
                        VolleyRequest.newInstance(cxUrl).newGsonRequest2(Request.Method.POST, IpAddressConstants.CX_URL, AddMall.class,
                                new Response.Listener<AddMall>() {
                                    @Override
                                    public void onResponse(AddMall response) {
                                        if (response.getCode() == 200) {
                                            mChatDbManager.getAbstractDao().deleteByKey(xxid);
                                            tbAdapter.setMess(position);
                                            tbAdapter.notifyItemChanged(position);
                                            popupWindow.dismiss();
                                        } else {
                                            String msg2 = response.getMsg();
                                            Toast.makeText(ChatActivity.this, msg2, Toast.LENGTH_SHORT).show();
                                            popupWindow.dismiss();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                    }
                                });

                    }
                });
                popupWindow = new PopupWindow(inflate, ActionBar.LayoutParams.WRAP_CONTENT,
                        ActionBar.LayoutParams.WRAP_CONTENT);
                popupWindow.setAnimationStyle(R.style.PopAnimStyle);
                popupWindow.setOutsideTouchable(true);
                // An empty BitmapDrawable gives the popup a background, which PopupWindow uses for
                // dismissing on outside touches.
                BitmapDrawable dw = new BitmapDrawable();
                popupWindow.setBackgroundDrawable(dw);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // tvDelete was only just inflated and has not been laid out, so its size can be 0;
                // the 50 fallback keeps the offsets usable.
                int mHeight = tvDelete.getHeight();
                int mWidth = tvDelete.getWidth();
                if (mHeight == 0) {
                    mHeight = 50;
                }
                if (mWidth == 0) {
                    mWidth = 50;
                }
                // Centres the popup horizontally and lifts it above the row: showAsDropDown places
                // it below the anchor, so the y offset subtracts the row height and the popup
                // height. A row 600 wide and 120 high with the 50 fallback gives offsets 275 and
                // -170.
                popupWindow.showAsDropDown(view, (view.getWidth() - mWidth) / 2, -view.getHeight() - mHeight);


            }
        });
    }

    /**
     * Binds the delete button to a POST of getScUrl(xxid, token) to SC_URL. On code 200 the
     * database entry is deleted by xxid and the adapter is told through setMess and
     * notifyItemChanged, so the row stays in tblist with changed content. Any other code shows the
     * server message. Both paths dismiss the popup.
     */
    private void setShangChu(final String xxid, final int position) {
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                java.util.Map<String, String> scUrl = IpAddressConstants.getScUrl(xxid, token);
                VolleyRequest.newInstance(scUrl).newGsonRequest2(Request.Method.POST, IpAddressConstants.SC_URL, AddMall.class,
                        new Response.Listener<AddMall>() {
                            @Override
                            public void onResponse(AddMall response) {
                                if (response.getCode() == 200) {
                                    mChatDbManager.getAbstractDao().deleteByKey(xxid);
                                    tbAdapter.setMess(position);
                                    tbAdapter.notifyItemChanged(position);
                                    popupWindow.dismiss();
                                } else {
                                    String msg2 = response.getMsg();
                                    Toast.makeText(ChatActivity.this, msg2+"  "+ChatActivity.this.position, Toast.LENGTH_SHORT).show();
                                    popupWindow.dismiss();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                            }
                        });

            }
        });

    }


    /**
     * Delete for sent rows, with the same request as setShangChu.
     */
    private void setShangChu1(final String xxid, final int position) {
        // xxid and position are captured at long-click time and used unchanged when the reply
        // arrives.
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                java.util.Map<String, String> cxUrl = IpAddressConstants.getScUrl(xxid, token);
                VolleyRequest.newInstance(cxUrl).newGsonRequest2(Request.Method.POST, IpAddressConstants.SC_URL, AddMall.class,
                        new Response.Listener<AddMall>() {
                            @Override
                            public void onResponse(AddMall response) {
                                if (response.getCode() == 200) {
                                    mChatDbManager.getAbstractDao().deleteByKey(xxid);
                                    tbAdapter.setMess(position);
                                    tbAdapter.notifyItemChanged(position);
                                    popupWindow.dismiss();
                                } else {
                                    String msg2 = response.getMsg();
                                    Toast.makeText(ChatActivity.this, msg2+"  "+ChatActivity.this.position, Toast.LENGTH_SHORT).show();
                                    popupWindow.dismiss();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                            }
                        });

            }
        });
    }

    /**
     * Fetches the messages the server holds for this conversation from WEIDUXIAOXI_URL with uid,
     * hyId and token, and turns each item into a XinXi row the same way a push does, except that
     * the contact id comes from hyId instead of the item. A non-200 code, null data or a network
     * error adds nothing.
     */
    @Override
    protected void initMessage() {
        java.util.Map<String, String> weiduUrl = IpAddressConstants.getWeiduUrl(uid, hyId, token);
        VolleyRequest.newInstance(weiduUrl).newGsonRequest2(Request.Method.POST, IpAddressConstants.WEIDUXIAOXI_URL, WeiDuBean.class,
                new Response.Listener<WeiDuBean>() {
                    @Override
                    public void onResponse(final WeiDuBean response) {
                        if (response.getCode() == 200) {
                            if (response.getData()!=null) {
                                for (int i = 0; i < response.getData().size(); i++) {
                                    // The loop index is copied into a final local because the
                                    // anonymous Runnable cannot capture the changing i; each
                                    // runnable rereads its item from response when it runs.
                                    final int finalI = i;
                                    if (response.getData().get(i).getContent_type().equals("text")) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                XinXi xinXi = new XinXi();
                                                xinXi.setHyId(hyId);
                                                xinXi.setXxId(response.getData().get(finalI).getMsg_id());
                                                xinXi.setUserName(realname);
                                                xinXi.setUserHeadIcon(avator);
                                                xinXi.setUid(uid);
                                                xinXi.setUserContent(response.getData().get(finalI).getContent());
                                                xinXi.setTime(response.getData().get(finalI).getTime());
                                                xinXi.setType(0);
                                                tblist.add(xinXi);
                                                sendMessageHandler.sendEmptyMessage(4369);
                                                mChatDbManager.insert(xinXi);
                                            }
                                        });

                                    } else if (response.getData().get(i).getContent_type().equals("image")) {
                                        final int finalIndex = i;
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                XinXi xinXi = new XinXi();
                                                xinXi.setHyId(hyId);
                                                xinXi.setXxId(response.getData().get(finalIndex).getMsg_id());
                                                xinXi.setUserName(realname);
                                                xinXi.setUid(uid);
                                                xinXi.setUserHeadIcon(avator);
                                                xinXi.setTime(response.getData().get(finalIndex).getTime());
                                                xinXi.setImageLocal(response.getData().get(finalIndex).getContent());
                                                xinXi.setType(2);
                                                tblist.add(xinXi);
                                                imageList.add(tblist.get(tblist.size() - 1).getImageLocal());
                                                imagePosition.put(tblist.size() - 1, imageList.size() - 1);
                                                sendMessageHandler.sendEmptyMessage(4369);
                                                mChatDbManager.insert(xinXi);
                                            }
                                        });
                                    } else if (response.getData().get(i).getContent_type().equals("voice")) {
                                        final int finalIndex2 = i;
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                XinXi xinXi = new XinXi();
                                                xinXi.setHyId(hyId);
                                                xinXi.setXxId(response.getData().get(finalIndex2).getMsg_id());
                                                xinXi.setUserName(realname);
                                                xinXi.setUid(uid);
                                                xinXi.setUserHeadIcon(avator);
                                                xinXi.setTime(response.getData().get(finalIndex2).getTime());
                                                xinXi.setUserVoiceTime(0f);
                                                xinXi.setUserVoicePath(response.getData().get(finalIndex2).getContent());
                                                // Same index-as-string bookkeeping as for pushed
                                                // voice rows, taken before the add.
                                                tbAdapter.unReadPosition.add(tblist.size() + "");
                                                xinXi.setType(4);
                                                tblist.add(xinXi);
                                                sendMessageHandler.sendEmptyMessage(4369);
                                                mChatDbManager.insert(xinXi);
                                            }
                                        });
                                    }
                                    // Runs inside the loop, so three items send three FANKUI_URL
                                    // requests, and items of any other content type trigger it as
                                    // well.
                                    initfan();

                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                });

    }

    /**
     * Reads and trims the input on a new thread and passes non-empty text to sendText; the input
     * field is cleared later, by handler code 4368, once the server accepts the message.
     */
    @Override
    protected void sendMessage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String content = mEditTextContent.getText().toString().trim();
                // Whitespace-only input trims to "" and is not sent.
                if (!content.equals("") && content != null) {
                    sendText(content);
                }
            }
        }).start();
    }

    /**
     * Posts uid, hyId, the text, returnTime(), the type "text", the tag s and token to XIAOXI_URL.
     * A row is appended only when the reply has code 200 and echoes s as its tag. A different tag
     * shows a toast, and other codes or a network error leave the input and the list unchanged.
     */
    private void sendText(final String content) {
        java.util.Map<String, String> xiaoxiUrl = IpAddressConstants.getXiaoxiUrl(uid, hyId, content, returnTime(), "text", s, token);
        VolleyRequest.newInstance(xiaoxiUrl).newGsonRequest2(Request.Method.POST, IpAddressConstants.XIAOXI_URL, ChatBean.class,
                new Response.Listener<ChatBean>() {
                    @Override
                    public void onResponse(ChatBean response) {
                        if (response.getCode() == 200) {
                            if (s.equals(response.getData().getTag())) {
                                sendMessage1(response.getData().getMsg_id(), content);
                            } else {
                                Toast.makeText(ChatActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                });


    }

    /**
     * Stores the contact in the HaoYou table with count 0 through insertOrReplace, which
     * overwrites an existing row with the same key. It then appends the sent row built by getTbub
     * with the server msg_id and the data field, and posts 4368 to notify, clear the input and
     * scroll.
     */
    private void sendMessage1(String msg_id, String content) {
        HaoYou hy = new HaoYou();
        hy.setAvator(avator);
        hy.setRealname(realname);
        hy.setUid(uid);
        hy.setHyId(hyId);
        hy.setCount(0);
        haoYouManger1.getAbstractDao().insertOrReplace(hy);
        tblist.add(getTbub(msg_id, hyId, realname, 1, content, data, null, null,null,null,0f,1));
        sendMessageHandler.sendEmptyMessage(4368);
    }

    /**
     * Uploads on a new thread; a row for the image appears only when sendImage2 runs after an
     * accepted reply.
     */
    @Override
    protected void sendImage(final File filePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendImage1(filePath);
            }
        }).start();

    }


    /**
     * Multipart POST of the image file with reciver_uid, uid, token, time, content_type "image"
     * and tag s to XIAOXI_URL. On a 200 reply whose data tag equals s, the file becomes a content
     * URI string passed with msg_id to sendImage2. Malformed JSON is printed and dropped, and
     * transport failures are ignored.
     */
    private void sendImage1(final File filePath) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("reciver_uid", hyId);
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("send_data", filePath);
        params.addBodyParameter("time", returnTime());
        params.addBodyParameter("content_type", "image");
        params.addBodyParameter("tag", s);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCookieStore(Constant.cookieStore);
        httpUtils.send(HttpRequest.HttpMethod.POST, IpAddressConstants.XIAOXI_URL, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                // data is read as a string and parsed again, which works whether
                                // the server sends it as a nested object or as JSON text.
                                JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                                if (jsonObject1.getString("tag").equals(s)) {
                                    sendImage2(jsonObject1.getString("msg_id"), String.valueOf(MethodUtils.getImageContentUri(ChatActivity.this, filePath)));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
    }

    /**
     * Cycles 0, 1, 2, 0 across sent images to pick getTbub's last argument: the first image gets
     * 0, the second 0, the third 1 and the fourth 0 again.
     */
    int i = 0;

    /**
     * Upserts the HaoYou row as sendMessage1 does, appends the sent image row, registers it in
     * imageList and imagePosition, and posts 4368. With 9 rows and 2 images before, the new row is
     * index 9 and its image slot 2, so imagePosition gets 9 -> 2.
     */
    private void sendImage2(String msg_id, String filePath) {
        HaoYou hy = new HaoYou();
        hy.setAvator(avator);
        hy.setRealname(realname);
        hy.setUid(uid);
        hy.setHyId(hyId);
        hy.setCount(0);
        haoYouManger1.getAbstractDao().insertOrReplace(hy);
        if (i == 0) {
            tblist.add(getTbub(msg_id, hyId, realname, 3, null, data, null, filePath,null,null,0f,0));
        } else if (i == 1) {
            tblist.add(getTbub(msg_id, hyId, realname, 3, null, data, null, filePath,null,null,0f,0));
        } else if (i == 2) {
            tblist.add(getTbub(msg_id, hyId, realname, 3, null, data, null, filePath,null,null,0f,1));
            // Reset to -1 so the i++ at the end brings it back to 0.
            i = -1;
        }
        imageList.add(tblist.get(tblist.size() - 1).getImageLocal());
        imagePosition.put(tblist.size() - 1, imageList.size() - 1);
        sendMessageHandler.sendEmptyMessage(4368);
        i++;

    }


    /**
     * Uploads on a new thread through sendMess2 with content type "voice"; seconds is carried
     * through to the row but is not sent to the server.
     */
    @Override
    protected void sendVoice(final float seconds, final String filePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendMess2(filePath, "voice", seconds);
            }
        }).start();

    }

    /**
     * Multipart POST of the file at path data with its type and tag s, accepted only on code 200
     * with a matching tag. The parameter data hides the data field, so sendVoice1 receives the
     * file path here.
     */
    private void sendMess2(final String data, String type, final float time) {
        File file = new File(data);
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("token", token);
        params.addBodyParameter("send_data", file);
        params.addBodyParameter("reciver_uid", hyId);
        params.addBodyParameter("time", returnTime());
        params.addBodyParameter("content_type", type);
        params.addBodyParameter("tag", s);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCookieStore(Constant.cookieStore);
        httpUtils.send(HttpRequest.HttpMethod.POST, IpAddressConstants.XIAOXI_URL, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                                if (jsonObject1.getString("tag").equals(s)) {
                                    sendVoice1(jsonObject1.getString("msg_id"), data, time);

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
    }


    /**
     * Upserts the HaoYou row, then appends the voice row on the main thread with msg_id, the file
     * path and the duration, and posts 4368.
     */
    private void sendVoice1(final String msg_id, final String data, final float time) {
        HaoYou hy = new HaoYou();
        hy.setAvator(avator);
        hy.setRealname(realname);
        hy.setUid(uid);
        hy.setHyId(hyId);
        hy.setCount(0);
        haoYouManger1.getAbstractDao().insertOrReplace(hy);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // ChatActivity.this.data reads the field, while data here is the voice file path
                // passed down from sendMess2.
                tblist.add(getTbub(msg_id, hyId, realname, 5, null, ChatActivity.this.data, null, null, data, null, time,0));
                sendMessageHandler.sendEmptyMessage(4368);
            }
        });
    }

    /**
     * Applies list updates on the looper of the thread that ran init. The WeakReference lets a
     * finished activity be collected while messages are still queued; such messages are then
     * dropped because get returns null.
     */
    static class SendMessageHandler extends Handler {
        WeakReference<ChatActivity> mActivity;

        SendMessageHandler(ChatActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ChatActivity theActivity = mActivity.get();
            if (theActivity != null) {
                // 4368 follows a sent row, 4369 a received row, 273 a loaded page, and 17 rebinds
                // every row.
                switch (msg.what) {
                    case 4368:
                        theActivity.mEditTextContent.setText("");
                        theActivity.tbAdapter.isPicRefresh = true;
                        // Announces only index size - 1, so exactly one row must have been
                        // appended before this code is posted.
                        theActivity.tbAdapter.notifyItemInserted(theActivity.tblist.size() - 1);
                        theActivity.myList.smoothScrollToPosition(theActivity.tbAdapter.getItemCount() - 1);
                        break;

                    case 273:
                        theActivity.pullList.refreshComplete();
                        theActivity.tbAdapter.notifyDataSetChanged();
                        // position is the size of the last loaded page and is never 0 here,
                        // because 273 is only sent for a non-empty page; 10 loaded rows scroll to
                        // index 9, the last of them.
                        theActivity.myList
                                .smoothScrollToPosition(theActivity.position - 1);
                        // isDown was set to true when loadRecords started and is cleared once the
                        // page is shown.
                        theActivity.isDown = false;
                        break;
                    case 4369:
                        theActivity.tbAdapter.isPicRefresh = true;
                        theActivity.tbAdapter.notifyItemInserted(theActivity.tblist.size() - 1);
                        theActivity.myList.smoothScrollToPosition(theActivity.tbAdapter.getItemCount() - 1);
                        break;
                    case 17:
                        theActivity.tbAdapter.isPicRefresh = true;
                        theActivity.tbAdapter.notifyDataSetChanged();
                        // Clamps to 0 so an empty adapter does not scroll to -1.
                        int smooth = theActivity.tbAdapter.getItemCount() - 1 >= 0 ? theActivity.tbAdapter.getItemCount() - 1 : 0;
                        theActivity.myList.smoothScrollToPosition(smooth);
                        break;
                }
            }
        }
    }

    /**
     * Callback for a long press on a row, passing the pressed view as the popup anchor, the row's
     * message key xxid and its index in tblist.
     */
    public interface OnRecyclerViewLongItemClickListener {
        void onLongItemClick(View view, String xxiId, int position);
    }


}
