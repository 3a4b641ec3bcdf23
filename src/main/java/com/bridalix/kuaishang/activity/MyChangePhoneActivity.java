/*
 * Lets a logged-in user move the account to a new phone number. The user first requests a
 * verification code for the new number, then submits the code and password. initData loads the
 * saved token and shows the current phone. Both requests run a POST on a worker thread, parse a
 * JSON reply with code and msg, keep msg in the shared message field and signal the handler, which
 * runs on the main thread. A sent code starts a 60-second countdown on button_phone. A successful
 * change closes the WebSocket connection and opens the login screen. The cookies that SaveCookies
 * stores from the send-code response are added to the change request through the same httpCookies
 * instance.
 */
package com.bridalix.kuaishang.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.message.websocket.builder.WebSocketBuilderImp;
import com.bridalix.kuaishang.utils.HttpCookies;
import com.bridalix.kuaishang.utils.NoDoubleClickListener;
import com.bridalix.kuaishang.utils.PhoneAndPassword;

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

/**
 * 更换手机号
 *
 */
public class MyChangePhoneActivity extends BaseActivity {
	
	private TextView title;
	private ImageView back;
	private ImageView button;
	private EditText mine_check;
	/**
	 * Shows the phone saved under login_token; neither request sends it.
	 */
	private TextView mine_oldPhone;
	private EditText mine_et_putPhone;
	private EditText mine_yzm;
	private EditText mine_password;
	private Button button_phone;
	/**
	 * Loaded in initData and sent with the send-code and change requests. It is "" when no token
	 * was saved.
	 */
	private String token;
	/**
	 * Set by a worker thread right before what 1 is posted, and read by the handler to build the
	 * toast.
	 */
	private String message;

	/**
	 * Shared by both requests, so the change request carries what the send-code response stored.
	 */
	HttpCookies httpCookies = new HttpCookies();
	
