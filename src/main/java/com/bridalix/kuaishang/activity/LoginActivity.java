/*
 * Validates a phone number and password from the login screen, then posts them as a form to
 * IpAddressConstants.LOGIN_URL on a worker thread and parses the JSON reply. On success the
 * reply's token, uid, phone and version fields go into the "login_token" preferences. The worker
 * then sends what 2 to the handler, which shows a success dialog and, three seconds later, marks
 * Constant.isLogin, resets the stored city and opens MainActivity. Failures set the shared message
 * field and send what 1, which shows it in an alert. Separately, every edit of the phone field is
 * written to "login_user", and initData reads it back to refill the field.
 */
package com.bridalix.kuaishang.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bridalix.kuaishang.MainActivity;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.Constant;
import com.bridalix.kuaishang.utils.HttpCookies;
import com.bridalix.kuaishang.utils.NoDoubleClickListener;
import com.bridalix.kuaishang.utils.PhoneAndPassword;
import com.bridalix.kuaishang.view.PreservationDialog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

//登录界面
public class LoginActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "LoginActivity";
    /**
     * Kept so the worker thread in logins can reach getSharedPreferences without naming the outer
     * activity.
     */
    private Context context=this;
    private EditText putPhone;//手机号
    private EditText putPassword;//密码
    private TextView register;//现在注册
    private TextView forgetPassword;//忘记密码
    private TextView login;//点击登录进入首页
    public static int size;
    /**
     * Written by the worker thread before it sends what 1, and read by the handler when it builds
     * the alert, so it must be set before each send.
     */
    private String message;//弹框提示语
    private Intent intent;
    private PreservationDialog dialog;//登录成功后的对话框
    /**
     * Built without a Looper argument, so it is bound to the thread that creates the activity, and
     * handleMessage runs there rather than on the network thread.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1://失败的提示
                    AlertDialog.Builder builder=new AlertDialog.Builder(LoginActivity.this);
                    builder.setTitle("温馨提示");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setMessage(message);
                    builder.show();
                    break;
                case 2://登录成功，跳转到主界面
                    dialog = new PreservationDialog(LoginActivity.this,"登录成功！");
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    // A separate thread does the three-second wait so the success dialog stays on
                    // screen without blocking the thread that shows it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(3000);
                                Constant.isLogin=true;//修改状态为登录状态
                                //重置城市信息
                                SharedPreferences mSharedPreferences = getSharedPreferences("login_token", Context.MODE_PRIVATE);
                                SharedPreferences.Editor mEditor = mSharedPreferences.edit();
                                // Overwrites the saved city with the default label on every
                                // successful login.
                                mEditor.putString("city","城市");
                                mEditor.commit();
                                intent = new Intent(LoginActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Placed after the try, so the dialog is dismissed even when the sleep
                            // is interrupted and no navigation happened.
                            dialog.dismiss();
                        }
                    }).start();
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.login);
        MyApplication.getInstance().addActivity(this);
        putPhone = findViewById(R.id.login_putphone);
        putPassword = findViewById(R.id.login_putpwd);
        register = findViewById(R.id.tv_register);
        forgetPassword=findViewById(R.id.tv_forgetpwd);
        login=findViewById(R.id.bt_login);
        // All login attempts start here, through onNoDoubleClick rather than onClick.
        login.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                logins();
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure: empty phone, then
     * PhoneAndPassword.isPhoneNumberValid, then empty password. Each failure shows a toast, and
     * only when all three pass does a request start.
     */
    private void logins() {
        final String pho=String.valueOf(putPhone.getText());//获取输入的电话号码
        final String password=String.valueOf(putPassword.getText());//获取输入的密码
        if(pho==null||pho.length()==0){//如果手机号码为空
            Toast.makeText(LoginActivity.this,"请输入手机号！",Toast.LENGTH_SHORT).show();
        }else{
            if(PhoneAndPassword.isPhoneNumberValid(pho)){//当判断的电话号码是否正确
                if(password==null||password.length()==0){//判断密码
                    showShortToast("请输入密码！");
                }else{
                    // Network I/O must stay off the main thread, because Android throws
                    // NetworkOnMainThreadException there.
                    new Thread(){
                        @Override
                        public void run() {
                            //输入的手机号
                            NameValuePair userNN = new BasicNameValuePair("phone", pho);
                            //输入的密码
                            NameValuePair content = new BasicNameValuePair("pwd", password);
                            //将数据添加到集合里面
                            List<NameValuePair> paramList = new ArrayList<NameValuePair>();
                            paramList.add(userNN);
                            paramList.add(content);
                            try {
                                // Encodes the pair list as an application/x-www-form-urlencoded
                                // body, for example phone=...&pwd=..., in list order.
                                HttpEntity entity = new UrlEncodedFormEntity(paramList);
                                //设置请求地址  HttpPost
                                HttpPost post = new HttpPost(IpAddressConstants.LOGIN_URL);
                                //请求正文
                                post.setEntity(entity);
                                // A new client is made for each attempt, and its connection
                                // manager is shut down below once the body has been read.
                                DefaultHttpClient schemeRegistry = new DefaultHttpClient();
                                //设置请求 发送请求
                                HttpResponse response = schemeRegistry.execute(post);
                                //保存Cooiies
                                HttpCookies httpCookies = new HttpCookies();
                                httpCookies.SaveCookies(response);
                                //获取cookies
                                Constant.cookieStore = schemeRegistry.getCookieStore();
                                Log.i(TAG, "run: ================");
                                // The body must be read before the connection manager is shut down
                                // on the next line, because shutdown releases the connection the
                                // entity streams from.
                                String str = showResponseResult(response);
                                schemeRegistry.getConnectionManager().shutdown();
                                //解析返回的字符串
                                JSONObject jsonObject = new JSONObject(str);
                                // The code comes back as a string. A missing key throws
                                // JSONException, and a non-numeric value throws
                                // NumberFormatException, and both land in the catch below.
                                int code = Integer.parseInt(jsonObject.getString("code"));
                                // Read before branching, so that for what 1 the alert shows the
                                // server's own text.
                                message = jsonObject.getString("msg");
                                if (code == 200) {
                                    // data holds a nested JSON object. Every field below is
                                    // required, because getString throws if one is absent, which
                                    // sends the attempt to the catch as a network failure.
                                    String data = jsonObject.getString("data");
                                    JSONObject jsonObject1 = new JSONObject(data);
                                    String uid = jsonObject1.getString("uid");
                                    String phone = jsonObject1.getString("phone");
                                    String token = jsonObject1.getString("token");
                                    String version_number = jsonObject1.getString("version_number");
                                    String version_code = jsonObject1.getString("version_code");
                                    Log.i(TAG, "=====token======");
                                    SharedPreferences mSharedPreferences = context.getSharedPreferences("login_token", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor mEditor = mSharedPreferences.edit();
                                    mEditor.putString("token", token);
                                    mEditor.putString("uid", uid);
                                    mEditor.putString("phone", phone);
                                    mEditor.putString("version_number", version_number);
                                    mEditor.putString("version_code", version_code);
                                    // commit writes synchronously, so the token is stored before
                                    // message 2 can lead to MainActivity.
                                    mEditor.commit();
                                    handler.obtainMessage(2).sendToTarget();
                                }else if(code==7005){
                                    //7005不弹提示
                                }else{
                                    handler.obtainMessage(1).sendToTarget();
                                }
                                showResponseResult(response);
                            } catch (Exception e) {
                                e.printStackTrace();
                                message = "登录失败，请检查网络后重试！";
                                handler.obtainMessage(1).sendToTarget();
                            }
                        }
                    }.start();
                }
            }else{
                Toast.makeText(LoginActivity.this,"手机号格式有误！",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void initListener() {
        //编辑框手机号码
        putPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                //输入的用户名保存至SharePreferences中
                saveLoginInfo(getApplicationContext(), putPhone.getText().toString()
                        .trim());
            }
        });
        // Only these two views, plus the login button set in initView, get click handling. The
        // login button goes through NoDoubleClickListener, not this activity's onClick.
        register.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        //SharedPreferences读用户名
        SharedPreferences share = getSharedPreferences("login_user",
                Context.MODE_PRIVATE);
        // With no saved name the lookup returns the default and the phone field is left as laid
        // out.
        String savedUserName = share.getString("username", "");
        if (savedUserName.length() > 0) {
            //回填上次输入的手机号
            putPhone.setText(savedUserName);
        }
    }
    //保存登录的信息
    public static void saveLoginInfo(Context mContext, String username) {
        //SharedPreferences写用户名
        SharedPreferences share = mContext.getSharedPreferences("login_user",
                Context.MODE_PRIVATE);
        //实例化SharedPreferences.Editor对象
        SharedPreferences.Editor editor = share.edit();
        //用putString的方法保存数据
        editor.putString("username", username);
        // 提交当前数据
        editor.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Registration opens with no extras.
            case R.id.tv_register://注册用户
                intent = new Intent(getApplicationContext(),RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_forgetpwd://重新设置密码
                intent = new Intent(getApplicationContext(), MyChangePasswordActivity.class);
                // Extra key=1 is passed to MyChangePasswordActivity on this path.
                intent.putExtra("key",1);
                startActivity(intent);
                break;
            case R.id.login_putpwd://密码
                break;
        }
    }

    /**
     * 读取响应内容并返回
     */
    private String showResponseResult(HttpResponse response) {
        // Joins the body's lines with no separator between them. For example, the lines {"code":
        // and 200} become {"code":200}. If reading fails it returns null. InputStreamReader
        // decodes with the platform default charset.
        String result = "";
        HttpEntity httpEntity = response.getEntity();
        BufferedReader bufferedReader = null;
        try {
            InputStream inputStream = httpEntity.getContent();
            bufferedReader = new BufferedReader(
                    new InputStreamReader(inputStream));
            String line = "";
            while (null != (line = bufferedReader.readLine())) {
                result += line;
            }
            System.out.println(result);
            Log.i(TAG, "-------------showResponseResult: " + result);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        } finally {
            // The reader is null only if getContent or the reader constructor threw, so close is
            // skipped then.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending what 1 and what 2 messages so no dialog is built for an activity that is
        // already destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
