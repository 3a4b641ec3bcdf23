/*
 * Builds the form that publishes a new transport line or edits an existing one, and uploads it
 * with its photos and an optional video. initData reads the start city and the host activity's
 * sid, then checkPerm waits for storage permission before it starts three steps: putData when
 * editing, getBasicMsg for transport modes and company defaults, and getPicVideo for the picture
 * grid. Photos go from the camera or gallery through uCrop into a compressed cache file that is
 * added to both imageItem (grid) and imageList (upload). The submit button builds a multipart POST
 * with xUtils, tagged add or edit. Network callbacks and background threads report back through
 * the handler's numbered messages, and sub-companies live in the static Config.list, which other
 * screens also read and write.
 */
package com.bridalix.kuaishang.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.activity.CityListActivity;
import com.bridalix.kuaishang.activity.MyBuyAdvActivity;
import com.bridalix.kuaishang.activity.WriteCompanyInfoActivity;
import com.bridalix.kuaishang.adapter.Adapter_addcompany;
import com.bridalix.kuaishang.bean.Company;
import com.bridalix.kuaishang.bean.Config;
import com.bridalix.kuaishang.bean.GetBaseMessage;
import com.bridalix.kuaishang.bean.SearchDetail;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.Constant;
import com.bridalix.kuaishang.utils.ErrorMa;
import com.bridalix.kuaishang.utils.FileStorage;
import com.bridalix.kuaishang.utils.MethodUtils;
import com.bridalix.kuaishang.utils.NoDoubleClickListener;
import com.bridalix.kuaishang.utils.VolleyRequest;
import com.bridalix.kuaishang.view.ActionSheetDialog;
import com.bridalix.kuaishang.view.PreservationDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bither.util.NativeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 发布业务
 */
public class PublishLineFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {

    private static final String TAG = "PublishLineFragment";

    /**
     * Request codes for the system camera and gallery intents; onActivityResult reads them in its
     * RESULT_OK branch.
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int GALLERY_REQUEST_CODE = 2;
    public static final int CUNCHU1 = 555;
    public static final int CUNCHU2 = 666;
    public static final int CUNCHU3 = 777;
    /**
     * Shows the current time set by getBasicMsg; when editing, putData may overwrite it with the
     * saved line's time, depending on which reply comes last.
     */
    private TextView tv_time1;
    private LinearLayout linearLayout2;

    private RelativeLayout relativeLayout2;

    private RelativeLayout relativeLayout1;

    private ImageView show;
    private Intent intent;
    /**
     * judge whether the linearLayout turn on or close
     */
    private Boolean isFlag = false;

    private ListView listview;
    private LinearLayout choose;
    private TextView vehical;
    private GridView gridview;
    public static String status;
    private Adapter_addcompany adapter;
    //加载图片
    private Bitmap bmp;
    /**
     * Placeholder bitmap for the video slot, paired with bmp for the photo-add slot; getPicVideo
     * makes both the last two grid entries.
     */
    private Bitmap bmp1;
    /**
     * Output file from FileStorage; it is only handed to the camera on Android N and later,
     * through FileProvider.
     */
    private File file1;
    //拍照添加图片地址
    private String mTempPhotoPath;
    //截取图片存放地址
    private Uri mDestinationUri;
    /**
     * Camera output URI set by openCamera and read again when the CAMERA_REQUEST_CODE result is
     * cropped.
     */
    private Uri imageUri ;//返回的URI
    /**
     * Static, so the value is shared by all instances (and both tabs). It is null until either
     * tab's getBasicMsg succeeds.
     */
    public static ArrayList<Map<String, String>> transport;
    //使用vehicaltool存储「运输方式」返回值，默认值为1
    private String vehicaltool = "1";

    /**
     * The id of the transport mode shown as name (an edited line's saved mode), or fallback while
     * transport isn't loaded or has no such mode.
     */
    static String transportId(String name, String fallback) {
        if (transport != null) {
            for (Map<String, String> mode : transport) {
                // Each transport map holds one id-to-name entry, so a map that contains the name
                // has that entry's id as its only key. For example, with {"3":"X"} in the list,
                // transportId("X", "1") returns "3".
                if (mode.containsValue(name)) {
                    return mode.keySet().iterator().next();
                }
            }
        }
        return fallback;
    }
    //使用cphave[]来装checkBox1、checkBox2、checkBox3的value
    private int[] cphave = new int[3];
    //城市切换
    private LinearLayout layout_startCity;
    private LinearLayout layout_endCity;

    //视频录制
    private int start = 2;
    private int end = 1;
    /**
     * Position and list size of the last grid click, kept so that getBitmap can repeat the
     * start/end test when the fragment resumes.
     */
    private int clickposition;
    /**
     * File path of the recorded video, resolved through MediaStore; when it is non-null, both
     * upload methods attach it as sp_video.
     */
    private String filePath;
    /**
     * Grid entry of the video slot that was tapped; after recording, its itemImage is replaced by
     * a frame from the video so the slot shows a thumbnail.
     */
    private HashMap<String, Object> item;
    private int cPosition;
    private static final int VIDEO_CAPTURE0 = 5;

    /**
     * Set once checkPerm finds storage permission; onResume refreshes the grid only then, and a
     * return from the settings screen re-runs checkPerm while it is still false.
     */
    private boolean isQuanXian;
    //展示所有图片
    private ArrayList<File> imageList = new ArrayList<>();

    private String token;
    private String uid;
    private String city1;
    private String city2;
    private String district;
    private String endcity;
    /**
     * Ad-slot choices sent with the upload: "1" when the row is toggled on, otherwise "". The
     * handler's listeners clear one whenever the other is set.
     */
    private String head_adv = "";
    private String great_adv = "";
    /**
     * Toast text for handler message 1, written by the upload callbacks before they send the
     * message.
     */
    private String message;
    private HashMap<String, Object> map;
    /**
     * Message codes 10 and 11: getPic sends the first after loading, getPicture sends the second
     * on any download or stream error.
     */
    private int BITMAP_SUCCESS = 10;
    private int BITMAP_ERROR = 11;
    /**
     * Toggle state for the head and great ad rows; true means the next tap selects the row.
     */
    private Boolean flag1 = true;
    private Boolean flag2 = true;

    /**
     * Id of the line being edited, taken from the host activity. Null means a new line: that picks
     * postFile over postFile1 and lets the company defaults and sub-companies from getBasicMsg
     * fill the form.
     */
    private String sid;
    private int listsize;
    private boolean isClickCamera;
    /**
     * "0"/"1" strings from the base info reply. have_inner_adv decides whether submitting is
     * allowed; the other two drive the ad rows in handler message 3.
     */
    private String have_great_adv;
    private String have_head_adv;
    /**
     * Remaining ad-slot counts as strings, shown in the ad rows while the user hasn't bought that
     * slot.
     */
    private String headAdv;
    private String greatAdv;
    private String have_inner_adv;
    /**
     * Company contact defaults from getBasicMsg; handler message 3 copies them into the form only
     * for a new line.
     */
    private String business_phone;
    private String business_tel;
    private String company_addr;
    private String company_name;
    private String cp_introduction;
    private String realname;
    /**
     * Progress dialog shown while publishing; handler messages 1 and 2 dismiss it.
     */
    private PreservationDialog mDialog;


