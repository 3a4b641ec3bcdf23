/*
 * Loads the current topic from the server with Volley and shows its title, time, comment count,
 * comment list and praise state. Each successful load also sets topic_id and wires the praise icon
 * and the comment-entry button, so those controls act only after a response with data has arrived.
 * The comment-entry button hides the ll panel and shows the ll1 input panel with the keyboard. The
 * send button posts the text with xUtils through release, shows a loading dialog for a fixed wait
 * and switches the panels back. The topic is loaded in initData, again on every resume and after
 * each accepted comment.
 */
package com.bridalix.kuaishang.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.bridalix.kuaishang.activity.CorrelationActivity;
import com.bridalix.kuaishang.activity.PastActivity;
import com.bridalix.kuaishang.adapter.TopicAdapter;
import com.bridalix.kuaishang.bean.AddMall;
import com.bridalix.kuaishang.bean.TopicBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.Constant;
import com.bridalix.kuaishang.utils.NoDoubleClickListener;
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

/**
 *话题模块
 */
public class TopicFragment extends BaseFragment{
    private ImageView img_topic;
    private ImageView button_topic;
    private ImageView button_topic1;
    private LinearLayout ll,ll1;
    private EditText et_topic;
    private ListView listview_topic;
    private TopicAdapter adapter;
    private TextView text_topic_title;

    /**
     * Last topic data received; replaced by every successful load.
     */
    private TopicBean.DataBean data;
    private LoadingDialog dialog;
    /**
     * Id of the loaded topic; it stays 0 until the first response with data, and both the comment
     * post and the praise request send it.
     */
    private int topic_id;

    /**
     * Login token read from the "login_token" preferences, or an empty string when none is stored,
     * and sent with every request here.
     */
    private String token;

    private TextView topic_time,topic_comment;
    private ImageView im_topic;

