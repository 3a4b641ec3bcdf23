/*
 * Registers an account from a phone number, SMS code and password, then logs in. The code button
 * runs submitOrder and the submit button runs submitOrder1, which checks the form first. Each
 * posts from a worker thread and reports through the handler by message number: 0 when
 * registration succeeds, 1 to toast the shared message text, 2 to start the 60-second resend
 * countdown. Message 0 shows a dialog, waits three seconds and logs in with the same credentials.
 * It then saves the token and ids to "login_token" preferences and opens the main screen, or opens
 * the login screen on a non-200 code.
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity{
	private EditText phone;
	private EditText yzm;
	private EditText pwd;
	/**
	 * Text for the toast on message 1; a worker thread sets it just before posting that message.
	 */
	private String message;
	private ImageView back;
	private EditText pwd2;
	private ImageView check;
	private Button sendYZM;
	private TextView title;
	private TextView protocol;
	private TextView submit;
	/**
	 * Agreement state read by submitOrder1; it starts true and each tap on the check image flips
	 * it, so registration is blocked only after an odd number of taps.
	 */
	private Boolean isFlag = true;
	private TextView bt_forgetpwd;
	/**
	 * One instance shared by both requests: submitOrder hands it the code response and
	 * submitOrder1 has it add cookies to the registration post.
	 */
	HttpCookies httpCookies = new HttpCookies();
	private TimeCount time;
	private static final String TAG ="RegisterActivity";
	/**
	 * Built on the main thread along with the activity, so the no-argument Handler runs
	 * handleMessage there and can update views for messages posted from worker threads.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 0:
			    final PreservationDialog dialog = new PreservationDialog(RegisterActivity.this,"注册成功！");
				 dialog.setCanceledOnTouchOutside(false);
				 dialog.show();
				 new Thread(new Runnable() {
					public void run() {
						try {
							// The three-second pause keeps the success dialog visible before login
							// starts; it runs on a new thread so the main thread is not blocked.
							Thread.sleep(3000);
							// 获取用户名和密码
							BasicNameValuePair basicPair = new BasicNameValuePair("phone",
									phone.getText().toString().trim());
							BasicNameValuePair basicPair2 = new BasicNameValuePair("pwd",
									pwd.getText().toString().trim());
							List<NameValuePair> basicPairList = new ArrayList<NameValuePair>();
							basicPairList.add(basicPair);
							basicPairList.add(basicPair2);

							// 登陆url
							try {
								UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(basicPairList);
								HttpPost httpPost = new HttpPost(IpAddressConstants.LOGIN_URL);
								httpPost.setEntity(formEntity);
								//客户端
								HttpClient httpClient = new DefaultHttpClient();
								//返回数据
								HttpResponse httpResponse = httpClient.execute(httpPost);
								new HttpCookies().SaveCookies(httpResponse);
								// The login client's cookie store is kept in Constant.cookieStore,
								// where other code can read it.
								Constant.cookieStore= ( (AbstractHttpClient) httpClient).getCookieStore();
								Log.i(TAG,"run: ================ cookies saved");
								//处理返回的结果
								String response = showResponseResult(httpResponse);
								JSONObject json = new JSONObject(response);
								// getString returns the code as text whether the JSON holds a
								// number or a string, and parseInt then turns it into an int.
								int code = Integer.parseInt(json.getString("code"));
								if(code == 200){
									//获取数据  data{token,uid}
									String data = json.getString("data");
									JSONObject json2 = new JSONObject(data);
									//取出数据里面的各个内容
									String uid = json2.getString("uid");
									String token = json2.getString("token");
                // If any of these four keys is missing, a JSONException is thrown and swallowed by
                // the catch below, so nothing is stored, no screen opens and the dialog is still
                // dismissed.
                String version_number = json2.getString("version_number");
                String version_code = json2.getString("version_code");
									//在做数据存储
									SharedPreferences sp = getSharedPreferences("login_token", MODE_PRIVATE);
									SharedPreferences.Editor edit = sp.edit();
									edit.putString("token",token);
									edit.putString("uid",uid);
									edit.putString("phone",phone.getText().toString().trim());
                edit.putString("version_number",version_number);
                edit.putString("version_code",version_code);
									// commit writes synchronously on this worker thread, so the
									// values are saved before the next screen is opened.
									edit.commit();
									
									Intent intent = new Intent(getApplicationContext(), MainActivity.class);
									startActivity(intent);
									RegisterActivity.this.finish();
								}else{
									//如果code不等于200，跳转到登录界面
									Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
									startActivity(intent);
									RegisterActivity.this.finish();
								}
								response = showResponseResult(httpResponse);
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						dialog.dismiss();
					}

				}).start();
				break;
			case 1:
				showShortToast(message);
				break;
			case 2:
				// Started only on message 2, which follows a 200 reply to the code request; 60000
				// ms in 1000 ms steps locks the send button for a minute.
				RegisterActivity.this.time=new TimeCount(60000,1000);
				RegisterActivity.this.time.start();
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void initView() {
		setContentView(R.layout.register);
		MyApplication.getInstance().addActivity(this);
		title = (TextView) findViewById(R.id.titleName);
		back  = (ImageView) findViewById(R.id.title_back);
		phone = (EditText) findViewById(R.id.register_Phone);
		yzm = (EditText) findViewById(R.id.register_yzm);
		pwd  = (EditText) findViewById(R.id.register_password);
		pwd2 = (EditText) findViewById(R.id.register_checkPWD);
		sendYZM = (Button) findViewById(R.id.register_sendyzm);
		submit = (TextView) findViewById(R.id.register_submit);
		protocol = (TextView) findViewById(R.id.tv_read);
		check  = (ImageView) findViewById(R.id.register_check);
		bt_forgetpwd = (TextView) findViewById(R.id.bt_forgetpwd);


		//点击获取验证码，将数据上传到服务器
		sendYZM.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View view) {
				submitOrder();
			}

		});

		//点击完成，执行的操作
		submit.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View view) {
				submitOrder1();
			}
		});
	}

		private void submitOrder1() {
			// 获取控件中的内容
			final String phone1 = String.valueOf(phone.getText());
			final String pwd1 = String.valueOf(pwd.getText());
			final String yzm1 = String.valueOf(yzm.getText());
			final String checkpwd = String.valueOf(pwd2.getText());
			// phone here is the EditText, whose length() gives the length of its text, so this
			// checks that the field is not empty.
			if (null != phone && phone.length()!=0) {
				//检测手机号的格式是否符合要求
				if (PhoneAndPassword.isPhoneNumberValid(phone1)) {
					if (null !=yzm1&&yzm1.length()!=0){
						if (null!=pwd1&&pwd1.length()!=0){
							// The length rule uses the trimmed password, while the equality check
							// below compares the untrimmed fields, e.g. "abc123 " typed twice
							// passes both and is sent as "abc123".
							if (pwd1.trim().length()>=6){
								if (null!=checkpwd&&checkpwd.length()!=0){
									if (pwd1.equals(checkpwd)){
										// Agreement is checked last; each failed check above shows
										// its own toast and sends nothing.
										if (isFlag) {
											new Thread() {
												@Override
												public void run() {
													// 获取用户名和密码
													String phone = RegisterActivity.this.phone.getText().toString().trim();
													String pwd = RegisterActivity.this.pwd.getText().toString().trim();
													String code = RegisterActivity.this.yzm.getText().toString().trim();
													//把用户名和密码存入集合
													BasicNameValuePair basicPair = new BasicNameValuePair("phone", phone);
													BasicNameValuePair basicPair2 = new BasicNameValuePair("pwd", pwd);
													BasicNameValuePair basicPair3 = new BasicNameValuePair("code", code);
													List<NameValuePair> basicPairList = new ArrayList<NameValuePair>();
													basicPairList.add(basicPair);
													basicPairList.add(basicPair2);
													basicPairList.add(basicPair3);
													try {
														UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(basicPairList);
														HttpPost httpPost = new HttpPost(IpAddressConstants.REGISTER_URL);
														//添加cookies
														httpCookies.AddCookies(httpPost);
														httpPost.setEntity(formEntity);
														//创建客户端对象
														HttpClient httpClient = new DefaultHttpClient();
														HttpResponse httpResponse = httpClient.execute(httpPost);
														String response = showResponseResult(httpResponse);
														JSONObject json = new JSONObject(response);
														String codes = json.getString("code");
														int code1 = Integer.parseInt(codes);
														message = json.getString("msg");
														// Any non-200 code toasts the server's msg; 200
														// posts message 0, which starts the dialog and the
														// automatic login.
														if (code1 != 200) {
															handler.obtainMessage(1).sendToTarget();
														} else {
															handler.obtainMessage(0).sendToTarget();
														}
													} catch (Exception e) {
														e.printStackTrace();
														// Network failures and unparsable bodies land here
														// and replace the server message with a generic one.
														message = "注册失败，请检查网络！";
														handler.obtainMessage(1).sendToTarget();
													}
												}
											}.start();
										}else {
											showShortToast("请先同意服务协议！");
										}
									}else {
										showShortToast("两次密码不一致！");
									}

								}else {
									showShortToast("请输入确认密码！");
								}
							}else{
								showShortToast("密码不能小于6位数！");
							}
						}else{
							showShortToast("请输入密码！");
						}
					}else {
						showShortToast("请输入验证码！");
					}
				}else {
					Toast.makeText(RegisterActivity.this, "手机号格式有误！", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(RegisterActivity.this, "请输入手机号！", Toast.LENGTH_SHORT).show();
			}
		}


	/**
	 * 发送消息的时候的逻辑,连接服务器将数据上传
	 */
	private void submitOrder() {
		new Thread() {
			@Override
			public void run() {
				// 获取手机号
				String phone = RegisterActivity.this.phone.getText().toString().trim();
				//把手机号和tag存入集合
				BasicNameValuePair basicPair = new BasicNameValuePair("phone", phone);
				BasicNameValuePair basicPair2 = new BasicNameValuePair("tag", "1");
				List<NameValuePair> basicPairList = new ArrayList<NameValuePair>();
				basicPairList.add(basicPair);
				basicPairList.add(basicPair2);

				try {
					UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(basicPairList);
					HttpPost httpPost = new HttpPost(IpAddressConstants.REGISTER_SENDMSG_URL);
					httpPost.setEntity(formEntity);
					//创建客户端对象
					HttpClient httpClient = new DefaultHttpClient();
					HttpResponse httpResponse = httpClient.execute(httpPost);
					// The response goes to the shared HttpCookies, the same instance whose
					// AddCookies the registration post calls.
					httpCookies.SaveCookies(httpResponse);
					String response = showResponseResult(httpResponse);
					JSONObject json = new JSONObject(response);
					String codes = json.getString("code");
					int code =Integer.parseInt(codes);
					message = json.getString("msg");
					if (code != 200) {
						handler.obtainMessage(1).sendToTarget();
					}else{
						// Only a 200 reply starts the countdown through message 2; failures leave
						// the button usable for another try.
						handler.obtainMessage(2).sendToTarget();
					}

					response = showResponseResult(httpResponse);
				} catch (Exception e) {
					e.printStackTrace();
					message = "验证码发送失败，请检查网络！";
					handler.obtainMessage(1).sendToTarget();
				}
			}

		}.start();
	}

	@Override
	protected void initListener() {
		back.setOnClickListener(this);
		check.setOnClickListener(this);
		bt_forgetpwd.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		title.setText("注册");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.register_check:
			// Each tap swaps the check image and flips isFlag; xuan is shown while isFlag is
			// false.
			if(isFlag){
				check.setImageResource(R.mipmap.xuan);
				isFlag = false;
			}else {
				check.setImageResource(R.mipmap.xuan1);
				isFlag = true;
			}
			break;
			case R.id.bt_forgetpwd:
				startActivity(new Intent(RegisterActivity.this,AgreementActivity.class));
				break;
		}
		}
	

	//将服务器返回的所有内容读取到一个String 变量中去
		private String showResponseResult(HttpResponse response) {
			// Starts empty, so a read failure returns "" and the JSON parse that follows throws
			// into the caller's catch.
			String result = "";
			HttpEntity httpEntity = response.getEntity();
			try {
				InputStream inputSteam = httpEntity.getContent();
				BufferedReader bufferReader = new BufferedReader(new InputStreamReader(inputSteam));
				String tempLine;
				while ((tempLine = bufferReader.readLine()) != null) {
					// Lines are joined without their line breaks; a JSON body still parses, since
					// newlines between tokens are only whitespace.
					result += tempLine;
				}
				Log.i(TAG, "-------------showResponseResult: length="+result.length());
				return result;

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing null drops every message already queued when the screen closes, so those never
		// show the dialog, toast or timer.
		handler.removeCallbacksAndMessages(null);
		if (time != null) {
			time.cancel();
		}
	}

		class  TimeCount extends CountDownTimer {

          public TimeCount(long millisInFuture, long countDownInterval) {
              super(millisInFuture, countDownInterval);//millisInFuture总计时长,countDownInterval时间间隔(一般为1000ms)
          }

          @Override
          public void onFinish() {// 计时完毕时触发
			  // At the end the button is clickable again and shows its resend label; the
			  // background set in onTick stays.
			  sendYZM.setText("重新获取");
			  sendYZM.setClickable(true);
          }

          @Override
          public void onTick(long millisUntilFinished){// 计时过程显示
			  // The first tick fires right away on start, so the button becomes unclickable and
			  // shows the seconds left, e.g. 59500 ms remaining shows "59 s".
			  sendYZM.setClickable(false);
			  sendYZM.setBackgroundResource(R.drawable.button2);
			  sendYZM.setText(millisUntilFinished /1000+" s");
          }
      }
}