    @Override
    public View loadXml(LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_linespublish, null);
    }

    //展示所有
    private void putData(String id) {
        /*获取token*/
        SharedPreferences sp = getContext().getSharedPreferences("login_token", Context.MODE_PRIVATE);
        token = sp.getString("token", "");

        // Config.list is static and shared, so it is cleared first to keep sub-companies of
        // another line off the list while the request runs.
        Config.list.clear();
        VolleyRequest.newInstance(IpAddressConstants.getDetailsMessage(id, Constant.Longitude, Constant.Latitude, token)).newGsonRequest2(Request.Method.POST, IpAddressConstants.SEARCH_DETAIl_URL,
                SearchDetail.class,
                new Response.Listener<com.bridalix.kuaishang.bean.SearchDetail>() {
                    @Override
                    public void onResponse(com.bridalix.kuaishang.bean.SearchDetail s) {
                        if (s.getCode() == 200) {
                            if (s.getData() != null) {
                                // Start city names of three or four characters drop their last
                                // character, e.g. a three-character name shows its first two.
                                // Other lengths are shown whole; initData trims the same way.
                                if (s.getData().getStartCity().length() == 3) {
                                    String substring = s.getData().getStartCity().substring(0, s.getData().getStartCity().length() - 1);
                                    tv_startCity.setText(substring);
                                } else if (s.getData().getStartCity().length() == 4) {
                                    String substring = s.getData().getStartCity().substring(0, s.getData().getStartCity().length() - 1);
                                    tv_startCity.setText(substring);
                                } else {
                                    tv_startCity.setText(s.getData().getStartCity());
                                }

                                // The raw city and county codes from the reply are kept for the
                                // upload, separate from the trimmed text shown.
                                city1 = s.getData().getS_city();
                                district = s.getData().getS_county();
                                vehical.setText(s.getData().getTransport());
                                // If the transport list hasn't arrived yet, vehicaltool keeps its
                                // value, and getBasicMsg derives the id again from vehical's text
                                // when its reply comes.
                                vehicaltool = transportId(s.getData().getTransport(), vehicaltool);
                                tv_endCity.setText(s.getData().getEndCity());
                                city2 = s.getData().getE_city();
                                endcity = s.getData().getE_county();
                                radiation_place.setText(s.getData().getRadiative());
                                startCompanyName.setText(s.getData().getCp_name());
                                startPhone.setText(s.getData().getCp_phone());
                                startCall.setText(s.getData().getCp_tel());
                                startName.setText(s.getData().getCp_realname());
                                startAddress.setText(s.getData().getCp_addr());

                                //将checkbox的状态存储在数组中，判断true和false
                                cphave[0] = Integer.parseInt(s.getData().getCphave().getCar());
                                if (cphave[0] == 1) {
                                    checkBox1.setChecked(true);
                                }
                                cphave[1] = Integer.parseInt(s.getData().getCphave().getForklift());
                                if (cphave[1] == 1) {
                                    checkBox2.setChecked(true);
                                }
                                cphave[2] = Integer.parseInt(s.getData().getCphave().getWarehours());
                                if (cphave[2] == 1) {
                                    checkBox3.setChecked(true);
                                }


                                goodsWeight.setText(s.getData().getCost().getHeavy());
                                goodsLight.setText(s.getData().getCost().getSoft());
                                companyIntroduce.setText(s.getData().getCp_idt());

                                // The saved line's sub-companies replace the shared list; field
                                // names differ from the base info reply's (addr, tel, realname).
                                if (s.getData().getSub_cp() != null) {
                                    //将获得值的数据存放进数据集合中
                                    Config.list.clear();
                                    Log.i("tttggg", "getBaseMessage.getData().getSub_cp().size()" + s.getData().getSub_cp().size());
                                    for (int i = 0; i < s.getData().getSub_cp().size(); i++) {
                                        Company c = new Company();
                                        c.setAddress(s.getData().getSub_cp().get(i).getAddr());
                                        c.setPhone(s.getData().getSub_cp().get(i).getPhone());
                                        c.setTellphone(s.getData().getSub_cp().get(i).getTel());
                                        c.setName(s.getData().getSub_cp().get(i).getRealname());
                                        Config.list.add(c);
                                    }
                                }
                                // A new adapter is bound each time, so the list view shows
                                // Config.list as it is after this reply.
                                if (Config.list != null) {
                                    adapter = new Adapter_addcompany(getActivity(), Config.list);
                                    listview.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                                //e_phone变量存储获取到的e_phone数据
                                String e_phone = s.getData().getE_phone();
                                destinationPhone.setText(e_phone);

                                //e_tel变量存储获取到的e_tel数据
                                String e_tel = s.getData().getE_tel();
                                destinationCall.setText(e_tel);

                                //e_name变量存储获取到的e_name数据
                                String e_name = s.getData().getE_realname();
                                destinationName.setText(e_name);

                                desinationAddress.setText(s.getData().getE_addr());

                                tv_time1.setText(s.getData().getTime());
                                //获取图片
                                if (s.getData().getPic() != null) {
                                    List<String> pic = s.getData().getPic();
                                    getPic(pic);
                                }
                            }

                        }


                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On a failed request the host activity is closed, since the edit form has
                        // no data; the null check covers a fragment that is already detached.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "获取专线信息失败", Toast.LENGTH_SHORT).show();
                            getActivity().finish();
                        }
                    }
                });
    }


    private TextView tv_startCity;
    private TextView tv_endCity;
    private EditText radiation_place;
    private EditText startCompanyName;
    private EditText startPhone;
    private EditText startCall;
    private EditText startName;
    private TextView startAddress;
    private CheckBox checkBox1;
    private CheckBox checkBox2;
    private CheckBox checkBox3;
    private ImageView checkBox4;
    private ImageView checkBox5;
    private EditText goodsWeight;
    private EditText goodsLight;
    private EditText companyIntroduce;
    private EditText destinationPhone;
    private EditText destinationCall;
    private EditText destinationName;
    private EditText desinationAddress;

    private TextView havehead_adv;
    private TextView havegreat_adv;

    //提交
    private ImageView bt;
    private LinearLayout ll;
    private LinearLayout ll1;

    private SimpleAdapter simpleAdapter;
    private ArrayList<HashMap<String, Object>> imageItem;
    private ArrayList<HashMap<String, Object>> imageItem1;
    private ArrayList<File> imageList1;
    /**
     * Refreshes the picture grid. If the last click hit the video slot (listsize - clickposition
     * equals end), a new adapter is bound and start and end move up by one. For example, on a
     * fresh grid of two placeholders, tapping the video slot at position 1 gives 2 - 1 = 1, so
     * start becomes 3 and end becomes 2. Otherwise it only notifies the existing adapter, which
     * must already exist.
     */
    private void getBitmap() {
        if (listsize - clickposition == end) {
            simpleAdapter = new SimpleAdapter(getContext(), imageItem, R.layout.gridview_item_addpic, new String[]{"itemImage"}, new int[]{R.id.imageView1});
            simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {

                @Override
                public boolean setViewValue(View view, Object data, String textRepresentation) {
                    // SimpleAdapter can't show a Bitmap in an ImageView by itself, so this binder
                    // does it; returning false leaves other data to the default binding.
                    if ((view instanceof ImageView) && (data instanceof Bitmap)) {
                        ImageView iv = (ImageView) view;
                        iv.setImageBitmap((Bitmap) data);
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            gridview.setAdapter(simpleAdapter);
            start++;
            end++;
        }

        simpleAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initView(View view) {
        linearLayout2 = (LinearLayout) view.findViewById(R.id.publish_linLayout2);
        relativeLayout2 = (RelativeLayout) view.findViewById(R.id.publish_reLayout2);
        tv_time1 = (TextView) view.findViewById(R.id.tv_time);

        //获取展示基础资料的控件
        relativeLayout1 = (RelativeLayout) view.findViewById(R.id.publish_reLayout1);
        show = (ImageView) view.findViewById(R.id.show);
        listview = (ListView) view.findViewById(R.id.listview);
        choose = (LinearLayout) view.findViewById(R.id.tabhost1_choose);
        vehical = (TextView) view.findViewById(R.id.tabhost1_vehical);
        gridview = (GridView) view.findViewById(R.id.gridview);
        //城市切换
        layout_startCity = (LinearLayout) view.findViewById(R.id.linear_startCity);
        layout_endCity = (LinearLayout) view.findViewById(R.id.linear_endCity);

        //获取基础信息的控件
        tv_startCity = (TextView) view.findViewById(R.id.tv_startCity);
        tv_endCity = (TextView) view.findViewById(R.id.tv_endCity);
        radiation_place = (EditText) view.findViewById(R.id.et_radiation_place);
        startCompanyName = (EditText) view.findViewById(R.id.editText1);
        startPhone = (EditText) view.findViewById(R.id.editText2);
        startCall = (EditText) view.findViewById(R.id.editText3);
        startName = (EditText) view.findViewById(R.id.editText4);
        startAddress = (TextView) view.findViewById(R.id.editText5);
        checkBox1 = (CheckBox) view.findViewById(R.id.checkbox1);
        checkBox2 = (CheckBox) view.findViewById(R.id.checkbox2);
        checkBox3 = (CheckBox) view.findViewById(R.id.checkbox3);
        checkBox4 = (ImageView) view.findViewById(R.id.checkbox4);
        checkBox5 = (ImageView) view.findViewById(R.id.checkbox5);
        goodsWeight = (EditText) view.findViewById(R.id.editText6);
        goodsLight = (EditText) view.findViewById(R.id.editText7);
        companyIntroduce = (EditText) view.findViewById(R.id.editText8);
        destinationPhone = (EditText) view.findViewById(R.id.editText10);
        destinationCall = (EditText) view.findViewById(R.id.editText11);
        destinationName = (EditText) view.findViewById(R.id.editText12);
        desinationAddress = (EditText) view.findViewById(R.id.editText13);

        havehead_adv = (TextView) view.findViewById(R.id.have_head_adv);
        havegreat_adv = (TextView) view.findViewById(R.id.have_great_adv);

        //提交
        bt = (ImageView) view.findViewById(R.id.button);
        ll = (LinearLayout) view.findViewById(R.id.ll);
        ll1 = (LinearLayout) view.findViewById(R.id.ll1);
    }

    @Override
    protected void initListener() {
        relativeLayout2.setOnClickListener(this);
        show.setOnClickListener(this);
        relativeLayout1.setOnClickListener(this);
        choose.setOnClickListener(this);
        layout_startCity.setOnClickListener(this);
        layout_endCity.setOnClickListener(this);
        bt.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Publishing requires have_inner_adv "1" from the base info; otherwise the user is
                // offered the ad purchase screen.
                if (have_inner_adv.equals("1")) {
                    // "+" is the destination's placeholder text, meaning no end city has been
                    // picked yet.
                    if (tv_endCity.getText().toString().trim().equals("+")) {
                        Toast.makeText(getActivity(), "请添加正确的目的地", Toast.LENGTH_SHORT).show();
                    } else {
                        mDialog = new PreservationDialog(getContext(), "正在发布中");
                        mDialog.setCanceledOnTouchOutside(false);
                        mDialog.show();
                        // The dialog can't be dismissed by an outside tap; after a three-second
                        // wait on a worker thread, tijiao starts the upload, and handler messages
                        // 1 or 2 close the dialog.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(3000);
                                    tijiao();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }

                } else {
                    dialogText("你还没有购买广告位，是否前往购买");
                }


            }
        });

    }

    /**
     * Picks the edit upload when sid is set and the add upload otherwise; exceptions thrown while
     * building the request, such as JSONException, are only printed.
     */
    private void tijiao() {
        try {
            if (imageList != null) {
                if (sid != null) {
                    postFile1();
                } else {
                    postFile();
                }
            } else {
                Toast.makeText(getContext(), "请添加图片", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //编辑上传接口
    private void postFile1() throws Exception {

        /*获取token*/
        SharedPreferences sp = getContext().getSharedPreferences("login_token", Context.MODE_PRIVATE);
        // Local token and uid read fresh from preferences; they shadow the fields of the same
        // name.
        String token = sp.getString("token", "");
        String uid = sp.getString("uid", "");


        //获取用户需要输入的值
        String affect_city = radiation_place.getText().toString().trim(); //辐射城市
        String company_name = startCompanyName.getText().toString().trim(); //公司名称
        String business_phone = startPhone.getText().toString().trim(); //手机号
        String business_tel = startCall.getText().toString().trim(); //固定电话
        String realname = startName.getText().toString().trim(); //联系人
        String company_addr = startAddress.getText().toString().trim();  //地址

        String heavy = goodsWeight.getText().toString().trim(); //重货价格
        String soft = goodsLight.getText().toString().trim(); //轻货价格
        String idt = companyIntroduce.getText().toString().trim();//公司简介
        String e_phone = destinationPhone.getText().toString().trim();  //目的地的联系电话
        String e_tel = destinationCall.getText().toString().trim(); //目的地的固定电话
        String e_name = destinationName.getText().toString().trim(); //目的地的联系人
        String e_addr = desinationAddress.getText().toString().trim(); //目的地的地址

        //准备post方式提交的数据，
        //将「子公司的信息」解析为json字符串，
        //存储在集合sub_company中
        JSONArray subcompany = new JSONArray();
        for (int i = 0; i < Config.list.size(); i++) {
            JSONObject json = new JSONObject();
            //经分析，每个子公司有4个信息要填入，sub_phone、sun_tel、sub_address、contenter
            json.put("sub_phone", Config.list.get(i).getPhone());
            json.put("sub_tel", Config.list.get(i).getTellphone());
            json.put("contenter", Config.list.get(i).getName());
            json.put("sub_address", Config.list.get(i).getAddress());

            subcompany.put(i, json);
            Log.e("010101202", "postFile: 11111" + Config.list.get(i).getName());

        }
        Log.e("010101202", "postFile: 00000000000000" + subcompany.toString());


        //cphave 有车为1 没有是0：car 有没有车，forklift 有没有叉车，warehours 有没有仓库
        JSONObject company_have = new JSONObject();
        if (checkBox1.isChecked()) {
            company_have.put("car", "1");
        } else {
            company_have.put("car", "0");
        }
        if (checkBox2.isChecked()) {
            company_have.put("forklift", "1");
        } else {
            company_have.put("forklift", "0");
        }
        if (checkBox3.isChecked()) {
            company_have.put("warehours", "1");
        } else {
            company_have.put("warehours", "0");
        }

        //测试json字符串
        Log.i("PublishLineFragment", "postFile: json2===========" + company_have.toString());

        //put to key:value type,into cost

        JSONObject jb = new JSONObject();
        jb.put("heavy", heavy);
        jb.put("soft", soft);

        //测试json字符串
        Log.i("PublishLineFragment", "postFile: json3============" + jb.toString());


        // type is fixed at "1" for every line upload from this screen.
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("type", "1");


        params.addBodyParameter("s_city", city1);
        // A missing county is sent as an empty string, so s_county and e_county are always in the
        // body.
        if (district == null || district.equals("")) {
            params.addBodyParameter("s_county", "");
        } else {
            params.addBodyParameter("s_county", district);
        }

        params.addBodyParameter("e_city", city2);

        if (endcity == null || endcity.equals("")) {
            params.addBodyParameter("e_county", "");
        } else {
            params.addBodyParameter("e_county", endcity);
        }

        params.addBodyParameter("transport", vehicaltool);

        params.addBodyParameter("affect_city", affect_city);
        params.addBodyParameter("company_name", company_name);
        params.addBodyParameter("business_phone", business_phone);
        params.addBodyParameter("business_tel", business_tel);
        params.addBodyParameter("remark", idt);

        params.addBodyParameter("realname", realname);
        params.addBodyParameter("company_addr", company_addr);
        params.addBodyParameter("e_phone", e_phone);
        params.addBodyParameter("e_tel", e_tel);
        params.addBodyParameter("e_name", e_name);
        params.addBodyParameter("e_addr", e_addr);

        //1为选中
        params.addBodyParameter("head_adv", head_adv);
        params.addBodyParameter("great_adv", great_adv);

        //存储子公司的信息的集合
        params.addBodyParameter("sub_company", subcompany.toString());
        //将车辆信息解析为json字符串
        params.addBodyParameter("company_have", company_have.toString());
        //将重货价格and轻货价格解析为json字符串
        params.addBodyParameter("cost", jb.toString());


        params.addBodyParameter("tag", "edit");
        params.addBodyParameter("sid", sid);


        // Picture parts are named by index in imageList order, so three pictures give parts "0",
        // "1" and "2".
        for (int i = 0; i < imageList.size(); i++) {
            params.addBodyParameter("" + i, imageList.get(i));
        }
        if (filePath != null) {
            params.addBodyParameter("sp_video", new File(filePath));
        }

        // The shared Constant.cookieStore sends this request with the app's session cookies.
        HttpUtils utils = new HttpUtils();
        utils.configCookieStore(Constant.cookieStore);
        utils.send(HttpRequest.HttpMethod.POST, IpAddressConstants.PUBLISH_LINE_URL, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.e(TAG, "上传成功：" + result);

                try {
                    // The reply's code may be an Integer or a String. Integer 200 sends message 2,
                    // which closes the screen; any other Integer sends message 1 with the server's
                    // msg; a String code goes to ErrorMa.getError with the token.
                    JSONObject jsonObject = new JSONObject(result);
                    Object code = jsonObject.get("code");
                    if (code instanceof Integer) {
                        int type = (Integer) code;
                        message = jsonObject.getString("msg");

                        if (type != 200) {
                            handler.obtainMessage(1).sendToTarget();

                        } else {
                            handler.obtainMessage(2).sendToTarget();

                        }
                    } else if (code instanceof String) {
                        String errCode = (String) code;
                        ErrorMa.getError(token, errCode, getContext());

                    }
                } catch (JSONException e) {
                    // A reply that isn't valid JSON is reported as a generic upload failure
                    // through message 1.
                    e.printStackTrace();
                    message = "上传失败";
                    handler.obtainMessage(1).sendToTarget();
                }


            }

            @Override
            public void onFailure(HttpException e, String s) {

                // A transport failure is logged and reported through message 1.
                Log.e(TAG, "上传失败：" + e.getExceptionCode() + ":" + s);
                message = "上传失败";
                handler.obtainMessage(1).sendToTarget();

            }
        });

    }

    @Override
    protected void initData() {
        //判断选择城市
        SharedPreferences sp = getActivity().getSharedPreferences("login_token", Context.MODE_PRIVATE);
        city1 = sp.getString("city", "");
        district = sp.getString("district", "");
        if (district == null || district.equals("")) {

            if (city1.length() == 3) {
                String substring = city1.substring(0, city1.length() - 1);
                tv_startCity.setText(substring);
            } else if (city1.length() == 4) {
                String substring = city1.substring(0, city1.length() - 1);
                tv_startCity.setText(substring);
            } else {
                tv_startCity.setText(city1);
            }
        } else {
            if (district.length() == 3) {
                String substring = district.substring(0, district.length() - 1);
                tv_startCity.setText(substring);
            } else if (district.length() == 4) {
                String substring = district.substring(0, district.length() - 1);
                tv_startCity.setText(substring);
            } else {
                tv_startCity.setText(district);
            }

        }

        // The cast requires the fragment to be hosted by TabLineActivity.
        TabLineActivity activity = (TabLineActivity) getActivity();
        sid = activity.getSid();
        // Cleared before any request runs, so sub-companies left by a previous screen don't show
        // or get uploaded.
        Config.list.clear();
        checkPerm();
        // The external-storage photo path is used by the camera before Android N; crops are always
        // written to ucrop.jpeg in the cache dir, replacing the previous one.
        mTempPhotoPath = Environment.getExternalStorageDirectory() + File.separator + "photo.jpeg";
        //裁剪图片存放路径
        mDestinationUri = Uri.fromFile(new File(getActivity().getCacheDir(), "ucrop.jpeg"));

    }

    /**
     * Storage permissions checked by checkPerm; this field named params is not the same as the
     * local RequestParams params in the upload methods.
     */
    String[] params = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @AfterPermissionGranted(CUNCHU1)
    private void checkPerm() {
        //  判断权限，如果有，则加载数据
        if (EasyPermissions.hasPermissions(getContext(), params)) {

            isQuanXian = true;

            if (sid != null) {
                //展示所有内容
                putData(sid);
            }
            getBasicMsg();
            getPicVideo();

        } else {
            // 没有权限,则申请权限
            EasyPermissions.requestPermissions(this, "需要打开存储权限", CUNCHU1, params);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        AppSettingsDialog.Builder setRationale =
                new AppSettingsDialog
                        .Builder(this)
                        .setRationale("没有该权限，此应用界面可能无法正常工作。打开应用设置界面以修改应用权限");
        setRationale.setTitle("必需权限");
        AppSettingsDialog appSettingsDialog = setRationale.build();
        if (EasyPermissions.somePermissionPermanentlyDenied(getActivity(), perms)) {
            appSettingsDialog.show();
        } else {
            if (!EasyPermissions.hasPermissions(getContext(), params)) {
                //存储权限被拒绝,关闭当前界面
                getActivity().finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linear_endCity:
                this.intent = new Intent(getActivity(), CityListActivity.class);
                this.intent.putExtra("bStart", false);
                startActivityForResult(this.intent, 0);
                break;
            case R.id.publish_reLayout1:
                this.intent = new Intent(getActivity(), WriteCompanyInfoActivity.class);
                startActivityForResult(this.intent, 200);
                break;
            case R.id.publish_reLayout2:
                //点击实现linearLayout2打开和关闭
                if (!isFlag) {
                    linearLayout2.setVisibility(View.VISIBLE);
                    isFlag = true;
                } else {
                    linearLayout2.setVisibility(View.GONE);
                    isFlag = false;
                }
                break;
            case R.id.tabhost1_choose:
                // The sheet reads entries 0 through 6, so the tap is ignored until at least seven
                // transport modes have loaded.
                if (transport == null || transport.size() < 7) {
                    break;
                }
                new ActionSheetDialog(getActivity()).builder()
                        .setTitle("选择运输方式")
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem(PublishLineFragment.transport.get(0).get("1"), ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int i) {

                                        vehical.setText(PublishLineFragment.transport.get(0).get("1"));
                                        vehicaltool = "1";
                                    }
                                })
                        .addSheetItem(PublishLineFragment.transport.get(1).get("2"), ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int i) {
                                        vehical.setText(PublishLineFragment.transport.get(1).get("2"));
                                        vehicaltool = "2";
                                    }
                                })
                        .addSheetItem(PublishLineFragment.transport.get(2).get("3"), ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int i) {
                                        vehical.setText(PublishLineFragment.transport.get(2).get("3"));
                                        vehicaltool = "3";
                                    }
                                })
                        .addSheetItem(PublishLineFragment.transport.get(3).get("4"), ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int i) {
                                        vehical.setText(PublishLineFragment.transport.get(3).get("4"));
                                        vehicaltool = "4";
                                    }
                                })
                        .addSheetItem(PublishLineFragment.transport.get(4).get("5"), ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int i) {
                                        vehical.setText(PublishLineFragment.transport.get(4).get("5"));
                                        vehicaltool = "5";
                                    }
                                })
                        .addSheetItem(PublishLineFragment.transport.get(5).get("6"), ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int i) {
                                        vehical.setText(PublishLineFragment.transport.get(5).get("6"));
                                        vehicaltool = "6";
                                    }
                                })
                        .addSheetItem(PublishLineFragment.transport.get(6).get("7"), ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int i) {
                                        vehical.setText(PublishLineFragment.transport.get(6).get("7"));
                                        vehicaltool = "7";
                                    }
                                })
                        .show();


                break;
            case R.id.title_back:
                getActivity().finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CAMERA_REQUEST_CODE://车辆拍照
                    // The camera writes to imageUri, set in openCamera before the capture starts,
                    // and that file is sent to uCrop.
                    startCropActivity(imageUri);
                    break;
                case GALLERY_REQUEST_CODE://车辆相册
                    startCropActivity(data.getData());
                    break;
                case UCrop.REQUEST_CROP://截图
                    //相机和相册截图相同,所以统一写在这里面
                    handleCropResult(data);
                    break;
                case UCrop.RESULT_ERROR://截图出错
                    handleCropError(data);
                    break;
                case VIDEO_CAPTURE0://视频 拍摄
                    // The capture app returns a content URI; its DATA column gives the file path
                    // that is uploaded later, and a frame from the video replaces the tapped
                    // slot's placeholder.
                    Uri uri = data.getData();
                    Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
                    try {
                    if (cursor != null && cursor.moveToNext()) {
                        //获取视频的路径
                        filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                        Log.e(TAG, "v_path=" + filePath);
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(filePath);
                        Bitmap frameAtTime = retriever.getFrameAtTime();
                        Log.e(TAG, "v_path=" + frameAtTime);
                        item.put("itemImage", frameAtTime);
                        // The retriever is released once the frame is taken; an IOException from
                        // release is only printed.
                        try { retriever.release(); } catch (IOException e) { e.printStackTrace(); }
                    }
                    } finally {
                        // The cursor is closed in finally, so a failure while reading the path or
                        // the frame doesn't leave it open.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    break;
                case AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE:
                    // On return from app settings, the screen closes if storage is still not
                    // granted.
                    if (!EasyPermissions.hasPermissions(getContext(), params)) {
                        //  存储权限被拒绝,关闭当前界面
                        getActivity().finish();
                    } else if (EasyPermissions.hasPermissions(getContext(), params1)) {
                        //已获取得相机权限
                    }
                    break;
                default:
                    break;
            }

        } else if (resultCode == UCrop.RESULT_ERROR) {
            // A failed crop comes back with uCrop's result code, never RESULT_OK.
            handleCropError(data);
        } else if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (!EasyPermissions.hasPermissions(getContext(), params)) {
                getActivity().finish();
            } else if (!isQuanXian) {
                checkPerm();
            }
        } else if (requestCode == 0) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                city2 = bundle.getString("city");
                endcity = bundle.getString("district");

                handler.sendEmptyMessage(33);

            }
        } else if (requestCode == 100) {
            //刷新界面
            getBasicMsg();
        } else if (requestCode == 200) {
            handler.sendEmptyMessage(4);
        }
    }

    /**
     * Compresses the cropped bitmap with NativeUtil into a new file in the external cache. The
     * grid entry is put first, while the file goes to the end of imageList, so the grid shows
     * newest first and uploads go in the order added. onResume's getBitmap then refreshes the
     * grid.
     */
    private void handleCropResult(Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), resultUri);
                File file = new File(getActivity().getExternalCacheDir(), MethodUtils.getPhotoFileName());
                NativeUtil.compressBitmap(bitmap, file.getAbsolutePath());

                HashMap<String, Object> map = new HashMap<>();
                map.put("itemImage", bitmap);
                map.put("file", file);
                imageItem.add(0, map);
                imageList.add(file);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(getContext(), "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows uCrop's error message when one is attached, else a generic crop failure toast.
     */
    private void handleCropError(Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e("154134", "handleCropError: ", cropError);
            Toast.makeText(getContext(), cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getContext(), "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Crops to a 16:9 frame of at most 900×900 into mDestinationUri; passing this fragment makes
     * the result arrive in its onActivityResult as UCrop.REQUEST_CROP.
     */
    private void startCropActivity(Uri uri) {
        UCrop.of(uri, mDestinationUri)
                //画面宽高比
                .withAspectRatio(16, 9)
                //图片大小
                .withMaxResultSize(900, 900)
                .start(getActivity(), this);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isQuanXian) {
            getBitmap();
        }

    }


    /**
     * Asks before removing the tapped picture. The entry leaves the grid, and its file, if it has
     * one, leaves imageList by equality; entries whose download failed have no file and only leave
     * the grid.
     */
    protected void dialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("确认移除已添加图片吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Object file = imageItem.remove(position).get("file");
                if (file != null) {
                    imageList.remove(file);
                }
                simpleAdapter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    //发布信息接口
    public void postFile() throws Exception {

        /*获取token*/
        SharedPreferences sp = getContext().getSharedPreferences("login_token", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        String uid = sp.getString("uid", "");


        //获取用户需要输入的值
        String affect_city = radiation_place.getText().toString().trim(); //辐射城市
        String company_name = startCompanyName.getText().toString().trim(); //公司名称
        String business_phone = startPhone.getText().toString().trim(); //手机号
        String business_tel = startCall.getText().toString().trim(); //固定电话
        String realname = startName.getText().toString().trim(); //联系人
        String company_addr = startAddress.getText().toString().trim();  //地址

        String heavy = goodsWeight.getText().toString().trim(); //重货价格
        String soft = goodsLight.getText().toString().trim(); //轻货价格
        String idt = companyIntroduce.getText().toString().trim();//公司简介
        String e_phone = destinationPhone.getText().toString().trim();  //目的地的联系电话
        String e_tel = destinationCall.getText().toString().trim(); //目的地的固定电话
        String e_name = destinationName.getText().toString().trim(); //目的地的联系人
        String e_addr = desinationAddress.getText().toString().trim(); //目的地的地址

        //准备post方式提交的数据，
        //将「子公司的信息」解析为json字符串，
        //存储在集合sub_company中
        JSONArray subcompany = new JSONArray();
        for (int i = 0; i < Config.list.size(); i++) {
            JSONObject json = new JSONObject();
            //经分析，每个子公司有4个信息要填入，sub_phone、sun_tel、sub_address、contenter
            json.put("sub_phone", Config.list.get(i).getPhone());
            json.put("sub_tel", Config.list.get(i).getTellphone());
            json.put("contenter", Config.list.get(i).getName());
            json.put("sub_address", Config.list.get(i).getAddress());

            subcompany.put(i, json);
            Log.e("010101202", "postFile: 11111" + Config.list.get(i).getName());

        }
        Log.e("010101202", "postFile: 00000000000000" + subcompany.toString());


        //cphave 有车为1 没有是0：car 有没有车，forklift 有没有叉车，warehours 有没有仓库
        JSONObject company_have = new JSONObject();
        if (checkBox1.isChecked()) {
            company_have.put("car", "1");
        } else {
            company_have.put("car", "0");
        }
        if (checkBox2.isChecked()) {
            company_have.put("forklift", "1");
        } else {
            company_have.put("forklift", "0");
        }
        if (checkBox3.isChecked()) {
            company_have.put("warehours", "1");
        } else {
            company_have.put("warehours", "0");
        }

        //测试json字符串
        Log.i("PublishLineFragment", "postFile: json2===========" + company_have.toString());

        //put to key:value type,into cost

        JSONObject jb = new JSONObject();

        if (heavy == null || heavy.equals("")) {
            jb.put("heavy", "0");
        } else {
            jb.put("heavy", heavy);

        }

        if (soft == null || soft.equals("")) {
            jb.put("soft", "0");
        } else {
            jb.put("soft", soft);
        }

        //测试json字符串
        Log.i("PublishLineFragment", "postFile: json3============" + jb.toString());


        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("type", "1");

        params.addBodyParameter("s_city", city1);
        if (district == null || district.equals("")) {
            params.addBodyParameter("s_county", "");
        } else {
            params.addBodyParameter("s_county", district);
        }

        params.addBodyParameter("e_city", city2);

        if (endcity == null || endcity.equals("")) {
            params.addBodyParameter("e_county", "");
        } else {
            params.addBodyParameter("e_county", endcity);
        }

        params.addBodyParameter("transport", vehicaltool);

        params.addBodyParameter("affect_city", affect_city);
        params.addBodyParameter("company_name", company_name);
        params.addBodyParameter("business_phone", business_phone);
        params.addBodyParameter("business_tel", business_tel);
        params.addBodyParameter("remark", idt);

        params.addBodyParameter("realname", realname);
        params.addBodyParameter("company_addr", company_addr);
        params.addBodyParameter("e_phone", e_phone);
        params.addBodyParameter("e_tel", e_tel);
        params.addBodyParameter("e_name", e_name);
        params.addBodyParameter("e_addr", e_addr);

        //1为选中
        params.addBodyParameter("head_adv", head_adv);
        params.addBodyParameter("great_adv", great_adv);

        //存储子公司的信息的集合
        params.addBodyParameter("sub_company", subcompany.toString());
        //将车辆信息解析为json字符串
        params.addBodyParameter("company_have", company_have.toString());
        //将重货价格and轻货价格解析为json字符串
        params.addBodyParameter("cost", jb.toString());


        params.addBodyParameter("tag", "add");

        for (int i = 0; i < imageList.size(); i++) {
            params.addBodyParameter("" + i, imageList.get(i));
        }

        if (filePath != null) {
            params.addBodyParameter("sp_video", new File(filePath));
        }

        HttpUtils utils = new HttpUtils();
        utils.configCookieStore(Constant.cookieStore);
        utils.send(HttpRequest.HttpMethod.POST, IpAddressConstants.PUBLISH_LINE_URL, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.e(TAG, "上传成功：" + result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Object code = jsonObject.get("code");
                    if (code instanceof Integer) {
                        int type = (Integer) code;
                        message = jsonObject.getString("msg");

                        if (type != 200) {
                            handler.obtainMessage(1).sendToTarget();

                        } else {
                            handler.obtainMessage(2).sendToTarget();
                        }
                    } else if (code instanceof String) {
                        String errCode = (String) code;
                        ErrorMa.getError(token, errCode, getContext());

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    message = "上传失败";
                    handler.obtainMessage(1).sendToTarget();
                }


            }

            @Override
            public void onFailure(HttpException e, String s) {

                Log.e(TAG, "上传失败：" + e.getExceptionCode() + ":" + s);
                message = "上传失败";
                handler.obtainMessage(1).sendToTarget();

            }
        });

    }

    /**
     * 创建一个Handler接收发布的结果和界面更新
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    // Message 1 assumes the submit dialog was shown; it closes it and shows the
                    // failure or server text in message.
                    mDialog.dismiss();
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    // On success the dialog closes and the host activity finishes.
                    mDialog.dismiss();
                    getActivity().finish();

                    break;
                case 3:
                    // The company's contact fields are defaults for a new line only: when editing,
                    // putData shows the saved line's values, whichever reply comes first.
                    if (sid == null) {
                    if (startCompanyName != null && !"".equals(startCompanyName)) {
                        startCompanyName.setText(company_name);
                    }
                    if (startPhone != null && !"".equals(startPhone)) {
                        startPhone.setText(business_phone);
                    }
                    if (startCall != null && !"".equals(startCall)) {
                        startCall.setText(business_tel);
                    }
                    if (startName != null && !"".equals(startName)) {
                        startName.setText(realname);
                    }
                    if (startAddress != null && !"".equals(startAddress)) {
                        startAddress.setText(company_addr);
                    }
                    if (companyIntroduce != null && !"".equals(companyIntroduce)) {
                        companyIntroduce.setText(cp_introduction);
                    }
                    }
                    // Without the head slot ("0") the row shows the remaining count and a tap
                    // offers the purchase screen; with it ("1") the row toggles head_adv. The
                    // great slot below works the same way.
                    if (have_head_adv.equals("0")) {
                        havehead_adv.setText("首页滚动屏幕广告位还有" + headAdv + "个");

                        ll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                dialogText("还未购买首页滚动屏幕广告位，是否前往购买");

                            }
                        });

                    } else if (have_head_adv.equals("1")) {

                        havehead_adv.setText("已购买首页滚动屏幕广告位");

                        ll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Selecting head sets head_adv "1" and clears great_adv, so at
                                // most one ad type is sent; the two images swap to show which is
                                // on.
                                if (flag1) {
                                    //选中
                                    checkBox5.setImageResource(R.mipmap.xuan);
                                    checkBox4.setImageResource(R.mipmap.xuan1);
                                    flag1 = false;
                                    head_adv = "1";
                                    great_adv = "";
                                } else {
                                    //未选中
                                    checkBox4.setImageResource(R.mipmap.xuan);
                                    flag1 = true;
                                    head_adv = "";
                                }

                            }
                        });
                    }
                    if (have_great_adv.equals("0")) {
                        havegreat_adv.setText("首页精品专线广告位还有" + greatAdv + "个");

                        ll1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                dialogText("还未购买首页精品专线广告位，是否前往购买");

                            }
                        });

                    } else if (have_great_adv.equals("1")) {

                        havegreat_adv.setText("已购买首页精品专线广告位");

                        ll1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {


                                // Mirror of the head toggle: selecting great sets great_adv "1"
                                // and clears head_adv.
                                if (flag2) {
                                    //选中
                                    checkBox4.setImageResource(R.mipmap.xuan);
                                    checkBox5.setImageResource(R.mipmap.xuan1);
                                    flag2 = false;
                                    great_adv = "1";
                                    head_adv = "";
                                } else {
                                    //未选中
                                    checkBox5.setImageResource(R.mipmap.xuan);
                                    flag2 = true;
                                    great_adv = "";
                                }

                            }
                        });
                    }


                    break;
                case 10:
                    // Downloaded pictures go ahead of the existing entries, so the two
                    // placeholders stay last and the start/end offsets still find them; their
                    // files join imageList before the grid refreshes.
                    imageItem.addAll(0, imageItem1);
                    imageList.addAll(imageList1);
                    getBitmap();
                    break;

                case 11:
                    // May appear more than once, since each failed download or stream close sends
                    // its own message 11.
                    Toast.makeText(getActivity(), "加载图片失败", Toast.LENGTH_SHORT).show();

                    break;
                case 4:
                    // The adapter is created here when neither putData nor getBasicMsg built one.
                    if (adapter == null) {
                        adapter = new Adapter_addcompany(getActivity(), Config.list);
                        listview.setAdapter(adapter);
                    }
                    if (Config.list != null) {
                        adapter.notifyDataSetChanged();
                    }

                    break;
                case 33:
                    // The county is shown when chosen, else the city; both stay in city2 and
                    // endcity for the upload.
                    if ((endcity != null) && (!endcity.equals(""))) {
                        //将选择的城市设置在当前目的地
                        tv_endCity.setText(endcity);
                    } else {
                        tv_endCity.setText(city2);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Confirming opens the ad purchase screen with request code 100, so coming back triggers
     * getBasicMsg again.
     */
    private void dialogText(String s) {
        new android.app.AlertDialog.Builder(getActivity())
                .setTitle("温馨提示")//设置对话框标题
                .setMessage(s)//设置显示的内容
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                        Intent intent = new Intent(getActivity(), MyBuyAdvActivity.class);
                        startActivityForResult(intent, 100);

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加返回按钮
                @Override
                public void onClick(DialogInterface dialog, int which) {//响应事件
                    dialog.dismiss();
                }
            }).create().show();
    }


    /**
     * Fetches the base info for city1 with the token and stores it in the transport list, the
     * company defaults, the ad state and, for new lines, the sub-companies and company pictures.
     * The time label is set right away, before the reply arrives.
     */
    public void getBasicMsg() {
        SharedPreferences sp = getContext().getSharedPreferences("login_token", Context.MODE_PRIVATE);
        token = sp.getString("token", "");
        uid = sp.getString("uid", "");
        VolleyRequest.newInstance(IpAddressConstants.getMessage(city1, token)).newGsonRequest2(
                Request.Method.POST,
                IpAddressConstants.PUBLISH_GETMSG_URL,
                GetBaseMessage.class,
                new Response.Listener<GetBaseMessage>() {
                    @Override
                    public void onResponse(GetBaseMessage getBaseMessage) {
                        if (getBaseMessage.getCode() == 200) {
                            //获取出BaseMessage中的 车辆运输方式 ，为集合<map>
                            transport = new ArrayList<>();
                            for (int i = 0; i < getBaseMessage.getData().getTransport().size(); i++) {
                                Map<String, String> map = new HashMap<>();
                                map.put(String.valueOf(getBaseMessage.getData().getTransport().get(i).getId()), getBaseMessage.getData().getTransport().get(i).getName());
                                transport.add(map);
                            }
                            // When editing, putData may already have shown a mode name before this
                            // list existed, so the id is looked up again from the shown text.
                            if (sid != null) {
                                vehicaltool = transportId(vehical.getText().toString(), vehicaltool);
                            }


                            business_phone = getBaseMessage.getData().getCompany().getBusiness_phone();
                            business_tel = getBaseMessage.getData().getCompany().getBusiness_tel();
                            company_addr = getBaseMessage.getData().getCompany().getCompany_addr();
                            company_name = getBaseMessage.getData().getCompany().getCompany_name();
                            cp_introduction = getBaseMessage.getData().getCompany().getCp_introduction();
                            realname = getBaseMessage.getData().getCompany().getRealname();

                            // Default sub-companies are appended to Config.list only for a new
                            // line; an edited line's list comes from putData.
                            if (sid == null) {
                                if (getBaseMessage.getData().getSub_cp() != null) {


                                    //将获得值的数据存放进数据集合中
                                    Log.i("tttggg", "getBaseMessage.getData().getSub_cp().size()" + getBaseMessage.getData().getSub_cp().size());
                                    for (int i = 0; i < getBaseMessage.getData().getSub_cp().size(); i++) {

                                        Company c = new Company();
                                        c.setAddress(getBaseMessage.getData().getSub_cp().get(i).getCompany_addr());
                                        c.setPhone(getBaseMessage.getData().getSub_cp().get(i).getBusiness_phone());
                                        c.setTellphone(getBaseMessage.getData().getSub_cp().get(i).getBusiness_tel());
                                        c.setName(getBaseMessage.getData().getSub_cp().get(i).getRealname());
                                        Config.list.add(c);
                                    }
                                }

                                if (Config.list != null) {
                                    adapter = new Adapter_addcompany(getActivity(), Config.list);
                                    listview.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            if (sid == null) {
                                // Before reloading company pictures, uploads are cleared and the
                                // grid is cut back to its last two entries, the placeholders. For
                                // example, three pictures plus two placeholders means index 0 is
                                // removed three times.
                                if (getBaseMessage.getData().getCompany().getPic() != null) {
                                    imageList.clear();
                                    if (imageItem.size() > 2) {
                                        while (imageItem.size() - 2 > 0) {
                                            imageItem.remove(0);
                                        }
                                    }
                                    List<String> pic = getBaseMessage.getData().getCompany().getPic();
                                    getPic(pic);
                                }
                            }

                            headAdv = String.valueOf(getBaseMessage.getData().getHead_adv());
                            greatAdv = String.valueOf(getBaseMessage.getData().getGreat_adv());

                            // Message 3 reads have_head_adv and have_great_adv, which are assigned
                            // just after this send; it relies on the message being handled after
                            // this callback returns.
                            handler.sendEmptyMessage(3);

                            have_great_adv = String.valueOf(getBaseMessage.getData().getHave_great_adv());
                            have_head_adv = String.valueOf(getBaseMessage.getData().getHave_head_adv());

                            have_inner_adv = String.valueOf(getBaseMessage.getData().getHave_inner_adv());


                        }

                        Log.i("PublishLineFragment", "请求码：" + getBaseMessage.getCode() + "======" + uid);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.i("PublishLineFragment", "获取数据失败");

                    }
                });

        //显示时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss ");
        String date = sdf.format(new Date(System.currentTimeMillis()));
        tv_time1.setText(date);

    }


    /**
     * Creates imageItem with two placeholder entries, photo-add then video, binds the grid and
     * sets the tap handler. Everything that adds to or trims imageItem needs this to have run,
     * which happens only inside checkPerm's granted branch.
     */
    private void getPicVideo() {

        bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.img_dipl_i_add);
        bmp1 = BitmapFactory.decodeResource(getResources(), R.mipmap.img_dipl_v_add1);
        imageItem = new ArrayList<>();
        HashMap<String, Object> map = new HashMap<>();
        HashMap<String, Object> map1 = new HashMap<>();
        map.put("itemImage", bmp);
        map1.put("itemImage", bmp1);
        imageItem.add(map);
        imageItem.add(map1);

        simpleAdapter = new SimpleAdapter(getContext(), imageItem, R.layout.gridview_item_addpic, new String[]{"itemImage"}, new int[]{R.id.imageView1});
        simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {

            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                if ((view instanceof ImageView) && (data instanceof Bitmap)) {
                    ImageView iv = (ImageView) view;
                    iv.setImageBitmap((Bitmap) data);
                    return true;
                } else {
                    return false;
                }
            }

        });

        gridview.setAdapter(simpleAdapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listsize = imageItem.size();
                clickposition = position;
                //  position 相对于GridView的位置
                //拍照
                if (position == 6) {
                    Toast.makeText(getContext(), "上传图片6张已满", Toast.LENGTH_SHORT).show();
                } else if (listsize - clickposition == start) {

                    getPhone();
                } else if (listsize - clickposition == end) {

                    //视频录制
                    cPosition = position;
                    // The tapped map is kept so the video result can put its frame into it.
                    item = (HashMap<String, Object>) parent.getItemAtPosition(cPosition);
                    new ActionSheetDialog(getActivity()).builder()
                            .setTitle("选择视频来源")
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .addSheetItem("录制实时装车视频", ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int i) {
                                            checkPerm2();
                                        }
                                    }).show();

                } else {
                    dialog(position);
                }
            }
        });
    }

    /**
     * Stores whether the camera or the gallery was chosen before the permission check, because
     * checkPerm1 may only run again after the grant and must still know the choice.
     */
    private void getPhone() {
        new ActionSheetDialog(getContext()).builder()
                .setTitle("选择图片来源")
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int i) {
                                isClickCamera = true;
                                checkPerm1();
                            }
                        })
                .addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int i) {
                                isClickCamera = false;
                                checkPerm1();
                            }
                        }).show();
    }

    /**
     * Starts the system recorder at quality 0, the low setting, limited to ten seconds; the result
     * comes back as VIDEO_CAPTURE0.
     */
    private void getVioce() {

        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);//视频品质 0 ，1
        //限制视频时长
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);//时长10秒
        startActivityForResult(intent, VIDEO_CAPTURE0);

    }

    /**
     * Camera plus storage permissions, needed for photos, gallery picks and video.
     */
    String[] params1 = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    //先拍照后从相册中选择
    @AfterPermissionGranted(CUNCHU2)
    private void checkPerm1() {
        if (EasyPermissions.hasPermissions(getContext(), params1)) {
            if (isClickCamera == true) {
                openCamera();
            } else {
                selectFromAlbum();
            }

        } else {
            // 没有权限,则申请权限
            EasyPermissions.requestPermissions(this, "需要打开相机权限", CUNCHU2, params1);

        }
    }

    //视频录制
    @AfterPermissionGranted(CUNCHU3)
    private void checkPerm2() {
        if (EasyPermissions.hasPermissions(getActivity(), params1)) {
            getVioce();
        } else {
            // 没有权限,则申请权限
            EasyPermissions.requestPermissions(this, "需要打开相机权限", CUNCHU3, params1);
        }
    }

    //选择照片
    private void selectFromAlbum() {

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, GALLERY_REQUEST_CODE);

    }

    /**
     * From Android N on, the camera gets a content URI from FileProvider for file1 plus a read
     * grant; earlier versions get a file URI for mTempPhotoPath. The capture result is then
     * cropped from imageUri.
     */
    private void openCamera() {
        file1 = new FileStorage().createIconFile();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //大于7.0使用此方法
            imageUri = FileProvider.getUriForFile(getContext(), "com.bridalix.kuaishang.fileprovider", file1);

        } else {
            //小于7.0使用此方法
            imageUri = Uri.fromFile(new File(mTempPhotoPath));
        }
        //跳转到调用系统相机
        Intent intent = new Intent();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //大于7.0使用此方法
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        //指定开启系统相机的Action
        //根据上面设置的当前URI 写入到intent
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, CAMERA_REQUEST_CODE);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        handler.removeCallbacksAndMessages(null);

    }

    /**
     * Downloads each relative path on a worker thread with the activity taken beforehand. Every
     * picture gets a grid entry, put first, so [a, b] becomes [b, a] in imageItem1, but only
     * pictures that decoded get a compressed file in imageList1. Message 10 then merges both lists
     * on the handler thread.
     */
    public void getPic(final List<String> pic) {
        final Activity activity = getActivity();
        new Thread(new Runnable() {

            @Override
            public void run() {

                Bitmap[] bitmap = new Bitmap[pic.size()];
                imageItem1 = new ArrayList<>();
                imageList1 = new ArrayList<>();
                imageList1.clear();
                imageItem1.clear();
                for (int i = 0; i < pic.size(); i++) {
                    bitmap[i] = getPicture(IpAddressConstants.MYIP + pic.get(i));
                    map = new HashMap<>();
                    map.put("itemImage", bitmap[i]);
                    imageItem1.add(0, map);
                    if (bitmap[i] != null) {
                        // The loop index is added to the name so files made in the same pass don't
                        // share one name.
                        File file = new File(activity.getExternalCacheDir(), MethodUtils.getPhotoFileName() + i);

                        NativeUtil.compressBitmap(bitmap[i], file.getAbsolutePath());
                        map.put("file", file);
                        imageList1.add(file);
                    }


                }
                handler.sendEmptyMessage(BITMAP_SUCCESS);
            }
        }).start();

    }


    /**
     * Sends a GET with a five-second connect timeout. On HTTP 200 the body is copied in 1 KB
     * chunks to a cache file, which is then decoded. Other status codes return null, and any
     * exception also returns null after sending BITMAP_ERROR.
     */
    private Bitmap getPicture(String url) {

        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {

            URL url2 = new URL(url);
            conn = (HttpURLConnection) url2.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            int responseCode = conn.getResponseCode();
            if (responseCode == 200) {
                is = conn.getInputStream();
                File file = new File(getActivity().getExternalCacheDir(), MethodUtils.getPhotoFileName());

                fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = is.read(buffer)) != -1) {
                    //写入文件
                    fos.write(buffer, 0, len);

                }
                fos.flush();
                try {
                    FileInputStream fis = new FileInputStream(file);
                    try {
                        // Returning from here still runs the outer finally, which closes the
                        // network and file streams.
                        return BitmapFactory.decodeStream(fis);
                    } finally {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }


            }
        } catch (Exception e) {
            handler.sendEmptyMessage(BITMAP_ERROR);
            e.printStackTrace();
        } finally {
            try {
                //关闭资源
                if (is != null)
                    is.close();
                if (fos != null)
                    fos.close();
            } catch (Exception e) {
                handler.sendEmptyMessage(BITMAP_ERROR);
                e.printStackTrace();
            }

        }
        return null;
    }


}
