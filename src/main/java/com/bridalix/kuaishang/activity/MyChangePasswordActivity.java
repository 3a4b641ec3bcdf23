/*
 * Lets the user request an SMS verification code and then set a new password, in one of two modes
 * picked by the "key" extra in initData. Each request runs a POST on its own worker thread, reads
 * a JSON reply with code and msg, stores msg in the shared message field and posts a handler
 * message; the handler then acts on the main thread. A 200 on the send-code request starts a
 * 60-second countdown on the send button, and a 200 on the change request closes the WebSocket
 * connection and opens the login screen. The send-code response saves cookies into httpCookies,
 * and the change request adds them, so the send-code request must come first.
 */
package com.bridalix.kuaishang.activity;

import android.content.Intent;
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
 * 找回密码
 *
 */
public class MyChangePasswordActivity extends BaseActivity{

	private EditText phone,yzm, pwd, pwd2;
	private TextView title;
	private ImageView back, OK;
	/**
	 * Worker threads write this just before posting what 1, and the handler toasts the latest
	 * value.
	 */
	private String message;
	private Button sendYzm;

	HttpCookies httpCookies = new HttpCookies();
	/**
	 * Stays "" unless initData sees key 2, which loads the token saved under login_token.
	 */
	private String token = "";
	
	/**
	 * Set once in initData from the "key" extra and sent as the send-code request's tag.
	 */
	int tag = 0;				//判断是忘记密码还是修改密码，2代表忘记密码，3代表修改密码

