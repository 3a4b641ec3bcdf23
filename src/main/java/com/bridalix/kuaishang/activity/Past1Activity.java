/*
 * Shows one past topic with its comment list and a like button, and lets the user post a comment
 * on it. initView binds the views, initListener routes four clicks to onClick, and initData reads
 * the saved login token and the topic_id extra before loading through getDate. Each successful
 * load overwrites topic_id with the server's id, and release and the like request then both send
 * that field. Two panels are swapped: button_topic hides ll and shows ll1 with the input focused,
 * and button_topic1 posts the typed text and swaps them back.
 */
package com.bridalix.kuaishang.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.adapter.TopicAdapter;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.bean.AddMall;
import com.bridalix.kuaishang.bean.TopicBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.Constant;
import com.bridalix.kuaishang.utils.VolleyRequest;
import com.bridalix.kuaishang.view.LoadingDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Past1Activity extends BaseActivity {
    private LoadingDialog dialog;
    private ImageView title_back;
    private TextView titleName;
    private TextView text_topic_title;
    private ListView listview_topic;
    private TextView topic_time;
    private TextView topic_comment;
    private ImageView img_topic;
    private ImageView button_topic;
    private ImageView button_topic1;
    private ImageView im_topic;
    private EditText et_topic;
    private RelativeLayout ll;
    private LinearLayout ll1;
    /**
     * Login token from the login_token preferences, sent with the post, the topic load and the
     * like request.
     */
    private String token;
    /**
     * Topic payload from the latest successful getDate response; it stays null until one arrives.
     */
    private TopicBean.DataBean data;
    /**
     * Starts as the intent extra (0 when absent) and is replaced by the server's topic id on every
     * successful load.
     */
    private int topic_id;
    /**
     * Rebuilt on every load whose comment list is non-null, so it stays null until then; the like
     * callback checks it for that reason.
     */
    private TopicAdapter adapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_past1);
        MyApplication.getInstance().addActivity(this);
        titleName = (TextView) findViewById(R.id.titleName);
        title_back = (ImageView) findViewById(R.id.title_back);
        text_topic_title = (TextView) findViewById(R.id.text_topic_title);
        listview_topic = (ListView) findViewById(R.id.listview_topic);
        topic_time = (TextView) findViewById(R.id.topic_time);
        topic_comment = (TextView) findViewById(R.id.topic_comment);
        img_topic = (ImageView) findViewById(R.id.img_topic);
        button_topic1 = (ImageView) findViewById(R.id.button_topic1);
        button_topic = (ImageView) findViewById(R.id.button_topic);
        im_topic = (ImageView) findViewById(R.id.im_topic);
        et_topic = (EditText) findViewById(R.id.et_topic);
        ll = (RelativeLayout) findViewById(R.id.ll);
        ll1 = (LinearLayout) findViewById(R.id.ll1);
    }

    @Override
    protected void initListener() {
        title_back.setOnClickListener(this);
        img_topic.setOnClickListener(this);
        button_topic1.setOnClickListener(this);
        button_topic.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        SharedPreferences sharedPre1;
        sharedPre1 = getSharedPreferences("login_token", MODE_PRIVATE);
        token = sharedPre1.getString("token", "");
        titleName.setText("往期话题");
        // Defaults to 0 when the caller put no topic_id extra.
        topic_id = getIntent().getIntExtra("topic_id", 0);
        getDate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.button_topic:
                // Hides ll and shows ll1, then gives the EditText focus so the keyboard opens onto
                // it.
                ll.setVisibility(View.GONE);
                ll1.setVisibility(View.VISIBLE);
                et_topic.setFocusable(true);//EditText获取焦点
                et_topic.setFocusableInTouchMode(true);
                et_topic.requestFocus();
                //开启软键盘
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard state, so it opens the keyboard only when the
                // keyboard was hidden.
                inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                break;
            case R.id.button_topic1:
                // The post is asynchronous, and the code below does not wait for its callback.
                release(et_topic.getText().toString());
                dialog = new LoadingDialog(this);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                // getDate starts at once on this thread, alongside the post from release, and the
                // three-second sleep only sets how long the loading dialog stays up.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getDate();
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        //结束加载动画
                        dialog.dismiss();
                    }
                }).start();
                // These run immediately on the UI thread, before the worker thread finishes, so
                // the panels return to their first state at once.
                ll.setVisibility(View.VISIBLE);
                ll1.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Posts a comment against topic_id, the topic chosen in PastActivity. The request shares
     * Constant.cookieStore with other xUtils calls, and the content is sent as typed, even when
     * empty.
     */
    private void release(String content) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("topic_id", "" + topic_id);
        params.addBodyParameter("token", token);
        params.addBodyParameter("content", content);
        HttpUtils utils = new HttpUtils();
        utils.configCookieStore(Constant.cookieStore);
        utils.send(HttpRequest.HttpMethod.POST, IpAddressConstants.TOPIC, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String jsonStr = responseInfo.result;
                Log.e("scl00", "上传成功：" + jsonStr);
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // Reads code as a string and then parses it, so a JSON value of 200 and one of
                    // "200" both take the success branch.
                    int code = Integer.parseInt(jsonObject.getString("code"));
                    if (code == 200) {
                        Toast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "评论失败", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed post is only logged, and no toast is shown.
                Log.e("scl00", "上传失败：" + e.getExceptionCode() + ":" + s);
            }
        });

    }

    /**
     * Loads the topic chosen in PastActivity (topic_id) and its comments. It runs from initData,
     * onResume and after posting.
     * A code other than 200 or a null data leaves every view as it was, and a network error is
     * only logged.
     */
    public void getDate() {
        // Starts from the token map that getMyCollectPanel returns and adds the current topic_id
        // to it.
        java.util.Map<String, String> url = IpAddressConstants.getMyCollectPanel(token);
        url.put("topic_id", topic_id + "");
        VolleyRequest.newInstance(url).newGsonRequest2(Request.Method.POST, IpAddressConstants.TOPIC_COMMENT, TopicBean.class, new Response.Listener<TopicBean>() {
            @Override
            public void onResponse(final TopicBean response) {
                if (response.getCode() == 200) {
                    if (response.getData() != null) {
                        data = response.getData();
                        // From here on, posts and likes use the id the server returned rather than
                        // the intent extra.
                        topic_id = data.getTopic_id();
                        text_topic_title.setText(data.getContent());
                        topic_time.setText(data.getCreated());
                        topic_comment.setText(data.getTopic_num() + "人评论");
                        // Only a praise_status other than 1 gives im_topic a click listener;
                        // status 1 just shows the liked icon.
                        if (data.getPraise_status() == 1) {
                            im_topic.setImageResource(R.mipmap.zan1);
                        } else {
                            im_topic.setImageResource(R.mipmap.zan);
                            im_topic.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Sends the token, the current topic_id and a fixed "1" to
                                    // GIVE_URL.
                                    java.util.Map<String, String> url = IpAddressConstants.getGive(token, topic_id + "", "1");
                                    VolleyRequest.newInstance(url).newGsonRequest2(Request.Method.POST, IpAddressConstants.GIVE_URL, AddMall.class, new Response.Listener<AddMall>() {
                                        @Override
                                        public void onResponse(AddMall response) {
                                            if (response.getCode() == 200) {
                                                // On success, the icon changes and the listener is
                                                // removed, so this screen sends no second like for
                                                // the same load.
                                                im_topic.setImageResource(R.mipmap.zan1);
                                                im_topic.setOnClickListener(null);
                                                if (adapter != null) {
                                                    adapter.notifyDataSetChanged();
                                                }
                                            } else {
                                                // Any other code shows the server's msg as a short
                                                // toast.
                                                String msg = response.getMsg();
                                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                        // Errors from the like request are dropped without
                                        // feedback.
                                        @Override
                                        public void onErrorResponse(VolleyError error) {

                                        }

                                    });
                                }
                            });
                        }
                        List<TopicBean.DataBean.CommontListBean> commont_list = data.getCommont_list();
                        if (commont_list != null) {
                            // A fresh adapter replaces the old one each time; a null list keeps
                            // whatever adapter was set before.
                            adapter = new TopicAdapter(getApplicationContext(), commont_list);
                            listview_topic.setAdapter(adapter);
                        }
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A network error is only logged, and the views keep their previous contents.
                Log.e("mtag", "获取数据失败");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        getDate();
    }
}