	/**
	 * what 0 means the change succeeded, 2 means the code was sent, and 1 means a failure whose
	 * text is in message.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					WebSocketBuilderImp.getInstance().close();
					Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(intent);
					showShortToast("更换成功！");
					break;
				case 2:
					// A fresh timer replaces any earlier one on each successful send.
					time = new TimeCount(60000, 1000);
					time.start();
					break;
				case 1:
					showShortToast(message);
					break;
			}
		}
	};
	
	@Override
	protected void initView() {
		setContentView(R.layout.mine_changephone);
		MyApplication.getInstance().addActivity(this);
		title = (TextView) findViewById(R.id.titleName);
		back = (ImageView) findViewById(R.id.title_back);
		mine_et_putPhone = (EditText) findViewById(R.id.mine_et_putPhone);
		mine_oldPhone = (TextView) findViewById(R.id.mine_oldPhone);
		mine_yzm = (EditText) findViewById(R.id.mine_yzm);
		mine_password = (EditText) findViewById(R.id.mine_password);
		mine_check = (EditText) findViewById(R.id.mine_check);
		button = (ImageView) findViewById(R.id.button);
		button_phone = (Button) findViewById(R.id.button_phone);
	}
	
	@Override
	protected void initListener() {
		back.setOnClickListener(this);
		// button submits the change, and button_phone requests a code for the number typed in
		// mine_et_putPhone.
		button.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				submitOrder1();
			}
		});
		button_phone.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				submitOrder();
			}
		});
	}

	/**
	 * Validation stops at the first failing check and shows its toast. The length rule counts
	 * untrimmed text, so "12345 " (six characters) passes here even though the thread sends the
	 * trimmed "12345".
	 */
	private void submitOrder1() {

		String putPhone = mine_et_putPhone.getText().toString();
		String mine_yzms = mine_yzm.getText().toString();
		String mine_pwds = mine_check.getText().toString();
		String mine_pwdes = mine_password.getText().toString();

		/**
		 * 判断文本不能为空
		 */
		if (putPhone != null && putPhone.length() != 0){
			if (PhoneAndPassword.isPhoneNumberValid(putPhone)){
				if (mine_yzms != null && mine_yzms.length() != 0){
					if (mine_pwds != null && mine_pwds.length() != 0){
						if (mine_pwds.length() >= 6){
							if (mine_pwdes != null && mine_pwdes.length() != 0){
								// Compares mine_check with mine_password as typed, before any
								// trimming.
								if (mine_pwds.equals(mine_pwdes)){

									new Thread(){
										@Override
										public void run() {

											String phoneString = mine_et_putPhone.getText().toString().trim();
											// "pwd" is taken from mine_check (equal to mine_password
											// by now) and "code" from mine_yzm.
											String passwordString = mine_check.getText().toString().trim();
											String codeString = mine_yzm.getText().toString().trim();

											//请求消息的消息实体
											NameValuePair np1 = new BasicNameValuePair("new_phone", phoneString);
											NameValuePair np2 = new BasicNameValuePair("pwd", passwordString);
											NameValuePair np3 = new BasicNameValuePair("code", codeString);

											List<NameValuePair> loginData = new ArrayList<NameValuePair>();
											loginData.add(np1);
											loginData.add(np2);
											loginData.add(np3);
											// token comes from initData and is "" when nothing was
											// saved.
											loginData.add(new BasicNameValuePair("token", token));


											DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
											try {
												//请求消息的消息实体
												UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(loginData);

												//请求消息
												HttpPost request = new HttpPost(IpAddressConstants.REPLACE_URL);

												// Cookies are added before the body is set so the
												// server sees the session from the send-code step.
												httpCookies.AddCookies(request);

												request.setEntity(urlEntity);

												//根据这个请求request，服务器返回响应消息response
												HttpResponse httpResponse = defaultHttpClient.execute(request);

												JSONObject result = new JSONObject(showResponseResult(httpResponse));
												int code = result.getInt("code");
												message = result.getString("msg");

												// 判断请求是否成功
												if(code != 200){
													handler.obtainMessage(1).sendToTarget();
												}else {
													handler.obtainMessage(0).sendToTarget();
												}

											}catch (Exception e) {
												e.printStackTrace();
												message = "网络异常，请稍后重试！";
												handler.obtainMessage(1).sendToTarget();
											} finally {
												// Runs whether the call succeeded or threw,
												// releasing this client's connections.
												defaultHttpClient.getConnectionManager().shutdown();
											}
										}
									}.start();
								}else {
									showShortToast("两次密码不一致！");
								}
							}else {
								showShortToast("请输入确认密码！");
							}
						}else {
							showShortToast("密码不能小于6位数！");
						}
					}else {
						showShortToast("请输入密码！");
					}
				}else {
					showShortToast("请输入验证码！");
				}

			}else {
				Toast.makeText(this, "手机号格式有误！", Toast.LENGTH_SHORT).show();
			}
		}else {
			Toast.makeText(this, "请输入手机号！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Unlike the password screen's 2 or 3, tag is fixed at "1" here.
	 */
	private void submitOrder() {
		new Thread(){
			@Override
			public void run() {
				String putPhone = mine_et_putPhone.getText().toString().trim();

				//请求消息的消息实体
				NameValuePair np1 = new BasicNameValuePair("phone", putPhone);
				NameValuePair np2 = new BasicNameValuePair("tag", "1");
				NameValuePair np3 = new BasicNameValuePair("token", token);


				List<NameValuePair> loginData = new ArrayList<NameValuePair>();
				loginData.add(np1);
				loginData.add(np2);
				loginData.add(np3);
				DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
				try {
					//请求消息的消息实体
					UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(loginData);

					//请求消息
					HttpPost request = new HttpPost(IpAddressConstants.REGISTER_SENDMSG_URL);
					request.setEntity(urlEntity);

					//根据这个请求request，服务器返回响应消息response
					HttpResponse httpResponse = defaultHttpClient.execute(request);

					// Stores this response's cookies for the later change request.
					httpCookies.SaveCookies(httpResponse);

					// A non-JSON or empty body throws into the catch, which posts an error message
					// to the handler.
					JSONObject result = new JSONObject(showResponseResult(httpResponse));
					int code = result.getInt("code");
					message = result.getString("msg");

					// 判断请求是否成功
					if(code != 200){
						handler.obtainMessage(1).sendToTarget();
					}else {
						handler.obtainMessage(2).sendToTarget();
					}
					showResponseResult(httpResponse);

				} catch (Exception e) {
					e.printStackTrace();
					message = "网络异常，请稍后重试！";
					handler.obtainMessage(1).sendToTarget();
				} finally {
					defaultHttpClient.getConnectionManager().shutdown();
				}
			}
		}.start();
	}
	/**
	 * Reads the body as one string without line breaks. On a read error it returns the partial
	 * text or "", and the caller's JSON parse then fails into its catch.
	 */
	private String showResponseResult(HttpResponse response) {
		String result = "";
		HttpEntity httpEntity = response.getEntity();
		try {
			InputStream inputStream = httpEntity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
			String line = "";

			while((line = br.readLine()) != null) {
				result += line;
			}

			Log.i("Tag", "-------------showResponseResult: " + result);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	@Override
	protected void initData() {
		// Both values come from the login_token preferences with "" defaults, so a missing login
		// shows an empty old phone.
		title.setText("更换账号");
		SharedPreferences token = getSharedPreferences("login_token",
				MODE_PRIVATE);
		this.token= token.getString("token","");
		String phone = token.getString("phone", "");
		mine_oldPhone.setText(phone);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			this.finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Ticks once a second and shows whole seconds left, e.g. 15 900 ms gives "15 s". The button
	 * stays unclickable until onFinish sets the retry text.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			button_phone.setText("重新获取");
			button_phone.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			button_phone.setClickable(false);
			button_phone.setText(millisUntilFinished / 1000 + " s");
		}
	}
	/**
	 * 倒计时
	 */
	private MyChangePhoneActivity.TimeCount time;

	@Override
	protected void onDestroy() {
		// Cancelling keeps the timer from touching button_phone after the screen is gone.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}
}
