/*
 * Lets the user pick start and end cities, then opens SearchLineActivity with those names, or
 * opens it with a spoken query from the speech recognizer. City choices come back through
 * onActivityResult into four fields (start1/district for the start, start/district1 for the end).
 * They are then shown on the labels through Handler messages. getArea posts a line search and
 * fills a pull-to-refresh list, placing promoted entries ahead of regular ones on the first page
 * and appending later pages. The static Config.data list is cleared when the screen is created,
 * when a new start city is shown and when a first page arrives.
 */
package com.bridalix.kuaishang.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.bridalix.kuaishang.MainActivity;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.adapter.Adapter_splist;
import com.bridalix.kuaishang.adapter.VoiceAdapter;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.bean.Config;
import com.bridalix.kuaishang.bean.SearchLine;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.Constant;
import com.bridalix.kuaishang.utils.VolleyRequest;
import com.bridalix.kuaishang.view.PreservationDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class SearchLineBaseActivity extends Activity {
	private ImageView back;
	private TextView title;
	private TextView changeVehical;
	private TextView startCity;
	private TextView endCity;
	private TextView sort;
	private Button bt_search;
	private Button bt_speech;
	private TextView tv_end_city;
	private LinearLayout allCountry;
	private LinearLayout choose_type;
	private LinearLayout distanceSort;
	private ImageView image_fen;
	private String trans;
	
	private Adapter_splist adapter;
	private VoiceAdapter adapter1;
	private int sp_count;
	/**
	 * Set to 2 whenever a search response with code 200 arrives.
	 */
	private int FLAG;
	/**
	 * Holds the curr_count value returned by the last successful search.
	 */
	private int count=0;
	/**
	 * Sent unchanged as the final request parameter of getArea.
	 */
	private String vehicaltool="1";
	/**
	 * Index into text choosing the sort label sent to the server.
	 */
	private int textPosition = 0;
	final String []text1 = {"由近到远","由主到辅"};
	private String[]  text;
	private List<SearchLine.DataBean.CountyBean> countyList;
	/*get transport id*/
	public List<Map<String,String>> transport;
	/**
	 * start and district1 hold the chosen end city and district; start1 and district hold the
	 * chosen start city and district.
	 */
	private String start;
	private String district;
	private String district1;
	private String start1;
	
	public static final int VOICE=111;
	private int ps=1;
	private String token;
	/**
	 * Permission checked and requested before speech input starts.
	 */
	String[] params = {Manifest.permission.RECORD_AUDIO};//用来存储需要检查的权限
	private String city;
	
	/**
	 * Created with no Looper argument while the activity is being built, so messages run on the
	 * main thread; this lets the background thread in getDialog hide the list through message 2.
	 */
	private  Handler handler  = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 3:
				
				Config.data.clear();
				
				break;
			case 2:

				pullToRefresh.setVisibility(View.GONE);

				break;
			case 1:
				// A non-empty district wins over the city name for the label; an empty or null
				// district falls back to the city.
				if (district!=null&&!district.equals("")) {
					startCity.setText(district);
					Config.data.clear();
				}else {
					startCity.setText(start1);
					Config.data.clear();
				}
				
				break;
			case 0:
				if (district1!=null&&!district1.equals("")) {
					endCity.setText(district1);
				}else {
					endCity.setText(start);
				}
				break;


			default:

				break;
			}
		}
	};
	private PullToRefreshListView pullToRefresh;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_line_base);
		MyApplication.getInstance().addActivity(this);
		//得到当前城市
		Intent intent = getIntent();
		// Token is empty if never stored; it is passed into every getArea request.
		SharedPreferences share = getSharedPreferences("login_token", MODE_PRIVATE);
		token = share.getString("token", "");
		city = intent.getStringExtra("city");
		
		initView();
		
		// Empty strings (rather than null) for start1 and district send the search click into the
		// branch that keeps the intent's city; start and district1 stay null until an end city is
		// picked.
		start1 ="";
		district="";
		Config.data.clear();
		
	}

	private void initView() {
	
		back= (ImageView) this.findViewById(R.id.title_back);
		title= (TextView) this.findViewById(R.id.titleName);
		changeVehical= (TextView) this.findViewById(R.id.vehical);
		startCity = (TextView) this.findViewById(R.id.tv_start_city);
		// Shows the city passed in the launching intent until the user picks another.
		startCity.setText(city);
		endCity = (TextView) this.findViewById(R.id.tv_end_city);
		sort = (TextView) this.findViewById(R.id.textView5);
		bt_search = (Button) this.findViewById(R.id.btn_search);
		bt_speech = (Button) this.findViewById(R.id.btn_speech);
		/*搜索数据*/
		bt_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Districts are preferred over city names on both ends, and no endCityName is
				// added until an end city is chosen. For example, start city A with district B and
				// end city C without a district gives city=B and endCityName=C. With a start city
				// picked but an empty district and no end city, only the original city extra is
				// sent.
				Intent intent = new Intent(SearchLineBaseActivity.this,SearchLineActivity.class);
				intent.putExtra("city",city);//始发城市
				if (start1 != null && !start1.equals("")){
					if (district != null && !district.equals("")){
						if (start != null && !start.equals("")){
							if (district1 != null && !district1.equals("")){
								intent.putExtra("city",district);//始发城市
								intent.putExtra("endCityName",district1);
							}else {
								intent.putExtra("city",district);//始发城市
								intent.putExtra("endCityName",start);
							}
						}
					}else if (start != null && !start.equals("")){
						if (district1 != null && !district1.equals("")){
							intent.putExtra("city",start1);//始发城市
							intent.putExtra("endCityName",district1);
						}else {
							intent.putExtra("city",start1);//始发城市
							intent.putExtra("endCityName",start);
						}
					}
				}else if (start != null && !start.equals("")){
					if (district1 != null && !district1.equals("")){
						intent.putExtra("city",city);
						intent.putExtra("endCityName",district1);
					}else {
						intent.putExtra("city",city);
						intent.putExtra("endCityName",start);
					}
				}
				startActivity(intent);
			}
		});
		//voice点击
		bt_speech.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkPerm();
			}
		});

		// Same view id as endCity, so both fields refer to the end-city label.
		tv_end_city = (TextView) this.findViewById(R.id.tv_end_city);
		tv_end_city.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SearchLineBaseActivity.this, CityListActivity.class);
				intent.putExtra("bStart", false);
				// Request code 0 marks the end-city pick and 1 the start-city pick;
				// onActivityResult relies on these codes.
				startActivityForResult(intent, 0);
			}
		});
		title.setText("专线查询");
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		startCity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SearchLineBaseActivity.this, CityListActivity.class);
				intent.putExtra("bStart", true);
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// Only results carrying data and result code 0 are used; anything else leaves the
			// current choices unchanged.
			if (requestCode == 0 && resultCode == 0) {
				Bundle bundle = data.getExtras();
				start =bundle.getString("city");
				district1 = bundle.getString("district");
				handler.sendEmptyMessage(0);
			}else if (requestCode == 1 && resultCode == 0) {
				Bundle bundle = data.getExtras();
				start1 = bundle.getString("city");
				district = bundle.getString("district");
				handler.sendEmptyMessage(1);
			}
		}
	}
	
	/**
	 * @description 定位获得专线数据
	 */
	public void getArea(final int curr_count,final int pageSize,String keyword,String area) {

		// Page offset, sort label text[textPosition], the stored longitude and latitude, page
		// size, a fixed "1" and vehicaltool are all sent as strings.
		VolleyRequest.newInstance(IpAddressConstants.getSearchArea(token,keyword,curr_count+"",area,text[textPosition],
				Constant.Longitude,Constant.Latitude, pageSize+"", "1", vehicaltool))
				.newGsonRequest2(Request.Method.POST,
				IpAddressConstants.SEARCH_AREA_URL,SearchLine.class,

				new Response.Listener<SearchLine>(){
					@Override
					public void onResponse(SearchLine response) {
						// Responses with any other code are ignored, and network errors reach an
						// empty listener, so the list keeps its previous contents.
						if (response.getCode() == 200 )
						{
							FLAG =2;
							transport = new ArrayList<Map<String,String>>();
							List<SearchLine.DataBean.TransportBean> transportBeen = response.getData().getTransport();
							if (transportBeen != null) {
								for (int i = 0; i < response.getData().getTransport().size(); i++) {
									SearchLine.DataBean.TransportBean list = response.getData().getTransport().get(i);
									Map<String ,String> map = new HashMap<String, String>();
									map.put(list.getId()+"", response.getData().getTransport().get(i).getName());
									transport.add(map);
								}
							}

							// The server's offset and total count are kept for later paging.
							count = response.getData().getCurr_count();
							sp_count = response.getData().getSp_count();
							if (response.getData().getTop_sp_list() != null) {
								if (response.getData().getSp_list() != null) {
									List<SearchLine.DataBean.TopSpListBean> top_sp_arr = response.getData().getTop_sp_list();
									List<SearchLine.DataBean.SpListBean> sp_arr = response.getData().getSp_list();
									pullToRefresh.setVisibility(View.VISIBLE);
									// curr_count 0 means a fresh first page. Each promoted entry
									// is copied into a regular row tagged 1 and inserted at index
									// i, so two promoted and five regular entries give seven rows
									// with the two promoted first, in their original order.
									if (curr_count == 0) {
										/*刷新*/
										for (int i = 0; i < top_sp_arr.size(); i++) {
											SearchLine.DataBean.SpListBean searchLine1 = new SearchLine.DataBean.SpListBean();
											searchLine1.setAvator(top_sp_arr.get(i).getAvator());
											searchLine1.setCpaddr(top_sp_arr.get(i).getCpaddr());
											searchLine1.setCpname(top_sp_arr.get(i).getCpname());
											searchLine1.setCreated(top_sp_arr.get(i).getCreated());
											searchLine1.setDistance(top_sp_arr.get(i).getDistance());
											searchLine1.setEnd_city(top_sp_arr.get(i).getEnd_city());
											searchLine1.setHits(top_sp_arr.get(i).getHits());
											searchLine1.setLng_lat(top_sp_arr.get(i).getLng_lat());
											searchLine1.setLogo(top_sp_arr.get(i).getLogo());
											searchLine1.setPhone(top_sp_arr.get(i).getPhone());
											searchLine1.setRadiative(top_sp_arr.get(i).getRadiative());
											searchLine1.setSid(top_sp_arr.get(i).getSid());
											searchLine1.setStart_city(top_sp_arr.get(i).getStart_city());
											searchLine1.setTel(top_sp_arr.get(i).getTel());
											searchLine1.setTransport(top_sp_arr.get(i).getTransport());
											searchLine1.setUid(top_sp_arr.get(i).getUid());
											searchLine1.setVideo(top_sp_arr.get(i).getVideo());
											searchLine1.setTag(1);
											sp_arr.add(i,searchLine1);
										}
										// The adapter is replaced on the first page, so older rows
										// are dropped.
										Config.data.clear();
										adapter = new Adapter_splist(SearchLineBaseActivity.this,sp_arr);
										//会掉掉入listview
										pullToRefresh.setAdapter(adapter);
									}else{
										/*上拉加载*/
										adapter.addItem(sp_arr);

									}
								}else {
									// Promoted entries with no regular list: the first page shows
									// promoted rows only, and later pages append an empty list.
									List<SearchLine.DataBean.TopSpListBean> top_sp_arr = response.getData().getTop_sp_list();
									List<SearchLine.DataBean.SpListBean> sp_arr = new ArrayList<>();

									pullToRefresh.setVisibility(View.VISIBLE);
									if (curr_count == 0) {
										/*刷新*/
										for (int i = 0; i < top_sp_arr.size(); i++) {
											SearchLine.DataBean.SpListBean searchLine1 = new SearchLine.DataBean.SpListBean();
											searchLine1.setAvator(top_sp_arr.get(i).getAvator());
											searchLine1.setCpaddr(top_sp_arr.get(i).getCpaddr());
											searchLine1.setCpname(top_sp_arr.get(i).getCpname());
											searchLine1.setCreated(top_sp_arr.get(i).getCreated());
											searchLine1.setDistance(top_sp_arr.get(i).getDistance());
											searchLine1.setEnd_city(top_sp_arr.get(i).getEnd_city());
											searchLine1.setHits(top_sp_arr.get(i).getHits());
											searchLine1.setLng_lat(top_sp_arr.get(i).getLng_lat());
											searchLine1.setLogo(top_sp_arr.get(i).getLogo());
											searchLine1.setPhone(top_sp_arr.get(i).getPhone());
											searchLine1.setRadiative(top_sp_arr.get(i).getRadiative());
											searchLine1.setSid(top_sp_arr.get(i).getSid());
											searchLine1.setStart_city(top_sp_arr.get(i).getStart_city());
											searchLine1.setTel(top_sp_arr.get(i).getTel());
											searchLine1.setTransport(top_sp_arr.get(i).getTransport());
											searchLine1.setUid(top_sp_arr.get(i).getUid());
											searchLine1.setVideo(top_sp_arr.get(i).getVideo());
											searchLine1.setTag(1);
											sp_arr.add(i,searchLine1);
										}
										Config.data.clear();
										adapter = new Adapter_splist(SearchLineBaseActivity.this,sp_arr);
										//会掉掉入listview
										pullToRefresh.setAdapter(adapter);
									}else{
										/*上拉加载*/
										adapter.addItem(sp_arr);

									}
								}
								
							}else {
								// No promoted list: the regular list is shown or appended as
								// returned.
								if(response.getData().getSp_list() != null){
									List<SearchLine.DataBean.SpListBean> sp_arr = response.getData().getSp_list();
									 
									pullToRefresh.setVisibility(View.VISIBLE);
									if (curr_count == 0) {
										 Config.data.clear(); 
										adapter = new Adapter_splist(SearchLineBaseActivity.this,sp_arr);
										//会掉掉入listview
										pullToRefresh.setAdapter(adapter);
									}else{
										/*上拉加载*/
										adapter.addItem(sp_arr);
									}
								}else{
									// Neither list present, so the no-results notice is shown and
									// the list is later hidden.
									getDialog();
								}
							}
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
	}
	/**
	 * 自定义弹框窗口
	 */
	public void getDialog(){
		// Shows the notice for three seconds, then posts message 2 to hide the list and dismisses
		// the dialog; if the sleep is interrupted, the list stays visible but the dialog is still
		// dismissed.
		final PreservationDialog dialog = new PreservationDialog(this,"暂无专线信息");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(3000);
					handler.sendEmptyMessage(2);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		}).start();
	}

	/**
	 * 检查权限 语音
	 */
	@AfterPermissionGranted(VOICE)
	private void checkPerm() {
		boolean perm = EasyPermissions.hasPermissions(this, params);
		if (perm) {
			//拥有权限，执行操作
			initSpeech(this);
		} else {
			//没有权限，申请权限。
			EasyPermissions.requestPermissions(this, "需要打开麦克风权限", VOICE, params);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarding the results lets EasyPermissions find and re-run the annotated method for
		// request code VOICE.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	/**
	 * Mirrors the recognizer's JSON shape: ws segments, each with cw candidates holding a word w;
	 * its fields point at MainActivity.Voice types.
	 */
	public class Voice {
		public ArrayList<MainActivity.Voice.WSBean> ws;
		public class WSBean {

			public ArrayList<MainActivity.Voice.CWBean> cw;
		}
		public class CWBean {

			public String w;
		}
	}

	public void initSpeech(final Context context) {
		// The second argument is the init listener, passed as null.
		RecognizerDialog mDialog = new RecognizerDialog(context,null);
		mDialog.setParameter(SpeechConstant.LANGUAGE, "zh_cn");			//设置识别语音语言
		mDialog.setParameter(SpeechConstant.ACCENT, "mandarin");		//设置识别口音
		mDialog.setListener(new RecognizerDialogListener() {
			@Override
			public void onResult(RecognizerResult recognizerResult, boolean b) {
				// onResult can fire several times per utterance; text builds up in voice until b
				// marks the last part.
				voice = voice + parseVoice(recognizerResult.getResultString());

				if (b) {
					// The full stop "。" is stripped before the query is handed on, then voice is
					// reset for the next session.
					String replaceVoice = voice.replace("。", "");
					Intent intent = new Intent(context,SearchLineActivity.class);
					intent.putExtra("voice",replaceVoice);
					context.startActivity(intent);
					voice = "";
				}
			}

			@Override
			public void onError(SpeechError speechError) {

			}
		});
		mDialog.show();
	}
	/**
	 * 用Gson解析语音识别结果json，拼接每段的首个候选词
	 */
	public String parseVoice(String resultString){
		Gson gson = new Gson();
		MainActivity.Voice voiceBean = gson.fromJson(resultString, MainActivity.Voice.class);

		StringBuffer sb = new StringBuffer();
		for (MainActivity.Voice.WSBean wsBean : voiceBean.ws) {
			String word = wsBean.cw.get(0).w;
			sb.append(word);
		}
		return sb.toString();
	}

	/**
	 * Accumulates recognized text across onResult calls within one dialog session.
	 */
	private String voice = "";
}
