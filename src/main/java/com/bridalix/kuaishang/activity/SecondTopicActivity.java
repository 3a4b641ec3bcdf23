/*
 * Shows one topic, picked by the tc_id intent extra, with its author, text, time, praise state,
 * reply count and replies, and lets the user praise it, reply to it, or answer a single reply.
 * setData posts token and tc_id through VolleyRequest and fills the header views and a
 * SecondAdapter from the UserTopicBean. It runs once at start and again on a worker thread 3
 * seconds after each send. A topic reply goes out through release() with the checkbox-driven flg,
 * and an answer to a reply goes through chase() with the cr_id stored by OnLister. The layouts ll,
 * ll1 and ll2 swap between the plain bar and the two input bars.
 */
package com.bridalix.kuaishang.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.adapter.SecondAdapter;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.bean.AddMall;
import com.bridalix.kuaishang.bean.UserTopicBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.Constant;
import com.bridalix.kuaishang.utils.NoDoubleClickListener;
import com.bridalix.kuaishang.utils.VolleyRequest;
import com.bridalix.kuaishang.view.LoadingDialog;
import com.bridalix.kuaishang.view.RoundImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论
 */
public class SecondTopicActivity extends BaseActivity implements SecondAdapter.MyClickListener {
    private ImageView title_back;
    private TextView titleName;
    private ListView lv_second;
    private RoundImageView iv_minePhoto;
    private TextView text_topic_name;
    private TextView text_topic_phone;
    private TextView text_topic_time;
    private TextView text_topic_reply;
    private EditText et_second_topic;
    private Button button;
    /**
     * Login token read in initData; empty string when nothing was saved under "login_token".
     */
    private String token;
    /**
     * Id of the topic being shown, sent with the load, praise and reply requests.
     */
    private String tc_id;
    private CheckBox checkbox_topic;
    private Button button_second_topic;
    /**
     * Sent as is_sync by release(): 1 while the checkbox is ticked, 0 otherwise, and set back to 0
     * after each parsed reply response.
     */
    private int flg;
    /**
     * Text of a reply to the topic, captured from et_second_topic just before release() reads it.
     */
    private String s;
    /**
     * Stays null until a load returns a non-null reply list, which is why the praise callback
     * checks it before refreshing.
     */
    private SecondAdapter adapter;
    private LoadingDialog dialog;
    /**
     * ll is the default bottom bar, ll1 holds the topic reply input and ll2 holds the input for
     * answering a reply.
     */
    private LinearLayout ll;
    private LinearLayout ll1;
    private LinearLayout ll2;
    private EditText et_second_topic1;
    /**
     * Text of an answer to a reply, captured from et_second_topic1 just before chase() reads it.
     */
    private String s1;
    /**
     * Phone of the reply being answered, used only to build the hint "回复:@" plus phone in
     * clickListener.
     */
    private String phone1;
    /**
     * Id of the reply being answered, set by OnLister and sent by chase(); stays 0 if OnLister has
     * not been called.
     */
    private int cr_id;
    private ImageView im_zan;
    private Button button1;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_second_topic);
        MyApplication.getInstance().addActivity(this);
        title_back = (ImageView) findViewById(R.id.title_back);
        titleName = (TextView) findViewById(R.id.titleName);
        lv_second = (ListView) findViewById(R.id.lv_second);
        iv_minePhoto = (RoundImageView) findViewById(R.id.iv_minePhoto);
        text_topic_name = (TextView) findViewById(R.id.text_topic_name);
        text_topic_phone = (TextView) findViewById(R.id.text_topic_phone);
        text_topic_time = (TextView) findViewById(R.id.text_topic_time);
        text_topic_reply = (TextView) findViewById(R.id.text_topic_reply);
        et_second_topic = (EditText) findViewById(R.id.et_second_topic);
        button = (Button) findViewById(R.id.button);
        checkbox_topic = (CheckBox) findViewById(R.id.checkbox_topic);
        button_second_topic = (Button) findViewById(R.id.button_second_topic);
        ll = (LinearLayout) findViewById(R.id.ll);
        ll1 = (LinearLayout) findViewById(R.id.ll1);
        ll2 = (LinearLayout) findViewById(R.id.ll2);
        im_zan = (ImageView) findViewById(R.id.im_zan);
        et_second_topic1 = (EditText) findViewById(R.id.et_second_topic1);
        button1 = (Button) findViewById(R.id.button1);
        // Keeps flg in step with the checkbox, so release() sends is_sync 1 for a ticked box and 0
        // for an unticked one.
        checkbox_topic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (checkbox_topic.isChecked() == true) {
                    flg = 1;
                } else {
                    flg = 0;
                }
            }
        });
    }

    @Override
    protected void initListener() {
        title_back.setOnClickListener(this);
        button.setOnClickListener(this);
        button1.setOnClickListener(this);
        button_second_topic.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        token = getSharedPreferences("login_token", MODE_PRIVATE).getString("token", "");
        Intent intent = getIntent();
        // getStringExtra gives null when the caller supplied no tc_id extra, and that value goes
        // into every request below.
        tc_id = intent.getStringExtra("tc_id");
        titleName.setText("用户评论");
        setData();

    }

    private void setData() {
        // Body parameters built from token and tc_id; the response is parsed by Gson into
        // UserTopicBean on the main listener.
        java.util.Map<String, String> uri = IpAddressConstants.getUsertopic(token,tc_id);
        VolleyRequest.newInstance(uri).newGsonRequest2(Request.Method.POST,IpAddressConstants.USER_TOPIC, UserTopicBean.class,
                new Response.Listener<UserTopicBean>() {
                    @Override
                    public void onResponse(UserTopicBean userTopicBean) {
                        // The avatar is a path appended to IpAddressConstants.MYIP; with no avatar
                        // the default mr image is shown instead.
                        if (userTopicBean.getData().getAvator()!=null){
                        Picasso.with(getApplicationContext()).load(IpAddressConstants.MYIP + userTopicBean.getData().getAvator()).into(iv_minePhoto);}
                        else {
                            iv_minePhoto.setImageResource(R.mipmap.mr);
                        }
                        // The phone goes into text_topic_name and the topic content into
                        // text_topic_phone, so the view ids do not match what they display.
                        text_topic_name.setText(userTopicBean.getData().getPhone());
                        text_topic_phone.setText(userTopicBean.getData().getContent());
                        text_topic_time.setText(userTopicBean.getData().getCreated());
                        int praise_status = userTopicBean.getData().getPraise_status();
                        // Status 0 shows the unpraised icon and arms a praise click; any other
                        // value shows zan1 and attaches no listener here.
                        if (praise_status==0){
                            im_zan.setImageResource(R.mipmap.zan);
                            im_zan.setOnClickListener(new NoDoubleClickListener() {
                                @Override
                                protected void onNoDoubleClick(View view) {
                                    // Builds the praise body from token, tc_id and the fixed value
                                    // "2"; tc_id + "" turns a null id into the text "null".
                                    java.util.Map<String, String> uri1 = IpAddressConstants.getGive(token, tc_id+"", "2");
                                    VolleyRequest   .newInstance(uri1).newGsonRequest2(Request.Method.POST, IpAddressConstants.GIVE_URL, AddMall.class, new Response.Listener<AddMall>() {
                                        @Override
                                        public void onResponse(AddMall addMall) {
                                            // On code 200 the icon flips to zan1 and the listener
                                            // is removed, so the same screen cannot send a second
                                            // praise.
                                            if(addMall.getCode() == 200){
                                                im_zan.setImageResource(R.mipmap.zan1);
                                                im_zan.setOnClickListener(null);
                                                // the adapter only exists when the topic has replies
                                                if (adapter != null) {
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }else {
                                                // Any other code shows the server's msg text as the
                                                // toast.
                                                String errorInfo = addMall.getMsg();
                                                Toast.makeText(getApplicationContext(), errorInfo, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError volleyError) {
                                            Toast.makeText(getApplicationContext(), "点赞失败", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            });
                        }else {
                            im_zan.setImageResource(R.mipmap.zan1);
                        }

                        int topic_num = userTopicBean.getData().getTopic_num();
                        // Both branches print the same number, e.g. topic_num 0 gives "0" and 5
                        // gives "5".
                        if (topic_num==0){
                            text_topic_reply.setText(topic_num+"");
                        }else {
                            text_topic_reply.setText(userTopicBean.getData().getTopic_num()+"");
                        }
                        // A fresh adapter replaces the old one on every load that carries replies;
                        // a null list leaves the previous adapter and rows in place.
                        if (userTopicBean.getData().getReply_list()!=null){
                        adapter = new SecondAdapter(getApplicationContext(), userTopicBean.getData().getReply_list(),SecondTopicActivity.this);
                        lv_second.setAdapter(adapter);
                    }}
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.button:
                // The text must be read into s before release(), because release() builds its body
                // from the field rather than a parameter.
                s = et_second_topic.getText().toString();
                release();//回复评论
                //弹出加载框
                dialog = new LoadingDialog(SecondTopicActivity.this);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                // The refresh waits a fixed 3000 ms and does not wait for release() to answer, so
                // a slow reply may not appear in that reload.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(3000);
                            setData();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                }).start();
                // Puts the plain bar back and hides the topic reply input once the reply is sent.
                ll.setVisibility(View.VISIBLE);
                ll1.setVisibility(View.GONE);
                break;
            case R.id.button1:
                s1 = et_second_topic1.getText().toString();
                // chase() sends the cr_id stored by the latest OnLister call, so an answer goes to
                // whichever reply was chosen last.
                chase();
                //弹出加载框
                dialog = new LoadingDialog(SecondTopicActivity.this);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(3000);
                            setData();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                }).start();
                // Puts the plain bar back and hides the reply-answer input.
                ll.setVisibility(View.VISIBLE);
                ll2.setVisibility(View.GONE);
                break;
            case R.id.button_second_topic:
                // Swaps the plain bar for the topic reply input, then focuses the field so the
                // keyboard opens on it.
                ll.setVisibility(View.GONE);
                ll1.setVisibility(View.VISIBLE);
                et_second_topic.setFocusable(true);
                et_second_topic.setFocusableInTouchMode(true);
                et_second_topic.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard's current state rather than forcing it open.
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Posts the topic reply with xUtils HttpUtils instead of Volley, using the cookie store held
     * in Constant.cookieStore for the session.
     */
    private void release() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("content", s);
        params.addBodyParameter("is_sync", flg + "");
        params.addBodyParameter("tc_id", tc_id + "");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCookieStore(Constant.cookieStore);
        String comment_topic = IpAddressConstants.SECOND_TOPIC;
        httpUtils.send(HttpRequest.HttpMethod.POST,
                comment_topic,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        Log.e("scl00", "上传成功：" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // The code is read as a string and parsed to int; invalid JSON or a
                            // missing code key goes to the JSONException branch with no toast.
                            String code = jsonObject.getString("code");
                            int c = Integer.parseInt(code);
                            if (c != 200) {
                                Toast.makeText(SecondTopicActivity.this, "评论失败", Toast.LENGTH_LONG).show();
                                // flg goes back to 0 on both outcomes, while the checkbox keeps
                                // its ticked state.
                                flg = 0;
                            } else {
                                Toast.makeText(SecondTopicActivity.this, "评论成功", Toast.LENGTH_LONG).show();
                                flg = 0;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.e("scl00", "上传失败：" + e.getExceptionCode() + ":" + s);
                        Toast.makeText(SecondTopicActivity.this, "评论失败", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Same flow as release(), but posts to CHASE_RATING with cr_id in place of tc_id, sends no
     * is_sync, and leaves flg alone.
     */
    public void chase() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("content", s1);
        params.addBodyParameter("cr_id", cr_id + "");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCookieStore(Constant.cookieStore);
        String comment_topic = IpAddressConstants.CHASE_RATING;
        httpUtils.send(HttpRequest.HttpMethod.POST,
                comment_topic,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        Log.e("scl00", "上传成功：" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String code = jsonObject.getString("code");
                            int c = Integer.parseInt(code);
                            if (c != 200) {
                                Toast.makeText(SecondTopicActivity.this, "评论失败", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(SecondTopicActivity.this, "评论成功", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.e("scl00", "上传失败：" + e.getExceptionCode() + ":" + s);
                        Toast.makeText(SecondTopicActivity.this, "评论失败", Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public void clickListener(View view) {
        ll.setVisibility(View.GONE);
        ll2.setVisibility(View.VISIBLE);
        et_second_topic1.setHint("回复:@" + phone1);
        et_second_topic1.setFocusable(true);
        et_second_topic1.setFocusableInTouchMode(true);
        et_second_topic1.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void OnLister(int cr_id, String phone1) {
        this.cr_id = cr_id;
        this.phone1 = phone1;
    }
}
