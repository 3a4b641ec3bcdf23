/*
 * Loads one reply thread and lets the user answer it. initData focuses the input and raises the
 * keyboard, then reads the reply id from the launching intent and the token from the "login_token"
 * preferences. reflex() posts both values and fills the topic and reply views from the result.
 * Tapping the reply icon posts the same two values plus the typed text, and clears the box when
 * the server accepts it. Both requests depend on initData having read cr_id and token first.
 */
package com.bridalix.kuaishang.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.bean.AddMall;
import com.bridalix.kuaishang.bean.ReflexBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.VolleyRequest;
import com.squareup.picasso.Picasso;

/**
 * 回复界面
 */

public class ReflexActivity extends BaseActivity{
    private ImageView title_back;
    private TextView titleName;
    private TextView text_num;
    private TextView text_reflex;
    private ImageView image_correlation;
    private TextView text_time;
    private TextView topic_text;
    private TextView text_reflex1;
    private TextView text_reflex2;
    private ImageView reflex_huifu;
    private EditText et_reflex;
    private TextView text1;
    private TextView text2;
   /**
    * Reply id passed in by the launching screen; it is null if the extra is absent.
    */
   private String cr_id;
    /**
     * Login token; it is an empty string when none is stored.
     */
    private String  token ;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_reflex);
        MyApplication.getInstance().addActivity(this);
        titleName= (TextView) findViewById(R.id.titleName);
        title_back= (ImageView) findViewById(R.id.title_back);
        text_num= (TextView) findViewById(R.id.text_num);
        topic_text= (TextView) findViewById(R.id.topic_text);
        text_time= (TextView) findViewById(R.id.text_time);
        image_correlation= (ImageView) findViewById(R.id.image_correlation);
        text_reflex = (TextView) findViewById(R.id.text_reflex);
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        text_reflex2= (TextView) findViewById(R.id.text_reflex2);
        text_reflex1= (TextView) findViewById(R.id.text_reflex1);
        et_reflex= (EditText) findViewById(R.id.et_reflex);
        reflex_huifu= (ImageView) findViewById(R.id.reflex_huifu);

    }

    @Override
    protected void initListener() {
        title_back.setOnClickListener(this);
        reflex_huifu.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleName.setText("回复");
        et_reflex.setFocusable(true);
        et_reflex.setFocusableInTouchMode(true);
         et_reflex.requestFocus();
        InputMethodManager inputMethodManager= (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The input already holds focus, so toggling the soft keyboard here shows it for this
        // field as the screen opens; a second toggle would hide it again.
        inputMethodManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
        //拿值
         cr_id=getIntent().getStringExtra("cr_id");
        //拿token
        SharedPreferences sp=getSharedPreferences("login_token",MODE_PRIVATE);
        token=sp.getString("token","");
        reflex();

    }

    private void reflex()  {
        // The returned map is handed to VolleyRequest as the request parameters; the address comes
        // from MYIP plus REFLEX_URL.
        java.util.Map<String, String> url= IpAddressConstants.getReflexUrl(cr_id,token);
      VolleyRequest.newInstance(url).newGsonRequest2(Request.Method.POST,IpAddressConstants.MYIP + IpAddressConstants.REFLEX_URL, ReflexBean.class, new Response.Listener<ReflexBean>() {
            @Override
            public void onResponse(ReflexBean response) {
                // Only a 200 code with non-null data updates the screen; other codes and the empty
                // error listener leave the views as laid out.
                if (response.getCode()==200){
                    if (response.getData()!=null){
                        // Appending "" turns the value into text; if it is an int, passing it
                        // straight to setText would be read as a string resource id.
                        text_num.setText(response.getData().getTopic_num()+"");
                        topic_text.setText(response.getData().getTopic_content());
                        text_time.setText(response.getData().getTopic_created());
                        if(response.getData().getAvator() != null){
                            // The server gives a path that is joined to MYIP, e.g. a path "/a.png"
                            // becomes MYIP + "/a.png"; a null avatar falls back to the bundled
                            // placeholder image.
                            String avator = IpAddressConstants.MYIP + response.getData().getAvator();
                            Picasso.with(ReflexActivity.this).load(avator).into(image_correlation);
                        }else {
                            image_correlation.setImageResource(R.mipmap.yuan1);
                        }
                        text_reflex.setText(response.getData().getPhone());
                        text1.setText(response.getData().getCr_created());
                        text2.setText(response.getData().getLast_commont());
                        text_reflex1.setText(response.getData().getCr_content());
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
               finish();
                break;
            case R.id.reflex_huifu:
                // 回复这条回复: the server answers {code, msg}; msg is shown either way.
                java.util.Map<String, String> params = IpAddressConstants.getReflexUrl(cr_id, token);
                // The typed text is added under "content" beside the reply id and token, and is
                // sent exactly as typed, even when empty.
                params.put("content", et_reflex.getText().toString());
                VolleyRequest.newInstance(params).newGsonRequest2(Request.Method.POST, IpAddressConstants.CHASE_RATING, AddMall.class, new Response.Listener<AddMall>() {
                    @Override
                    public void onResponse(AddMall response) {
                        showShortToast(response.getMsg());
                        if (response.getCode() == 200) {
                            // The box is cleared only on 200, so a rejected reply keeps its text
                            // for another try.
                            et_reflex.setText("");
                        }
                    }
                }, null);
                break;
            }
        }
}