	/**
	 * Created on the main thread, so messages from the worker threads are handled on the UI
	 * thread: what 0 is a successful change, 2 a successful code send, and 1 any failure whose
	 * text is in message.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					showShortToast("修改成功！");
					WebSocketBuilderImp.getInstance().close();
					Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(intent);
					break;
				case 2:
					// Each successful send replaces time with a fresh 60 s timer that ticks once a
					// second.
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
		setContentView(R.layout.mine_changepassword);
		MyApplication.getInstance().addActivity(this);
		title = (TextView) findViewById(R.id.titleName);
		back = (ImageView) findViewById(R.id.title_back);
		sendYzm = (Button) findViewById(R.id.sendYZM);

		phone = (EditText) findViewById(R.id.mine_oldPhone);
		yzm = (EditText) findViewById(R.id.mine_yzm);
		pwd = (EditText) findViewById(R.id.mine_password);
		pwd2 = (EditText) findViewById(R.id.mine_check);
		OK = (ImageView) findViewById(R.id.ok);
	}

	/**
	 * 发送验证码
	 */
	private void submitOrder() {
		// Network I/O stays off the main thread, and results reach the UI only through handler
		// messages.
		new Thread(){
			@Override
			public void run() {
				String putPhone = phone.getText().toString().trim();

				//请求消息的消息实体

				NameValuePair np1 = new BasicNameValuePair("phone", putPhone);
				// tag is 2 or 3 from initData, or 0 when the key extra was absent or had another
				// value.
				NameValuePair np2 = new BasicNameValuePair("tag", String.valueOf(tag));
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

					// Keeps this response's cookies for the later change request.
					httpCookies.SaveCookies(httpResponse);

					// An empty or non-JSON body throws and lands in the catch. In that case
					// the catch posts an error message to the handler.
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
					// Runs on success and on failure, so each request's client releases its
					// connections.
					defaultHttpClient.getConnectionManager().shutdown();
				}
			}
		}.start();
	}

	@Override
	protected void initListener() {
		back.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// key 1 selects find-password mode (tag 2, no token); key 2 selects change mode (tag 3)
		// with the saved login token; any other value leaves the default title, tag 0 and an empty
		// token.
		if (getIntent() != null) {
			int intExtra = getIntent().getIntExtra("key", 0);
			switch (intExtra) {
			case 1:
				title.setText("找回密码");
				tag = 2;
				break;
			case 2:
				title.setText("修改密码");
				tag = 3;
				token = getSharedPreferences("login_token", MODE_PRIVATE).getString("token", "");
				break;

			default:
				break;
			}
		}
		sendYzm.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				submitOrder();
			}
		});

		OK.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				submitOrder1();
			}
		});
	}

	/**
	 * 提交修改信息
	 */
	private void submitOrder1() {

		// Checks run in a fixed order, and the first failure toasts its message and stops. For
		// example, "abc12" with a filled confirmation fails the length check before the two are
		// compared.
		String putPhone = String.valueOf(phone.getText());
		String pwds = String.valueOf(pwd.getText());
		String yzms = String.valueOf(yzm.getText());
		String pwdes = String.valueOf(pwd2.getText());

		/**
		 * 判断文本不能为空
		 */
		if (phone != null && phone.length() != 0){
			if (PhoneAndPassword.isPhoneNumberValid(putPhone)){
				if (yzms != null && yzms.length() != 0){
					if (pwds != null && pwds.length() != 0){
						// Length is counted on the trimmed text, which is what the thread sends.
						if (pwds.trim().length() >= 6){
							if (pwdes != null && pwdes.length() != 0){
								// Compares the untrimmed texts, so "abcdef " and "abcdef" differ
								// here even though the thread would send the same trimmed value.
								if (pwds.equals(pwdes)){
									new Thread(){
										@Override
										public void run() {

											// Fields are read again and trimmed inside the thread;
											// the confirmation field is never sent.
											String phoneString = phone.getText().toString().trim();
											String passwordString = pwd.getText().toString().trim();
											String codeString = yzm.getText().toString().trim();

											//请求消息的消息实体
											NameValuePair np1 = new BasicNameValuePair("phone", phoneString);
											NameValuePair np2 = new BasicNameValuePair("pwd", passwordString);
											NameValuePair np3 = new BasicNameValuePair("code", codeString);


											List<NameValuePair> loginData = new ArrayList<NameValuePair>();
											loginData.add(np1);
											loginData.add(np2);
											loginData.add(np3);
											DefaultHttpClient defaultHttpClient = new DefaultHttpClient();


											try {
												//请求消息的消息实体
												UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(loginData);

												//请求消息
												HttpPost request = new HttpPost(IpAddressConstants.CHANGEPWD_URL);

												// Adds the cookies saved from the send-code response
												// before the body is set.
												httpCookies.AddCookies(request);

												request.setEntity(urlEntity);

												//根据这个请求request，服务器返回响应消息response
												HttpResponse httpResponse = defaultHttpClient.execute(request);

												JSONObject result = new JSONObject(showResponseResult(httpResponse));
												int code = result.getInt("code");
												message = result.getString("msg");

												// 判断请求是否成功
												if(code == 200){
													handler.obtainMessage(0).sendToTarget();
												}else {
													handler.obtainMessage(1).sendToTarget();
												}

											}catch (Exception e) {
												e.printStackTrace();
												message = "网络异常，请稍后重试！";
												handler.obtainMessage(1).sendToTarget();
											} finally {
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 倒计时
	 */
	private TimeCount time;
	/**
	 * Drives the send button's label: 42 700 ms left gives 42700 / 1000 = 42, shown as "42 s", and
	 * the button stays unclickable until onFinish restores it with the retry text.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			sendYzm.setText("重新获取");
			sendYzm.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			sendYzm.setClickable(false);
			sendYzm.setText(millisUntilFinished / 1000 + " s");
		}
	}

	/*
	 * 获取返回的json数据
	 */
	private String showResponseResult(HttpResponse response) {
		// Joins the body line by line without line breaks. If reading fails, whatever was read so
		// far (possibly "") is returned, and the caller's JSONObject parse then throws into its
		// catch.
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
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued handler messages so a late reply cannot toast or start a timer after the
		// screen closes, and cancels the countdown so it stops updating the button.
		handler.removeCallbacksAndMessages(null);
		if (time != null) {
			time.cancel();
		}
	}
}
