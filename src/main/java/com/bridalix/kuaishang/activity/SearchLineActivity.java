/*
 * Searches freight lines from a start city, optionally to an end city, and shows them in a
 * pull-to-refresh list. The results come from four Volley POST searches: start city only
 * (geneItems), start to end (putData), start to end within one area (getArea), and parsed voice
 * text (requestVoice). A successful response records which search ran in FLAG, the next page
 * offset in count and the total in sp_count, and rebuilds the transport choices. Offset 0 replaces
 * the list adapter, later offsets append to it, and an empty result opens a short notice. Pulling
 * down repeats the last search from offset 0; pulling up repeats it from count. City pickers
 * report back through onActivityResult and the Handler, and the transport, sort and area controls
 * set vehicaltool, ps and textPosition for later searches.
 */
package com.bridalix.kuaishang.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.adapter.Adapter_splist;
import com.bridalix.kuaishang.adapter.VoiceAdapter;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.bean.Config;
import com.bridalix.kuaishang.bean.SearchLine;
import com.bridalix.kuaishang.bean.VoiceBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.Constant;
import com.bridalix.kuaishang.utils.VolleyRequest;
import com.bridalix.kuaishang.view.ActionSheetDialog;
import com.bridalix.kuaishang.view.ActionSheetDialog.OnSheetItemClickListener;
import com.bridalix.kuaishang.view.ActionSheetDialog.SheetItemColor;
import com.bridalix.kuaishang.view.PreservationDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One screen keeps all search state in the fields below. The buttons, pickers and pull gestures
 * choose the start city in the order district, start1, city, and the end city in the order
 * district1, start, endCityName.
 */
public class SearchLineActivity extends Activity{
	private ImageView back;
	private Button bt_search;
	private ImageView image_fen;
	/**
	 * Offset for the next page, taken from the last response's curr_count and passed as
	 * current_count or curr_count when pulling up.
	 */
	private int count = 0;
	private PullToRefreshListView pullToRefresh;
	/**
	 * Adapter used by geneItems, putData and getArea. Pull-refresh calls notifyDataSetChanged on
	 * it.
	 */
	private Adapter_splist adapter;
	/**
	 * Adapter used only by requestVoice results.
	 */
	private VoiceAdapter adapter1;
	/**
	 * Login token read from preferences in onCreate and sent with every search request.
	 */
	private String token;
	private LinearLayout choose_type=null;
	private LinearLayout distanceSort=null;
	private TextView sort;
	private LinearLayout allCountry;
	private TextView title;//标题名称
	private TextView changeVehical;//改变用车类型
	/**
	 * Transport id that putData and getArea send. It starts at "1" and is replaced by the key of
	 * the entry picked in the transport sheet.
	 */
	private String vehicaltool = "1";
	private TextView startCity, endCity;
	/**
	 * Start city from the launching intent, used when neither start1 nor district is set.
	 */
	private String city;//识别起点城市
	private TextView tv_end_city;
	private String endCityName;//识别终点城市
	private String district;//起点城市
	/**
	 * Index of the chosen entry in text. The area dialog uses it as the checked row, and getArea
	 * sends text[textPosition] as the area.
	 */
	private int textPosition = 0;
	/**
	 * County names rebuilt from countyList each time the area dialog opens. getArea reads it, so
	 * an area search needs this dialog to have run first.
	 */
	private String[] text;
	private String start1;//存储起点给城市赋值
	private String district1;
	private String start;//显示识别终点
	/**
	 * Sort labels whose index matches the values stored in ps, 0 or 1.
	 */
	final String[] text1 = new String[] {"由近到远","由主到辅"};
	/**
	 * Sort order sent as order_text. It starts at 1, so the second label is checked the first time
	 * the sort dialog opens.
	 */
	private int ps = 1;
	private String trans;//运输方式
	private int sp_count;//返回数据总数判断是否全部显示
	/**
	 * Which search last succeeded: 1 geneItems, 2 getArea, 3 putData, 4 requestVoice. It stays 0
	 * until a response with code 200 arrives, and while it is 0 a pull only closes the refresh
	 * indicator.
	 */
	private int FLAG;//获取页面刷新
	private String voice;//语音搜索的内容
	/**
	 * Transport choices as single-entry maps of id to name. Every successful response rebuilds it,
	 * and it stays null until the first one.
	 */
	public List<Map<String,String>> transport;
	/**
	 * Counties from the last response that carried them. getArea responses leave it as it was.
	 */
	private List<SearchLine.DataBean.CountyBean> countyList;
	