    @Override
    public View loadXml(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_topic, null);
    }

    @Override
    protected void initView(View view) {
        text_topic_title= (TextView) view.findViewById(R.id.text_topic_title);
        listview_topic= (ListView) view.findViewById(R.id.listview_topic);
        topic_time= (TextView) view.findViewById(R.id.topic_time);
        topic_comment= (TextView) view.findViewById(R.id.topic_comment);
        img_topic= (ImageView) view.findViewById(R.id.img_topic);
        button_topic1= (ImageView) view.findViewById(R.id.button_topic1);
        button_topic= (ImageView) view.findViewById(R.id.button_topic);
        im_topic= (ImageView) view.findViewById(R.id.im_topic);
        et_topic= (EditText) view.findViewById(R.id.et_topic);
        ll= (LinearLayout) view.findViewById(R.id.ll);
        ll1= (LinearLayout) view.findViewById(R.id.ll1);

    }

    @Override
    protected void initData() {

        SharedPreferences sp = getActivity().getSharedPreferences("login_token", Context.MODE_PRIVATE);
        token=sp.getString("token","");

       getDate();


    }

    @Override
    protected void initListener() {

        img_topic.setOnClickListener(this);
        button_topic1.setOnClickListener(this);
        // The related-topics link is found through getView(), so this can run only after the
        // fragment's view has been created.
        getView().findViewById(R.id.text_correlation).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.img_topic:
                Intent intent=new Intent(getActivity(), PastActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.text_correlation:
                getActivity().startActivity(new Intent(getActivity(), CorrelationActivity.class));
                break;
            case R.id.button_topic1:
                // release only queues the POST, and its result arrives later in its callback, which
                // reloads the topic once the comment is stored. The getDate call in the thread
                // below does not wait for it.
                release(et_topic.getText().toString());
                // The dialog stays up while a worker thread triggers another load and then sleeps
                // 3000 ms; it is dismissed from that thread after the wait, even if the sleep is
                // interrupted.
                dialog = new LoadingDialog(getActivity());
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getDate();
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                }).start();
                // Puts back the normal panel that the comment-entry button hid.
                ll.setVisibility(View.VISIBLE);
                ll1.setVisibility(View.GONE);
                break;
        }

    }

    /**
     *发表话题评论
     */

    private void release(String string) {
        RequestParams params = new RequestParams();
        // topic_id goes out as text, so an id of 12 is sent as "12"; a post made before any load
        // sends "0".
        params.addBodyParameter("topic_id", topic_id+"");
        params.addBodyParameter("token", token);
        params.addBodyParameter("content", string);
        HttpUtils httpUtils = new HttpUtils();
        // Shares the cookie store held in Constant with other requests.
        httpUtils.configCookieStore(Constant.cookieStore);

        httpUtils.send(HttpRequest.HttpMethod.POST, IpAddressConstants.TOPIC, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result;
                Log.e("scl00", "上传成功：" + str);

                try {
                    JSONObject json=new JSONObject(str);
                    // The "code" field is read as a string and then parsed; only 200 counts as
                    // success and triggers a reload, and any other number shows the failure toast.
                    int re = Integer.parseInt(json.getString("code"));
                    if(re==200){
                        Toast.makeText(getActivity(),"评论成功",Toast.LENGTH_LONG).show();
                        getDate();
                    }else{
                        Toast.makeText(getActivity(),"评论失败",Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed, so no toast appears for it.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("scl00", "上传失败：" + e.getExceptionCode() + ":" + s);
            }
        });
    }

    public void getDate(){
        // The POST carries the parameters built by getMyCollectPanel for the token; responses
        // without code 200, or without data, leave the screen unchanged.
        VolleyRequest.newInstance(IpAddressConstants.getMyCollectPanel(token)).
                newGsonRequest2(Request.Method.POST, IpAddressConstants.TOPIC_COMMENT, TopicBean.class,
                        new Response.Listener<TopicBean>() {
                            @Override
                            public void onResponse(final TopicBean topicBean) {
                                if(topicBean.getCode()==200){
                                    data = topicBean.getData();
                                    if(data!=null){
                                        topic_id = data.getTopic_id();
                                        text_topic_title.setText(data.getContent());
                                        topic_time.setText(data.getCreated());
                                        topic_comment.setText(data.getTopic_num() + "人评论");
                                        final List<TopicBean.DataBean.CommontListBean> commont_list = data.getCommont_list();
                                        // When the comment list is null the previous adapter, if
                                        // any, stays in place.
                                        if(commont_list!=null){
                                            adapter = new TopicAdapter(getContext(),commont_list);
                                            listview_topic.setAdapter(adapter);
                                        }
                                        // A status of 1 means the topic is already praised, so
                                        // zan3 is shown and any earlier click listener is removed.
                                        // Any other value shows zan2 and attaches a listener that
                                        // sends the praise with "1".
                                        if(data.getPraise_status()==1) {
                                            im_topic.setImageResource(R.mipmap.zan3);
                                            im_topic.setOnClickListener(null);
                                        }else{
                                            im_topic.setImageResource(R.mipmap.zan2);
                                            im_topic.setOnClickListener(new NoDoubleClickListener() {
                                                @Override
                                                protected void onNoDoubleClick(View v) {
                                                    VolleyRequest.newInstance(IpAddressConstants.getGive(token,topic_id+"", "1")).
                                                            newGsonRequest2(Request.Method.POST, IpAddressConstants.GIVE_URL, AddMall.class,
                                                                    new Response.Listener<AddMall>() {
                                                                        @Override
                                                                        public void onResponse(AddMall addMall) {
                                                                            // On success the icon changes to zan3 and its
                                                                            // listener is removed, so the topic cannot be
                                                                            // praised twice from this screen; otherwise the
                                                                            // server's msg is shown.
                                                                            if (addMall.getCode()==200) {
                                                                                im_topic.setImageResource(R.mipmap.zan3);
                                                                                im_topic.setOnClickListener(null);
                                                                                if (adapter != null) {
                                                                                    adapter.notifyDataSetChanged();
                                                                                }
                                                                            }else{
                                                                               String msg=addMall.getMsg();
                                                                                Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        }
                                                                    }, new Response.ErrorListener() {
                                                                        @Override
                                                                        public void onErrorResponse(VolleyError error) {

                                                                        }
                                                                    });
                                                }

                                            });
                                        }
                                        // This listener is attached on each successful load, so
                                        // before the first load the comment-entry button does
                                        // nothing.
                                        button_topic.setOnClickListener(new View.OnClickListener(){
                                            @Override
                                            public void onClick(View v) {
                                                ll.setVisibility(View.GONE);
                                                ll1.setVisibility(View.VISIBLE);
                                                et_topic.setFocusable(true);
                                                et_topic.setFocusableInTouchMode(true);
                                                et_topic.requestFocus();
                                                InputMethodManager inputManager =(InputMethodManager) getActivity().getSystemService(getContext().INPUT_METHOD_SERVICE);
                                                // Toggles the soft keyboard open for the input that
                                                // just took focus.
                                                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                            }
                                        });
                                    }

                                }
                            }
                        }
                        ,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.e("mtag","获取数据失败");

                            }
                        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The topic is reloaded each time the fragment resumes, so returning from PastActivity or
        // CorrelationActivity shows current data.
        getDate();
    }
}
