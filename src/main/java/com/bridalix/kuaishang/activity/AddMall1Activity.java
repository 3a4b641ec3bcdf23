/*
 * Shows a contact passed in through the intent (name, phone, ide, avatar path and uid), takes an
 * optional remark and saves the contact to the server. The save button calls postFile when there
 * is no avatar path and postFile1 otherwise; both read the login token, post the fields with
 * xUtils HttpUtils and parse the JSON reply. The network callbacks only fill the shared message
 * field and post a what code to handler. For code 1 the handler shows that text; for code 2 it
 * shows a saving dialog and then closes the screen.
 */
package com.bridalix.kuaishang.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.Constant;
import com.bridalix.kuaishang.view.PreservationDialog;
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

public class AddMall1Activity extends BaseActivity {

    private TextView textView30;
    private TextView textView31;
    private RoundImageView iv_minePhoto;
    private String addname;
    private String addphone;
    private String addide;
    private String addavator;
    private TextView et_mall_name;
    private TextView et_mall_phone;
    private TextView et_mall_id;
    private EditText et_mall_remarks;
    private String token;
    private String remarks;
    /**
     * Text for the next toast; each callback sets it before posting message 1, so the handler
     * reads the new value.
     */
    private String message;
    private String uid;
    /**
     * Built without a Looper, so it handles messages on the thread that creates the activity;
     * message 1 shows a toast and message 2 ends a successful save.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showShortToast(message);
                    break;
                case 2:
                    final PreservationDialog myDialog = new PreservationDialog(AddMall1Activity.this,"正在保存中");
                    myDialog.setCanceledOnTouchOutside(false);
                    myDialog.show();
                    // The dialog stays up for 3 seconds, then the screen is closed and the dialog
                    // dismissed.
                    new Thread(new Runnable() {//延时关闭页面
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(3000);//让子线程睡3秒
                                finish();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            myDialog.dismiss();//取消dialog
                        }
                    }).start();

                    break;
            }
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_add_mall1);
        MyApplication.getInstance().addActivity(this);

        textView30 = (TextView) findViewById(R.id.textView30);
        textView31 = (TextView) findViewById(R.id.textView31);
        iv_minePhoto = (RoundImageView) findViewById(R.id.iv_minePhoto);
        et_mall_name = (TextView) findViewById(R.id.et_mall_name);
        et_mall_phone = (TextView) findViewById(R.id.et_mall_phone);
        et_mall_id = (TextView) findViewById(R.id.et_mall_id);
        et_mall_remarks = (EditText) findViewById(R.id.et_mall_remarks);
    }

    @Override
    protected void initListener() {
        // Both buttons share onClick, which tells them apart by view id.
        textView30.setOnClickListener(this);
        textView31.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // All five values come from the intent; a missing one is null, and its text view is left
        // empty.
        Intent intent = getIntent();
        addname = intent.getStringExtra("addname");
        addphone = intent.getStringExtra("addphone");
        addide = intent.getStringExtra("addide");
        addavator = intent.getStringExtra("addavator");
        uid = intent.getStringExtra("uid");

        et_mall_name.setText(addname);
        et_mall_phone.setText(addphone);
        et_mall_id.setText(addide);

        // A null or empty avatar path shows the built-in default image; otherwise the path is
        // appended to the base address MYIP and loaded with Picasso.
        if (addavator == null || addavator.equals("")) {
            iv_minePhoto.setImageResource(R.mipmap.zxtx);
        } else {
            Picasso.with(AddMall1Activity.this).load(IpAddressConstants.MYIP + addavator).into(iv_minePhoto);
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.textView30:
                finish();
                break;
            case R.id.textView31:
                //保存
                try {
                    // The avatar path decides which request is sent, and only postFile1 includes
                    // it; exceptions from either are printed and the screen stays open.
                    if (addavator == null || addavator.equals("")) {
                        postFile();
                    } else {
                        postFile1();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 提交联系人信息
     *
     */
    public void postFile() throws Exception {

        // A missing token gives an empty string, which is sent as it is.
        SharedPreferences sp = getSharedPreferences("login_token", MODE_PRIVATE);
        token = sp.getString("token", "");

        // The remark is trimmed, so whitespace alone is sent as an empty remark.
        remarks = et_mall_remarks.getText().toString().trim();

        RequestParams params = new RequestParams(); //创建请求参数

        params.addBodyParameter("name", addname);
        params.addBodyParameter("phone", addphone);
        params.addBodyParameter("ide", addide);
        params.addBodyParameter("token", token);
        params.addBodyParameter("tag", "add");
        params.addBodyParameter("remark", remarks);
        params.addBodyParameter("f_uid", uid);
        HttpUtils utils = new HttpUtils();
        // Uses the cookie store held in Constant, so the cookies kept there are sent with this
        // request.
        utils.configCookieStore(Constant.cookieStore);

        utils.send(HttpRequest.HttpMethod.POST, IpAddressConstants.ADD_MALL, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.e("scl00", "上传成功：" + result);
                JSONObject object = null;
                try {
                    object = new JSONObject(result);
                    // Both "code" and "msg" must be present, otherwise the JSONException is caught
                    // and a save failure message is shown.
                    int i = Integer.parseInt(object.getString("code"));
                    message = object.getString("msg");
                    // Code 200 leads to the saving dialog and then to closing the screen; any
                    // other code shows the server's msg.
                    if (i != 200) {
                        handler.obtainMessage(1).sendToTarget();
                    } else {
                        handler.obtainMessage(2).sendToTarget();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    message = "保存失败";
                    handler.obtainMessage(1).sendToTarget();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

                // A failed request is logged; the screen stays open and a failure message is shown.
                Log.e("scl00", "上传失败：" + e.getExceptionCode() + ":" + s);
                message = "保存失败";
                handler.obtainMessage(1).sendToTarget();
            }
        });
    }

    //提交联系人信息（含头像）
    public void postFile1() throws Exception {

        SharedPreferences sp = getSharedPreferences("login_token", MODE_PRIVATE);
        token = sp.getString("token", "");

        remarks = et_mall_remarks.getText().toString().trim();


        RequestParams params = new RequestParams(); //创建请求参数

        params.addBodyParameter("name", addname);
        params.addBodyParameter("phone", addphone);
        params.addBodyParameter("ide", addide);
        params.addBodyParameter("token",token);
        params.addBodyParameter("tag", "add");
        params.addBodyParameter("f_uid", uid);
        params.addBodyParameter("remark", remarks);
        // The only field that postFile does not send: the avatar path exactly as received, the
        // same path the header image was loaded from.
        params.addBodyParameter("avator", addavator);

        HttpUtils utils = new HttpUtils();
        utils.configCookieStore(Constant.cookieStore);

        utils.send(HttpRequest.HttpMethod.POST, IpAddressConstants.ADD_MALL, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.e("scl00", "上传成功：" + result);
                JSONObject object = null;
                try {
                    object = new JSONObject(result);
                    int i = Integer.parseInt(object.getString("code"));
                    message = object.getString("msg");
                    // Handled the same way as in postFile: 200 closes the screen after the dialog,
                    // other codes show msg.
                    if (i != 200) {
                        handler.obtainMessage(1).sendToTarget();
                    } else {
                        handler.obtainMessage(2).sendToTarget();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    message = "保存失败";
                    handler.obtainMessage(1).sendToTarget();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

                Log.e("scl00", "上传失败：" + e.getExceptionCode() + ":" + s);
                message = "保存失败";
                handler.obtainMessage(1).sendToTarget();
            }
        });
    }
}