	/**
	 * Runs UI updates on the main thread. Message 0 shows the picked end city, 1 shows the picked
	 * start city and reloads from it, 2 hides the list, and 3 clears Config.data.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			// The district is shown in preference to the city, so a picker result with both shows
			// the district.
			case 0:
				if(district1 != null && !district1.equals("")){
					endCity.setText(district1);
				}else {
					endCity.setText(start);
				}
				break;
			// Besides showing the new start, this clears Config.data and loads page 0 of the
			// start-city list for it. This is the only place a start pick triggers a search.
			case 1:
				if(district != null && !district.equals("")){
					startCity.setText(district);
					Config.data.clear();
					geneItems(district,0);
				}else {
					startCity.setText(start1);
					Config.data.clear();
					geneItems(start1,0);
				}
				break;
			// Sent from getDialog's background thread after its delay, so the hide runs on the
			// main thread.
			case 2:
				pullToRefresh.setVisibility(View.GONE);
				break;
			// Lets pull-down clear Config.data a second time through the message queue, after the
			// direct clear in its Runnable.
			case 3:
				Config.data.clear();
				break;

			default:
				break;
			}
		};
	};
	
	
	/**
	 * Reads the token and intent extras before initView, because initView may fire a search at
	 * once. A voice extra then starts a voice search, page 0, using the city stored in
	 * preferences.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_line);
		MyApplication.getInstance().addActivity(this);
		Intent intent = getIntent();
		//读取登录token
		SharedPreferences sp = getSharedPreferences("login_token", Context.MODE_PRIVATE);
		token = sp.getString("token", "");
		voice = intent.getStringExtra("voice");
		city = intent.getStringExtra("city");
		// start and endCityName both begin as the end city passed in. A later end-city pick
		// overwrites start, while endCityName keeps the launch value as a last fallback.
		start = endCityName = intent.getStringExtra("endCityName");
		// initView can performClick the search button while start1 and district are still null.
		// The null checks in that handler treat null like "", so the launch search becomes
		// putData(city, 0, ps, start).
		initView();
		start1 = "";
		district = "";
		Config.data.clear();
		// The voice text is normalised by replacing one character with the other before it is
		// sent. The pull-up path repeats the same replace.
		if (voice != null) {
			String replace = voice.replace("至", "到");
			requestVoice(replace,0,sp.getString("city", ""));
		}
	}
	
	/**
	 * Sends the voice text with the current longitude, latitude, token, city and offset. It fills
	 * adapter1 with VoiceAdapter rows in place of the Adapter_splist list.
	 */
	private void requestVoice(String voice, int  current_count, final String city) {
    	VolleyRequest.newInstance(IpAddressConstants.getVoice(Constant.Longitude, Constant.Latitude, token, voice, city, current_count + "")).newGsonRequest2(Request.Method.POST,IpAddressConstants.VOICE,
				VoiceBean.class, new Response.Listener<VoiceBean>() {
					@Override
					public void onResponse(VoiceBean response) {
						// Only code 200 changes the screen; any other code leaves the fields and
						// the list as they were.
						if(response.getCode() == 200){
							// Marks the voice search as the last one, so pull-up repeats
							// requestVoice from count.
							FLAG = 4;
							//获取起点城市
							endCity.setText(response.getData().getEnd_city());
							startCity.setText(response.getData().getStart_city());
							// The parsed cities are stored as both picked start (start1, district)
							// and picked end (district1), so later button and filter searches use
							// them instead of the launch values.
							start1 = response.getData().getStart_city();//起点
							district = response.getData().getStart_city();
							district1 = response.getData().getEnd_city();
							transport = new ArrayList<Map<String,String>>();

							// Each transport entry becomes its own one-entry map keyed by the id
							// as a string. The transport sheet walks every map.
							if(response.getData().getTransport() != null){
							for (int i = 0; i < response.getData().getTransport().size(); i++) {
								Map<String, String> map = new HashMap<String, String>();
								map.put(response.getData().getTransport().get(i).getId()+"", response.getData().getTransport().get(i).getName());
								transport.add(map);
							}}
							// count and sp_count decide whether a pull-up sends another request:
							// only while count is below sp_count.
							count = response.getData().getCurr_count();
	                		sp_count = response.getData().getSp_count();

	                		countyList = new ArrayList<SearchLine.DataBean.CountyBean>();
						     if(response.getData().getCounty() != null){
						     for (int i = 0; i < response.getData().getCounty().size(); i++) {
								SearchLine.DataBean.CountyBean ds = new SearchLine.DataBean.CountyBean();
								ds.setCity_id(response.getData().getCounty().get(i).getCity_id()+"");
								ds.setId(response.getData().getCounty().get(i).getId()+"");
								ds.setName(response.getData().getCounty().get(i).getName());
								countyList.add(ds);
							}}
	                        //添加置顶数据
	                		if(response.getData().getTop_sp_list() != null){
	                		    if(response.getData().getSp_list() != null){
	                		    	List<VoiceBean.DataBean.TopSpListBean> top_sp_list = response.getData().getTop_sp_list();
		                			List<VoiceBean.DataBean.SpListBean> sp_list = response.getData().getSp_list();
		                			pullToRefresh.setVisibility(View.VISIBLE);
		                			// Pinned rows are merged only for offset 0. Later pages append
		                			// just the regular list and ignore the pinned one.
		                			if(current_count == 0){
		                				for (int i = 0; i < top_sp_list.size(); i++) {
		                					VoiceBean.DataBean.SpListBean spListBean = new VoiceBean.DataBean.SpListBean();
		                					spListBean.setAvator((top_sp_list.get(i).getAvator()));
		        							spListBean.setCpaddr(top_sp_list.get(i).getCpaddr());
		        							spListBean.setCpname(top_sp_list.get(i).getCpname());
		        							spListBean.setCreated(top_sp_list.get(i).getCreated());
		        							spListBean.setDistance(top_sp_list.get(i).getDistance());
		        							spListBean.setEnd_city(top_sp_list.get(i).getEnd_city());
		        							spListBean.setHits(top_sp_list.get(i).getHits());
		        							spListBean.setLng_lat(top_sp_list.get(i).getLng_lat());
		        							spListBean.setLogo(top_sp_list.get(i).getLogo());
		        							spListBean.setPhone(top_sp_list.get(i).getPhone());
		        							spListBean.setRadiative(top_sp_list.get(i).getRadiative());
		        							spListBean.setSid(top_sp_list.get(i).getSid());
		        							spListBean.setStart_city(top_sp_list.get(i).getStart_city());
		        							spListBean.setTel(top_sp_list.get(i).getTel());
		        							spListBean.setTransport(top_sp_list.get(i).getTransport());
		        							spListBean.setUid(top_sp_list.get(i).getUid());
		        							spListBean.setVideo(top_sp_list.get(i).getVideo());
		        							spListBean.setTag(1);
		        							// Inserting at index i keeps the pinned entries in
		        							// server order before the first regular row.
		        							sp_list.add(i, spListBean);
		            					}
		            					// Config.data is cleared before the new adapter is set, as
		            					// in every offset-0 path below.
		            					Config.data.clear();
		                				adapter1 = new VoiceAdapter(SearchLineActivity.this, sp_list);
		                				pullToRefresh.setAdapter(adapter1);
		                			}else {
		            					// Appends to the adapter from the earlier offset-0
		            					// response.
		            					adapter1.addItem(sp_list);
		            				}
	                		    }else {
									List<VoiceBean.DataBean.TopSpListBean> top_sp_list = response.getData().getTop_sp_list();
	                		    	// With pinned entries but no regular list, the rows are built
	                		    	// in a new list. On later pages that list stays empty, so
	                		    	// nothing is appended.
	                		    	List<VoiceBean.DataBean.SpListBean> sp_lists = new ArrayList<VoiceBean.DataBean.SpListBean>();
		                			pullToRefresh.setVisibility(View.VISIBLE);
		                			if(current_count == 0){
		                				for (int i = 0; i < top_sp_list.size(); i++) {
		                					VoiceBean.DataBean.SpListBean spListBean = new VoiceBean.DataBean.SpListBean();
		                					spListBean.setAvator((top_sp_list.get(i).getAvator()));
		        							spListBean.setCpaddr(top_sp_list.get(i).getCpaddr());
		        							spListBean.setCpname(top_sp_list.get(i).getCpname());
		        							spListBean.setCreated(top_sp_list.get(i).getCreated());
		        							spListBean.setDistance(top_sp_list.get(i).getDistance());
		        							spListBean.setEnd_city(top_sp_list.get(i).getEnd_city());
		        							spListBean.setHits(top_sp_list.get(i).getHits());
		        							spListBean.setLng_lat(top_sp_list.get(i).getLng_lat());
		        							spListBean.setLogo(top_sp_list.get(i).getLogo());
		        							spListBean.setPhone(top_sp_list.get(i).getPhone());
		        							spListBean.setRadiative(top_sp_list.get(i).getRadiative());
		        							spListBean.setSid(top_sp_list.get(i).getSid());
		        							spListBean.setStart_city(top_sp_list.get(i).getStart_city());
		        							spListBean.setTel(top_sp_list.get(i).getTel());
		        							spListBean.setTransport(top_sp_list.get(i).getTransport());
		        							spListBean.setUid(top_sp_list.get(i).getUid());
		        							spListBean.setVideo(top_sp_list.get(i).getVideo());
		        							spListBean.setTag(1);
		        							sp_lists.add(i, spListBean);
		            					}
		            					Config.data.clear();
		                				adapter1 = new VoiceAdapter(SearchLineActivity.this, sp_lists);
		                				pullToRefresh.setAdapter(adapter1);
		                			}else {
		            					adapter1.addItem(sp_lists);
		            				}
		                		}
	                		}else{
	                			if(response.getData().getSp_list() != null){
	                				//展示数据
		                			List<VoiceBean.DataBean.SpListBean> sp_list = response.getData().getSp_list();
		                			pullToRefresh.setVisibility(View.VISIBLE);
		                			if(current_count == 0){
		                				adapter1 = new VoiceAdapter(SearchLineActivity.this, sp_list);
		                				pullToRefresh.setAdapter(adapter1);
		                			}else {
		            					adapter1.addItem(sp_list);
		            				}
	                			}else {
									// A response with neither pinned nor regular rows shows the
									// no-result notice, which then hides the list.
									getDialog();
								}
	                			
	                		}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A failed request only logs. FLAG, count and the list keep their earlier
						// values.
						Log.e("mtag", "获取数据失败");
					}
				});
    }
	
	
	/**
	 * Loads the plain line list for one start city, with no end city, area or transport filter.
	 * The third request argument is always "1".
	 */
	private void geneItems(String city2, int  current_count) {
		VolleyRequest.newInstance(IpAddressConstants.search_line(token, city2,"1",current_count+"",Constant.Longitude,Constant.Latitude)).newGsonRequest2(Request.Method.POST,IpAddressConstants.SEARCH_URL,
				SearchLine.class, new Response.Listener<SearchLine>() {
					@Override
					public void onResponse(SearchLine response) {
						if(response.getCode() == 200){
							// Marks the start-city list as the last search, so pulls call
							// geneItems again.
							FLAG = 1;
							transport = new ArrayList<Map<String,String>>();
							if(response.getData().getTransport() != null){
							for (int i = 0; i < response.getData().getTransport().size(); i++) {
								Map<String, String> map = new HashMap<String, String>();
								map.put(response.getData().getTransport().get(i).getId()+"", response.getData().getTransport().get(i).getName());
								transport.add(map);
							}}
							count = response.getData().getCurr_count();
	                		sp_count = response.getData().getSp_count();

	                		countyList = new ArrayList<SearchLine.DataBean.CountyBean>();
						     if(response.getData().getCounty() != null){
						     for (int i = 0; i < response.getData().getCounty().size(); i++) {
								SearchLine.DataBean.CountyBean ds = new SearchLine.DataBean.CountyBean();
								ds.setCity_id(response.getData().getCounty().get(i).getCity_id()+"");
								ds.setId(response.getData().getCounty().get(i).getId()+"");
								ds.setName(response.getData().getCounty().get(i).getName());
								countyList.add(ds);
							}}
	                		// This search takes no pinned list; rows come only from sp_list.
	                		if(response.getData().getSp_list() != null){
	                			//展示数据
		                		List<SearchLine.DataBean.SpListBean> sp_list = response.getData().getSp_list();
		                		pullToRefresh.setVisibility(View.VISIBLE);
		                		// Offset 0 replaces the adapter, so a pull-down or a new start
		                		// city starts the list over.
		                		if(current_count == 0){
		                			Config.data.clear();
		                			adapter = new Adapter_splist(SearchLineActivity.this, sp_list);
		                			pullToRefresh.setAdapter(adapter);
		                		}else {
		            				// Later offsets extend the existing adapter.
		            				adapter.addItem(sp_list);
		            			}
	                		}else {
								getDialog();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.e("mtag", "获取数据失败");
					}
				});
        
		
	}
	
	
	/**
	 * Binds the views and wires every listener. The search button is given its handler before the
	 * possible automatic click, so that click already runs a search.
	 */
	private void initView() {
		back = (ImageView) findViewById(R.id.title_back);
		title = (TextView) findViewById(R.id.titleName);
		changeVehical = (TextView) findViewById(R.id.vehical);
		startCity = (TextView) findViewById(R.id.tv_start_city);
		// Before any pick or voice result, the start label shows the city passed in the intent.
		startCity.setText(city);
		endCity = (TextView) findViewById(R.id.tv_end_city);
		if(endCityName != null && !endCityName.equals("")){
			endCity.setText(endCityName);
		}
		sort = (TextView) findViewById(R.id.textView5);
		bt_search = (Button) findViewById(R.id.btn_search);
		// Builds a start-to-end search on page 0 with the current sort. The start is the district,
		// else start1, else city; the end is district1, else start, else endCityName. Example:
		// start1="A", district="", start="C", district1="D" gives putData("A", 0, ps, "D").
		bt_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(start1 != null && !start1.equals("")){//选择起点的城市
					// When a start city was picked and start is empty, none of these branches
					// sends a request.
					if(district != null && !district.equals("")){//赋值的起点城市不为空的时候
						if(start != null && !start.equals("")){//识别到的终点城市不为空的时候
							if(district1 != null && !district1.equals("")){//赋值的终点城市不为空
								putData(district,0,ps,district1);
							}else {
								putData(district,0,ps,start);
							}
						}
					}else {
						if(start != null && !start.equals("")){
							if(district1 != null && !district1.equals("")){
								putData(start1,0,ps,district1);
							}else {
								putData(start1,0,ps,start);
							}
						}
					}
				}else {
					// With no start pick the launch city is the start.
					if(start != null && !start.equals("")){
						if(district1 != null && !district1.equals("")){
							putData(city,0,ps,district1);
						}else {
							putData(city,0,ps,start);
						}
					}else {
						// With no picked end city, the endCityName extra is searched when one came.
						if(endCityName != null && !endCityName.equals("")){
							putData(city,0,ps,endCityName);
						}
					}
				}
			}
		});
		// An end city given at launch runs the search at once, without a tap.
		if(endCityName != null && !endCityName.equals("")){
			bt_search.performClick();
		}
		// Same view id as endCity, so this is the same label, now made clickable.
		tv_end_city = (TextView) findViewById(R.id.tv_end_city);
		tv_end_city.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SearchLineActivity.this,CityListActivity.class);
				intent.putExtra("bStart",false);
				// Request code 0 marks an end-city pick. onActivityResult stores its city in start
				// and its district in district1.
				startActivityForResult(intent, 0);
			}
		});
		//按运输方式筛选
		choose_type = (LinearLayout) findViewById(R.id.choose_type);
		//距离排序
		distanceSort = (LinearLayout) findViewById(R.id.distanceSort);
		//全部区域
		allCountry = (LinearLayout) findViewById(R.id.allCountry);
		// Both pull handlers wait 3000 ms, then re-run whatever search FLAG names, with the same
		// start and end choice as the search button.
		pullToRefresh = (PullToRefreshListView) findViewById(R.id.pull_to_refresh);
		// 设置下拉/上拉刷新监听
		pullToRefresh
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// Config.data is cleared right away; message 3 clears it again
								// once the queue reaches it.
								Config.data.clear();
								if(start1 != null && !start1.equals("")){//选择起点的城市
									if(district != null && !district.equals("")){//赋值的起点城市不为空的时候
										// The branch follows FLAG, so the page-0 reload is the
										// same kind of search as the last successful one.
										if(FLAG == 1){
											handler.sendEmptyMessage(3);
											geneItems(district,0);
										// Runs on the current adapter right after the request is
										// queued. The fresh rows arrive later, when the response
										// sets a new adapter.
										adapter.notifyDataSetChanged();
										}else if(FLAG == 2){
											handler.sendEmptyMessage(3);
											if(district1 != null && !district1.equals("")){//赋值的终点城市不为空
												getArea(0,ps,district,district1);
											}else {
												getArea(0,ps,district,start);
								            }
											adapter.notifyDataSetChanged();
										}else if(FLAG == 3){
											handler.sendEmptyMessage(3);
											if(district1 != null && !district1.equals("")){//赋值的终点城市不为空
												putData(district,0,ps,district1);
											}else if(start != null && !start.equals("")){
												putData(district,0,ps,start);
											}else {
												putData(district,0,ps,"");	
											}
											adapter.notifyDataSetChanged();
										}
									}else {
										if(FLAG == 1){
											handler.sendEmptyMessage(3);
										geneItems(start1,0);
										adapter.notifyDataSetChanged();
										}else if(FLAG == 2){
											handler.sendEmptyMessage(3);
											if(district1 != null && !district1.equals("")){//赋值的终点城市不为空
												getArea(0,ps,start1,district1);
											}else {
												getArea(0,ps,start1,start);
								            }
											adapter.notifyDataSetChanged();
										}else if(FLAG == 3){
											handler.sendEmptyMessage(3);
											if(district1 != null && !district1.equals("")){//赋值的终点城市不为空
												putData(start1,0,ps,district1);
											}else if(start != null && !start.equals("")){
												putData(start1,0,ps,start);
											}else {
												putData(start1,0,ps,"");	
											}
											adapter.notifyDataSetChanged();
										}
									}
								}else {
									// Without a picked start, the launch city is used and
									// endCityName becomes another end fallback.
									if(FLAG == 1){
										handler.sendEmptyMessage(3);
									geneItems(city,0);
									adapter.notifyDataSetChanged();
									}else if(FLAG == 2){
										handler.sendEmptyMessage(3);
										if(district1 != null && !district1.equals("")){//赋值的终点城市不为空
											getArea(0,ps,city,district1);
										}else if(start != null && !start.equals("")) {
											getArea(0,ps,city,start);
										}else if(endCityName != null && !endCityName.equals("")){
											// With only the launch end city known, this branch
											// sends putData, not getArea, so a success turns FLAG
											// into 3.
											putData(city,0,ps,endCityName);
										}else {
											getArea(0,ps,city,"");
										}
											adapter.notifyDataSetChanged();
									}else if(FLAG == 3){
										handler.sendEmptyMessage(3);
										if(district1 != null && !district1.equals("")){//赋值的终点城市不为空
											putData(city,0,ps,district1);
										}else if(start != null && !start.equals("")){
											putData(city,0,ps,start);
										}else if(endCityName != null && !endCityName.equals("")){
											putData(city,0,ps,endCityName);
										}else {
											putData(city,0,ps,"");	
										}
										adapter.notifyDataSetChanged();
									}
								}
								// The indicator is closed as soon as the request is queued, before
								// its response arrives.
								pullToRefresh.onRefreshComplete();
							}
						}, 3000);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// A pull-up sends a request only while more rows exist. With count
								// 20 and sp_count 35 it asks from offset 20; once count reaches 35
								// it only closes the indicator.
								if (count < sp_count) {
									if(FLAG == 4){
										// Repeats the voice search from offset count, re-reading
										// the stored city from preferences.
										requestVoice(voice.replace("至", "到"), count, getSharedPreferences("login_token", Context.MODE_PRIVATE).getString("city", ""));
									}else if(start1 != null && !start1.equals("")){//选择起点的城市
										if(district != null && !district.equals("")){//赋值的起点城市不为空的时候
											if(FLAG == 1){
											geneItems(district,count);
											adapter.notifyDataSetChanged();
											}else if(FLAG == 2){
												if(district1 != null && !district1.equals("")){//赋值的终点城市不为空
													getArea(count,ps,district,district1);
												}else {
													getArea(count,ps,district,start);
									            }
												adapter.notifyDataSetChanged();
											}else if(FLAG == 3){
												if(district1 != null && !district1.equals("")){//赋值的终点城市不为空
													putData(district,count,ps,district1);
												}else {
													putData(district,count,ps,start);
												}
												adapter.notifyDataSetChanged();
											}
										}else {
											if(FLAG == 1){
											geneItems(start1,count);
											adapter.notifyDataSetChanged();
											}else if(FLAG == 2){
												if(district1 != null && !district1.equals("")){//赋值的终点城市不为空
													getArea(count,ps,start1,district1);
												}else {
													getArea(count,ps,start1,start);
									            }
												adapter.notifyDataSetChanged();
											}else if(FLAG == 3){
												if(district1 != null && !district1.equals("")){//赋值的终点城市不为空
													putData(start1,count,ps,district1);
												}else if(start != null && !start.equals("")){
													putData(start1,count,ps,start);
												}else {
													putData(start1,count,ps,endCityName);
												}
												adapter.notifyDataSetChanged();
											}
										}
									}else {
										if(FLAG == 1){
										geneItems(city,count);
										adapter.notifyDataSetChanged();
										}else if(FLAG == 2){
											if(district1 != null && !district1.equals("")){//赋值的终点城市不为空
												getArea(count,ps,city,district1);
											}else if(start != null && !start.equals("")) {
												getArea(count,ps,city,start);
											}else {
												getArea(count,ps,city,"");
								            }
												adapter.notifyDataSetChanged();
										}else if(FLAG == 3){
											if(district1 != null && !district1.equals("")){//赋值的终点城市不为空
												putData(city,count,ps,district1);
											}else if(start != null && !start.equals("")){
												putData(city,count,ps,start);
											}else {
												putData(city,count,ps,endCityName);
											}
											adapter.notifyDataSetChanged();
										}
									}
									pullToRefresh.onRefreshComplete();
								} else {
									pullToRefresh.onRefreshComplete();
								}
							}
						}, 3000);
					}
				});
        // BOTH: pull down reloads page 0, pull up loads the next page.
        pullToRefresh.setMode(Mode.BOTH);
		// No arrow indicator, and the list can't scroll while refreshing.
		pullToRefresh.setShowIndicator(false);
		pullToRefresh.setScrollingWhileRefreshingEnabled(false);
		// Proxy (true, false) sets the labels of the pull-down header.
		ILoadingLayout st1 = pullToRefresh.getLoadingLayoutProxy(true, false);
		st1.setPullLabel("向下拖动完成刷新...");
		st1.setRefreshingLabel("正在加载新数据...");
		st1.setReleaseLabel("释放完成刷新...");
		// Proxy (false, true) sets the labels and the spinner drawable of the pull-up footer.
		ILoadingLayout st2 = pullToRefresh.getLoadingLayoutProxy(false, true);
		st2.setPullLabel("向上拽动完成刷新...");
		st2.setRefreshingLabel("正在疯刷新数据...");
		st2.setReleaseLabel("松开完成刷新...");
		st2.setLoadingDrawable(getResources().getDrawable(R.mipmap.xuanzhuang));
		title.setText("专线查询");
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Lists every transport name from the last response in an action sheet.
		choose_type.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Before any successful response transport is null, so a toast appears and no
				// sheet opens.
				if(transport != null){
				//选择运输方式
				ActionSheetDialog sheet = new ActionSheetDialog(SearchLineActivity.this).builder().setTitle("选择运输方式")
		                .setCancelable(true).setCanceledOnTouchOutside(true);
				// Each map holds one id-name pair, so each entry adds one sheet row.
				for (Map<String, String> item : transport) {
					for (final Map.Entry<String, String> entry : item.entrySet()) {
						sheet.addSheetItem(entry.getValue(), SheetItemColor.Blue,
		                        new OnSheetItemClickListener() {
		                            @Override
		                            public void onClick(int which) {
		                            	changeVehical.setText(entry.getValue());
		                            	// The choice only updates the label and vehicaltool. The
		                            	// next putData or getArea sends it.
		                            	vehicaltool = entry.getKey();
		                            }
		                        });
					}
				}
				sheet.show();
				}else {
					Toast.makeText(getApplicationContext(), "获取数据失败！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Opens a single-choice dialog over text1 with ps checked. Picking a row stores the new
		// order and searches again from page 0.
		distanceSort.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
					// While the end label still shows its default placeholder, the search goes out
					// with an empty end city.
					if(endCity.getText().toString().trim().equals("目的地")){
						AlertDialog.Builder dialog = new AlertDialog.Builder(SearchLineActivity.this);
						dialog.setTitle("距离排序")
						.setSingleChoiceItems(text1,
						ps,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,final int which) {
								// Both rows run the same search; only the stored ps value differs.
								if(which == 0){
									ps = 0;
									 if(district != null && !district.equals("")){
											putData(district,0,ps,"");
										}else if(start1 != null && !start1.equals("")){
											putData(start1,0,ps,"");	
										}else {
											putData(city,0,ps,"");	
									}
											}else if(which == 1){
												ps = 1;
											if(district != null && !district.equals("")){
												putData(district,0,ps,"");
											}else if(start1 != null && !start1.equals("")){
												putData(start1,0,ps,"");	
											}else {
												putData(city,0,ps,"");	
											}
											}
											dialog.dismiss();
										}
									});
							dialog.show();
							
					}else {
					// With an end city shown, the start and end follow the same order as the
					// search button.
					AlertDialog.Builder dialog = new AlertDialog.Builder(SearchLineActivity.this);
					dialog.setTitle("距离排序")
					.setSingleChoiceItems(text1,
					ps,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,final int which) {
							if(which == 0){
								ps = 0;
								if(start1 != null && !start1.equals("")){//选择起点的城市
									if(district != null && !district.equals("")){//赋值的起点城市不为空的时候
										if(district1 != null && !district1.equals("")){//赋值的终点城市不为空
											putData(district,0,ps,district1);
										}else {
											putData(district,0,ps,start);
										}
									}else {
										if(district1 != null && !district1.equals("")){//赋值的终点城市不为空
											putData(start1,0,ps,district1);
										}else {
											putData(start1,0,ps,start);
										}
									}
								}else {
									if(district1 != null && !district1.equals("")){//赋值的终点城市不为空
										putData(city,0,ps,district1);
									}else {
										putData(city,0,ps,start);
									}
								}
							}else if(which == 1){
								ps = 1;
								if(start1 != null && !start1.equals("")){//选择起点的城市
									if(district != null && !district.equals("")){//赋值的起点城市不为空的时候
										if(district1 != null && !district1.equals("")){//赋值的终点城市不为空
											putData(district,0,ps,district1);
										}else {
											putData(district,0,ps,start);
										}
									}else {
										if(district1 != null && !district1.equals("")){//赋值的终点城市不为空
											putData(start1,0,ps,district1);
										}else {
											putData(start1,0,ps,start);
										}
									}
								}else {
									if(district1 != null && !district1.equals("")){//赋值的终点城市不为空
										putData(city,0,ps,district1);
									}else {
										putData(city,0,ps,start);
									}
								}
							}
							dialog.dismiss();
						}
					});
					dialog.show();
					}
			}
		});
		// Shows the counties of the last response. The first row reloads without an area filter,
		// and any other row runs getArea for that county.
		allCountry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//获取区县名称的集合
				if(countyList != null){
				// The name array is rebuilt on each open, in countyList order, so an index picked
				// here matches the array getArea reads.
				text = new String[countyList.size()];
				for (int i = 0; i < countyList.size(); i++) {
					text[i] = countyList.get(i).getName();
				}
				AlertDialog.Builder dialog = new AlertDialog.Builder(SearchLineActivity.this);
				dialog.setTitle("全部区域")
				.setSingleChoiceItems(text,
				textPosition,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,final int which) {
						// Stored before searching because getArea reads text[textPosition] when it
						// builds its request.
						textPosition = which;
						Config.data.clear();
						// The default end label means no destination, so the search goes out with
						// no end city.
						if(endCity.getText().toString().trim().equals("目的地")){
							// Row 0 is the unfiltered start-city list: geneItems from start1, else
							// city.
							if(which == 0){
								if(start1 != null && !start1.equals("")){//选择起点的城市
									geneItems(start1, 0);
								}else {
									geneItems(city, 0);
								}
							}else {
									if(start1 != null && !start1.equals("")){//选择起点的城市
										getArea(0, ps, start1, "");
									}else {
										getArea(0, ps, city, "");
									}
									
								}
						}else {
							// With a destination, row 0 runs a start-to-end search. If start is
							// empty, no request is sent.
							if(which == 0){
								if(start1 != null && !start1.equals("")){//选择起点的城市
									if(start != null && !start.equals("")){//识别到的终点城市不为空的时候
										if(district1 != null && !district1.equals("")){//赋值的终点城市不为空
											putData(start1,0,ps,district1);
										}else {
											putData(start1,0,ps,start);
										}
									}
								}else {
									if(start != null && !start.equals("")){
										if(district1 != null && !district1.equals("")){
											putData(city,0,ps,district1);
										}else {
											putData(city,0,ps,start);
										}
									}
								}
							}else {
								if(start1 != null && !start1.equals("")){//选择起点的城市
									if(start != null && !start.equals("")){//识别到的终点城市不为空的时候
										if(district1 != null && !district1.equals("")){//赋值的终点城市不为空
											getArea(0,ps,start1,district1);
										}else {
											getArea(0,ps,start1,start);
										}
									}
								}else {
									if(start != null && !start.equals("")){
										if(district1 != null && !district1.equals("")){
											getArea(0,ps,city,district1);
										}else {
											getArea(0,ps,city,start);
										}
									}
								}
							}
						}
						dialog.dismiss();
					}
				});
				dialog.show();
				}
			}
		});
		// Share button that posts the current start city's line list.
		image_fen = (ImageView) findViewById(R.id.image_fen);
		//分享
		image_fen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showShare();
			}
		});
		// Request code 1 marks a start-city pick. onActivityResult stores its city in start1 and
		// its district in district.
		startCity.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SearchLineActivity.this,CityListActivity.class);
				intent.putExtra("bStart",true);
				startActivityForResult(intent, 1);
			}
		});
	}
	
	/**
	 * Builds a one-key share for the start city shown, with title, text, link and target link
	 * taken from the start label.
	 */
	private void showShare() {
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 
		// title标题，微信、QQ空间等平台使用
		oks.setTitle("快车通推荐-" + 
		startCity.getText().toString().trim()+"至全国各地专线");
		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl("http://m.lineshare.example/share/lineList?cname="+ startCity.getText().toString().trim() + "市");
		// text是分享文本，所有平台都需要这个字段
		oks.setText("--专线列表");
		// 网站地址
		oks.setUrl("http://m.lineshare.example/share/lineList?cname="+ startCity.getText().toString().trim() + "市");
		// Runs once per chosen platform before sending. Every share becomes a web page; two
		// platforms by name also get the app logo and the same title and text.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform plat, cn.sharesdk.framework.Platform.ShareParams paramsToShare) {
				paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
		          // 微信定制分享的图片
		          if ("Wechat".equals(plat.getName())) {
		            Bitmap enableLogo = BitmapFactory.decodeResource(getResources(),
		                R.mipmap.logo );
		            paramsToShare.setImageData(enableLogo);
		            paramsToShare.setTitle("快车通推荐-" + 
		                    			   startCity.getText().toString().trim() + "至全国各地专线");
		            paramsToShare.setText("--专线列表");
		          }
		          // 朋友圈单独定制分享文字和图片
		          if ("WechatMoments".equals(plat.getName())) {
		            Bitmap enableLogo = BitmapFactory.decodeResource(getResources(),
		                R.mipmap.logo);
		            paramsToShare.setImageData(enableLogo);
		            paramsToShare.setTitle("快车通推荐-" + 
		            					   startCity.getText().toString().trim() + "至全国各地专线");
		            paramsToShare.setText("--专线列表");
		          }
		        }
		});
		// 启动分享GUI
		oks.show(this);
	}
	
	
	/**
	 * Handles the city pickers. Only a result code of 0 with data is accepted, and the label
	 * update goes through the Handler.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker closed without returning data changes nothing.
		if(data != null){
			if(requestCode == 0 && resultCode == 0){
				Bundle bundle = data.getExtras();
				start = bundle.getString("city");//市
				district1 = bundle.getString("district");//区/县
				// An end pick only updates the label; the next search sends it.
				handler.sendEmptyMessage(0);	
			}else if(requestCode == 1 && resultCode == 0){
				Bundle bundle = data.getExtras();
				start1 = bundle.getString("city");//市
				district = bundle.getString("district");//区/县
				// A start pick updates the label and reloads the start-city list from page 0
				// through message 1.
				handler.sendEmptyMessage(1);	
			}
			
		}
		
	}

	
	/**
	 * Area-filtered start-to-end search. It sends offset, end city, selected county name,
	 * location, sort order and vehicaltool.
	 */
	public void getArea(final int curr_count, int order_text, String start, String endcity) {
		// The county sent is text[textPosition], so text must already hold the names from the area
		// dialog. Every call is reached after that dialog has run.
		VolleyRequest.newInstance(IpAddressConstants.getSearchArea(token, start, curr_count+"",endcity,text[textPosition],Constant.Longitude,
        		Constant.Latitude,order_text+"","1",vehicaltool)).newGsonRequest2(Request.Method.POST,IpAddressConstants.SEARCH_AREA_URL,
				SearchLine.class, new Response.Listener<SearchLine>() {
					@Override
					public void onResponse(SearchLine response) {
						if(response.getCode() == 200){
							// Marks the area search as the last one, so pulls repeat getArea with
							// the same county.
							FLAG = 2;
							transport = new ArrayList<Map<String,String>>();
							// Only transport, count and sp_count are refreshed here. countyList
							// keeps the unfiltered search's counties, so the area dialog still
							// lists them all.
							List<SearchLine.DataBean.TransportBean> transports = response.getData().getTransport();
							if (transports != null) {
							for (int i = 0; i < response.getData().getTransport().size(); i++) {
								Map<String, String> map = new HashMap<String, String>();
								map.put(response.getData().getTransport().get(i).getId()+"", response.getData().getTransport().get(i).getName());
								transport.add(map);
							}}
							count = response.getData().getCurr_count();
	                		sp_count = response.getData().getSp_count();

	                		//添加置顶数据
	                		if(response.getData().getTop_sp_list() != null){
	                		    if(response.getData().getSp_list() != null){
	                		    	List<SearchLine.DataBean.TopSpListBean> top_sp_list = response.getData().getTop_sp_list();
		                			List<SearchLine.DataBean.SpListBean> sp_list = response.getData().getSp_list();
		                			pullToRefresh.setVisibility(View.VISIBLE);
		                			if(curr_count == 0){
		                				for (int i = 0; i < top_sp_list.size(); i++) {
		                					SearchLine.DataBean.SpListBean spListBean = new SearchLine.DataBean.SpListBean();
		                					spListBean.setAvator((top_sp_list.get(i).getAvator()));
		        							spListBean.setCpaddr(top_sp_list.get(i).getCpaddr());
		        							spListBean.setCpname(top_sp_list.get(i).getCpname());
		        							spListBean.setCreated(top_sp_list.get(i).getCreated());
		        							spListBean.setDistance(top_sp_list.get(i).getDistance());
		        							spListBean.setEnd_city(top_sp_list.get(i).getEnd_city());
		        							spListBean.setHits(top_sp_list.get(i).getHits());
		        							spListBean.setLng_lat(top_sp_list.get(i).getLng_lat());
		        							spListBean.setLogo(top_sp_list.get(i).getLogo());
		        							spListBean.setPhone(top_sp_list.get(i).getPhone());
		        							spListBean.setRadiative(top_sp_list.get(i).getRadiative());
		        							spListBean.setSid(top_sp_list.get(i).getSid());
		        							spListBean.setStart_city(top_sp_list.get(i).getStart_city());
		        							spListBean.setTel(top_sp_list.get(i).getTel());
		        							spListBean.setTransport(top_sp_list.get(i).getTransport());
		        							spListBean.setUid(top_sp_list.get(i).getUid());
		        							spListBean.setVideo(top_sp_list.get(i).getVideo());
		        							spListBean.setTag(1);
		        							sp_list.add(i, spListBean);
		            					}
		            					Config.data.clear();
		                				adapter = new Adapter_splist(SearchLineActivity.this, sp_list);
		                				pullToRefresh.setAdapter(adapter);
		                			}else {
		            					adapter.addItem(sp_list);
		            				}
	                		    }else {
									List<SearchLine.DataBean.TopSpListBean> top_sp_list = response.getData().getTop_sp_list();
	                		    	List<SearchLine.DataBean.SpListBean> sp_lists = new ArrayList<SearchLine.DataBean.SpListBean>();
		                			pullToRefresh.setVisibility(View.VISIBLE);
		                			if(curr_count == 0){
		                				for (int i = 0; i < top_sp_list.size(); i++) {
		                					SearchLine.DataBean.SpListBean spListBean = new SearchLine.DataBean.SpListBean();
		                					spListBean.setAvator((top_sp_list.get(i).getAvator()));
		        							spListBean.setCpaddr(top_sp_list.get(i).getCpaddr());
		        							spListBean.setCpname(top_sp_list.get(i).getCpname());
		        							spListBean.setCreated(top_sp_list.get(i).getCreated());
		        							spListBean.setDistance(top_sp_list.get(i).getDistance());
		        							spListBean.setEnd_city(top_sp_list.get(i).getEnd_city());
		        							spListBean.setHits(top_sp_list.get(i).getHits());
		        							spListBean.setLng_lat(top_sp_list.get(i).getLng_lat());
		        							spListBean.setLogo(top_sp_list.get(i).getLogo());
		        							spListBean.setPhone(top_sp_list.get(i).getPhone());
		        							spListBean.setRadiative(top_sp_list.get(i).getRadiative());
		        							spListBean.setSid(top_sp_list.get(i).getSid());
		        							spListBean.setStart_city(top_sp_list.get(i).getStart_city());
		        							spListBean.setTel(top_sp_list.get(i).getTel());
		        							spListBean.setTransport(top_sp_list.get(i).getTransport());
		        							spListBean.setUid(top_sp_list.get(i).getUid());
		        							spListBean.setVideo(top_sp_list.get(i).getVideo());
		        							spListBean.setTag(1);
		        							sp_lists.add(i, spListBean);
		            					}
		            					Config.data.clear();
		                				adapter = new Adapter_splist(SearchLineActivity.this, sp_lists);
		                				pullToRefresh.setAdapter(adapter);
		                			}else {
		            					adapter.addItem(sp_lists);
		            				}
		                		}
	                		}else{
	                			if(response.getData().getSp_list() != null){
	                				//展示数据
		                			List<SearchLine.DataBean.SpListBean> sp_list = response.getData().getSp_list();
		                			pullToRefresh.setVisibility(View.VISIBLE);
		                			if(curr_count == 0){
		                				Config.data.clear();
		                				adapter = new Adapter_splist(SearchLineActivity.this, sp_list);
		                				pullToRefresh.setAdapter(adapter);
		                			}else {
		            					adapter.addItem(sp_list);
		            				}
	                			}else {
									getDialog();
								}
	                		}
						}
					}
				}, new Response.ErrorListener() {
					// A failed area search changes nothing and logs nothing.
					@Override
					public void onErrorResponse(VolleyError arg0) {
						
					}
				});
    }
	
	
	/**
	 * Start-to-end search with transport and sort filters. An empty endcity asks without a
	 * destination, as the sort and area dialogs do.
	 */
	private void putData(String start, final int curr_count, int order_text, final String endcity) {
		// Logs every argument before the request is built.
		Log.e("mtag", "trim:"+start);
    	Log.e("mtag", "curr_count:"+curr_count);
    	Log.e("mtag", "order_text:"+order_text);
    	Log.e("mtag", "endcity:"+endcity);
		// The trailing "1" is sent on every call, like the fixed value in geneItems.
		VolleyRequest.newInstance(IpAddressConstants.getSearchEndCity(token, start,curr_count+"",endcity,vehicaltool,Constant.Longitude, 
				Constant.Latitude, order_text+"", "1")).newGsonRequest2(Request.Method.POST,IpAddressConstants.SEARCH_ENDCITY_URL,
						SearchLine.class, new Response.Listener<SearchLine>() {
							@Override
							public void onResponse(SearchLine response) {
								if(response.getCode() == 200){
									// Marks this search as the last one, so pulls repeat putData
									// with the current end-city choice.
									FLAG = 3;
									transport = new ArrayList<Map<String,String>>();
									List<SearchLine.DataBean.TransportBean> transports = response.getData().getTransport();
									if (transports != null) {
									for (int i = 0; i < response.getData().getTransport().size(); i++) {
										Map<String, String> map = new HashMap<String, String>();
										map.put(response.getData().getTransport().get(i).getId()+"", response.getData().getTransport().get(i).getName());
										transport.add(map);
									}}
									count = response.getData().getCurr_count();
			                		sp_count = response.getData().getSp_count();
			                        // Rebuilds the county list so the area dialog offers the
			                        // counties for this search.
			                        countyList = new ArrayList<SearchLine.DataBean.CountyBean>();
								     if(response.getData().getCounty() != null){
								     for (int i = 0; i < response.getData().getCounty().size(); i++) {
										SearchLine.DataBean.CountyBean ds = new SearchLine.DataBean.CountyBean();
										ds.setCity_id(response.getData().getCounty().get(i).getCity_id()+"");
										ds.setId(response.getData().getCounty().get(i).getId()+"");
										ds.setName(response.getData().getCounty().get(i).getName());
										countyList.add(ds);
									}}
			                		//添加置顶数据
			                		if(response.getData().getTop_sp_list() != null){
			                		    if(response.getData().getSp_list() != null){
			                		    	List<SearchLine.DataBean.TopSpListBean> top_sp_list = response.getData().getTop_sp_list();
				                			List<SearchLine.DataBean.SpListBean> sp_list = response.getData().getSp_list();
				                			pullToRefresh.setVisibility(View.VISIBLE);
				                			if(curr_count == 0){
				                				for (int i = 0; i < top_sp_list.size(); i++) {
				                					SearchLine.DataBean.SpListBean spListBean = new SearchLine.DataBean.SpListBean();
				                					spListBean.setAvator((top_sp_list.get(i).getAvator()));
				        							spListBean.setCpaddr(top_sp_list.get(i).getCpaddr());
				        							spListBean.setCpname(top_sp_list.get(i).getCpname());
				        							spListBean.setCreated(top_sp_list.get(i).getCreated());
				        							spListBean.setDistance(top_sp_list.get(i).getDistance());
				        							spListBean.setEnd_city(top_sp_list.get(i).getEnd_city());
				        							spListBean.setHits(top_sp_list.get(i).getHits());
				        							spListBean.setLng_lat(top_sp_list.get(i).getLng_lat());
				        							spListBean.setLogo(top_sp_list.get(i).getLogo());
				        							spListBean.setPhone(top_sp_list.get(i).getPhone());
				        							spListBean.setRadiative(top_sp_list.get(i).getRadiative());
				        							spListBean.setSid(top_sp_list.get(i).getSid());
				        							spListBean.setStart_city(top_sp_list.get(i).getStart_city());
				        							spListBean.setTel(top_sp_list.get(i).getTel());
				        							spListBean.setTransport(top_sp_list.get(i).getTransport());
				        							spListBean.setUid(top_sp_list.get(i).getUid());
				        							spListBean.setVideo(top_sp_list.get(i).getVideo());
				        							spListBean.setTag(1);
				        							sp_list.add(i, spListBean);
				            					}
				            					Config.data.clear();
				                				adapter = new Adapter_splist(SearchLineActivity.this, sp_list);
				                				pullToRefresh.setAdapter(adapter);
				                			}else {
				            					adapter.addItem(sp_list);
				            				}
			                		    }else {
											List<SearchLine.DataBean.TopSpListBean> top_sp_list = response.getData().getTop_sp_list();
			                		    	List<SearchLine.DataBean.SpListBean> sp_lists = new ArrayList<SearchLine.DataBean.SpListBean>();
				                			pullToRefresh.setVisibility(View.VISIBLE);
				                			if(curr_count == 0){
				                				for (int i = 0; i < top_sp_list.size(); i++) {
				                					SearchLine.DataBean.SpListBean spListBean = new SearchLine.DataBean.SpListBean();
				                					spListBean.setAvator((top_sp_list.get(i).getAvator()));
				        							spListBean.setCpaddr(top_sp_list.get(i).getCpaddr());
				        							spListBean.setCpname(top_sp_list.get(i).getCpname());
				        							spListBean.setCreated(top_sp_list.get(i).getCreated());
				        							spListBean.setDistance(top_sp_list.get(i).getDistance());
				        							spListBean.setEnd_city(top_sp_list.get(i).getEnd_city());
				        							spListBean.setHits(top_sp_list.get(i).getHits());
				        							spListBean.setLng_lat(top_sp_list.get(i).getLng_lat());
				        							spListBean.setLogo(top_sp_list.get(i).getLogo());
				        							spListBean.setPhone(top_sp_list.get(i).getPhone());
				        							spListBean.setRadiative(top_sp_list.get(i).getRadiative());
				        							spListBean.setSid(top_sp_list.get(i).getSid());
				        							spListBean.setStart_city(top_sp_list.get(i).getStart_city());
				        							spListBean.setTel(top_sp_list.get(i).getTel());
				        							spListBean.setTransport(top_sp_list.get(i).getTransport());
				        							spListBean.setUid(top_sp_list.get(i).getUid());
				        							spListBean.setVideo(top_sp_list.get(i).getVideo());
				        							spListBean.setTag(1);
				        							sp_lists.add(i, spListBean);
				            					}
				            					Config.data.clear();
				                				adapter = new Adapter_splist(SearchLineActivity.this, sp_lists);
				                				pullToRefresh.setAdapter(adapter);
				                			}else {
				            					adapter.addItem(sp_lists);
				            				}
				                		}
			                		}else{
			                			if(response.getData().getSp_list() != null){
			                				//展示数据
				                			List<SearchLine.DataBean.SpListBean> sp_list = response.getData().getSp_list();
				                			pullToRefresh.setVisibility(View.VISIBLE);
				                			if(curr_count == 0){
				                				Config.data.clear();
				                				adapter = new Adapter_splist(SearchLineActivity.this, sp_list);
				                				pullToRefresh.setAdapter(adapter);
				                			}else {
				            					adapter.addItem(sp_list);
				            				}
			                			}else {
											getDialog();
										}
			                			
			                		}
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								Log.e("mtag", "获取数据失败");
							}
						});
    }
	
	//显示“暂无专线信息”提示，3秒后隐藏列表并关闭
	public void getDialog(){
		final PreservationDialog dialog = new PreservationDialog(this,"暂无专线信息");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// The wait runs on a plain thread so the main thread stays free during the 3000 ms.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(3000);
					// Message 2 hides the list through the Handler on the main thread.
					handler.sendEmptyMessage(2);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The notice is closed from this thread after the hide message is posted, whether
				// or not the sleep was interrupted.
				dialog.dismiss();
			}
		}).start();
	}
}
