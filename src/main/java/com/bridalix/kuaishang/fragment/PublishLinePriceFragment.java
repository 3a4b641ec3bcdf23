/*
 * Runs a form that publishes a special-price freight line, or edits a saved one when the host
 * activity supplies a line id in sid. Once storage permission is held, getBasicMsg loads account
 * defaults, sub-companies, transports and quota, putData loads the edited line, and getPic
 * downloads photos on a worker thread; results reach the views through the handler. imageItem
 * backs the photo grid, which ends with the add-photo and add-video tiles, while imageList holds
 * the compressed files to upload. Camera, album, uCrop and recorder results arrive in
 * onActivityResult. Submitting waits three seconds on a worker, then postFile (add) or postFile1
 * (edit) sends one multipart xUtils POST.
 */
package com.bridalix.kuaishang.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.activity.CityListActivity;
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
import com.bridalix.kuaishang.utils.UploadUtils;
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
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.bither.util.NativeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class PublishLinePriceFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {


    private static final String TAG = "PublishLInePriceFragmen";
    private TextView vehical;//选择交通工具
    private RelativeLayout relativeLayout1;//写企业信息
    private LinearLayout linearLayout2;//显示发货布放信息
    private RelativeLayout relativeLayout2;
    private ImageView show;
    private LinearLayout choose;
    private TextView tv_time2, tv_startCity, tv_endCity;
    private GridView gridview;
    private TextView text_num;
    private LinearLayout layout_startCity;
    private LinearLayout layout_endCity;
    private String city2;
    private String district;

    private Intent intent;

    /**
     * checkBox1 to checkBox3 carry the car, forklift and warehouse flags sent as company_have, and
     * checkBox7 to checkBox9 carry the heavy, soft and heavy_soft flags sent as lack. checkBox4 to
     * checkBox6 are the radio buttons that set load_time.
     */
    private CheckBox checkBox1, checkBox2, checkBox3, checkBox7, checkBox8, checkBox9;
    private RadioButton checkBox4, checkBox5, checkBox6;
    /**
     * True while the extra section linearLayout2 is shown. onClick flips this flag together with
     * the visibility on each tap of publish_reLayout2, and it starts out false.
     */
    private Boolean isFlag = false;

    private EditText goodsWeight, goodsLight, destinationPhone, destinationCall, destinationName, desinationAddress,//重货，轻货
            editText20;//重轻货价格
    private ImageView bt;


    //相机和相册
    private Uri imageUri;
    /**
     * Camera and album request codes. The switch in onActivityResult also matches them against the
     * uCrop, settings and video codes, so each value must stay distinct from those.
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int GALLERY_REQUEST_CODE = 2;
    private File file;
    /**
     * Request code for the system recorder. Its result sets filePath for upload and replaces the
     * video tile's picture.
     */
    private static final int VIDEO_CAPTURE0 = 5;
    /**
     * Records which sheet item was tapped. It has to be a field because EasyPermissions may
     * re-enter checkPerm1 with no arguments after a grant.
     */
    private boolean isClickCamera;

    /**
     * imageItem backs the grid: photos come first with the newest at index 0, then the add-photo
     * tile, then the add-video tile last. Each entry maps itemImage to a Bitmap and, for a photo
     * with a saved file, maps file to that File. imageItem1 is the batch of downloaded entries
     * that getPic hands to handler case 6.
     */
    private ArrayList<HashMap<String, Object>> imageItem, imageItem1;
    private SimpleAdapter simpleAdapter;
    private Bitmap bmp, bmp1, videoFirst;
    private String filePath;
    private Adapter_addcompany adapter;
    private ListView listview;
    private EditText radiation_place;//影响的城市
    private TextView startCompanyName, startAddress;//公司名称，公司详细地址
    private EditText startPhone, startCall, startName, companyIntroduce;//负责电话，公司座机，联系人，公司介绍
    private Uri mDestinationUri;
    private int with;
    private PreservationDialog mDialog;
    private String city1;
    /**
     * Contact name of the account's company from getBasicMsg. Handler case 3 shows it only for a
     * new line.
     */
    private String realname;

    /**
     * Position and grid size at the last tap. getBitmap compares their difference with end later,
     * when the screen resumes.
     */
    private int clickposition;
    private int listsize;
    /**
     * Monthly special-price allowance from getBasicMsg. Handler case 3 shows it in textView3, and
     * text_num shows used.
     */
    private int count;
    /**
     * Text for handler case 1. The submit callbacks set it just before they send that message.
     */
    private String message;
    private int used;//每月已发布次数
    /**
     * Holds 1, 2 or 3 for the loading-time radio button last chosen. It stays 0 if none was ever
     * checked, and the submit sends it as text.
     */
    private int load_time;
    /**
     * Null means a new line. A non-null value makes checkPerm call putData and makes tijiao choose
     * postFile1. It also stops getBasicMsg and handler case 3 from overwriting the form with
     * account defaults.
     */
    private String sid;//编辑专线id
    /**
     * Set once checkPerm confirms storage permission. onResume refreshes the grid only after that,
     * and the return from the settings screen runs checkPerm only while this is still false.
     */
    private boolean isQuanXian;
    /**
     * 从相册界面返回
     */
    private final int IMAGE_OPEN = 1;
    /**
     * These are offsets from the end of imageItem that pick out the two tiles. A tap at p hit the
     * add-photo tile when size - p == start, and the add-video tile when size - p == end. With two
     * photos the size is 4: position 2 gives 2 (photo tile) and position 3 gives 1 (video tile).
     */
    private int start = 2;//加号分别的位置
    private int end = 1;
    private String pathImage;
    /**
     * Scratch entry for getPic's worker. Each loop pass assigns a new map here, so entries already
     * added to imageItem1 are not changed.
     */
    HashMap<String, Object> map = new HashMap<>();
    /**
     * The add-video tile's map, captured on tap. The VIDEO_CAPTURE0 result puts the bitmap from
     * UploadUtils.getVideoFirst into its itemImage.
     */
    private HashMap<String, Object> item;
    private Bitmap[] bmp2;
    private int cPosition;
    private String business_phone;
    private String business_tel;
    private String company_addr;
    private String company_name;
    private String cp_introduction;
    private String token;

    //公司是否有车辆、叉车、仓库
    private int[] cphave = new int[3];
    /**
     * Compressed files to upload, in the order they were added; both submit methods send entry i
     * as part "i". A cropped photo is appended here but inserted at index 0 of imageItem, so for
     * picked photos the two lists run in opposite orders.
     */
    ArrayList<File> imageList = new ArrayList<>();
    public static final int CUNCHU100 = 555;
    public static final int CUNCHU200 = 666;
    public static final int CUNCHU300 = 777;
    /**
     * Starts at "1". A choice in the transport sheet replaces it, and so does
     * PublishLineFragment.transportId when an edited line's transport name is shown.
     */
    private String vehicaltool = "1";//运输方式
    /**
     * Files from getPic in the server's pic order, leaving out failed downloads. Handler case 6
     * appends them to imageList.
     */
    private ArrayList<File> imageList1;
    /**
     * Codes sent to the handler by the photo download: 6 makes case 6 merge the batch, and 7 makes
     * case 7 show a load-failure toast.
     */
    private int BITMAP_SUCCESS = 6;
    private int BITMAP_ERROR = 7;
    private String endcity;
    private long time = System.currentTimeMillis();

    @Override
    public View loadXml(LayoutInflater inflater) {
        // Inflated with a null parent, so the layout root's own layout parameters are not applied
        // at this point.
        return inflater.inflate(R.layout.activity_linespublish_price, null);
    }

    /**
     * Looks up every view field used later, including radioGroup and textView3, which are declared
     * near the end of the class. initData, initListener and the handler use these fields, so this
     * lookup has to run first.
     */
    protected void initView(View view) {
        show = (ImageView) view.findViewById(R.id.show);
        relativeLayout1 = (RelativeLayout) view.findViewById(R.id.publish_reLayout1);
        linearLayout2 = (LinearLayout) view.findViewById(R.id.publish_linLayout2);
        relativeLayout2 = (RelativeLayout) view.findViewById(R.id.publish_reLayout2);
        tv_time2 = (TextView) view.findViewById(R.id.tv_price_time);
        tv_startCity = (TextView) view.findViewById(R.id.tv_startCity);
        tv_endCity = (TextView) view.findViewById(R.id.tv_endCity);
        vehical = (TextView) view.findViewById(R.id.tabhost1_vehical);
        radiation_place = (EditText) view.findViewById(R.id.et_radiation_place);
        layout_startCity = (LinearLayout) view.findViewById(R.id.linear_startCity);
        layout_endCity = (LinearLayout) view.findViewById(R.id.linear_endCity);
        choose = (LinearLayout) view.findViewById(R.id.tabhost1_choose);
        listview = (ListView) view.findViewById(R.id.listview);
        startCompanyName = (TextView) view.findViewById(R.id.editText1);
        startPhone = (EditText) view.findViewById(R.id.editText2);
        startCall = (EditText) view.findViewById(R.id.editText3);
        startName = (EditText) view.findViewById(R.id.editText4);
        startAddress = (TextView) view.findViewById(R.id.editText5);
        companyIntroduce = (EditText) view.findViewById(R.id.editText002);
        gridview = (GridView) view.findViewById(R.id.gridview);
        checkBox1 = (CheckBox) view.findViewById(R.id.checkbox1);
        checkBox2 = (CheckBox) view.findViewById(R.id.checkbox2);
        checkBox3 = (CheckBox) view.findViewById(R.id.checkbox3);
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        checkBox4 = (RadioButton) view.findViewById(R.id.checkbox4);
        checkBox5 = (RadioButton) view.findViewById(R.id.checkbox5);
        checkBox6 = (RadioButton) view.findViewById(R.id.checkbox6);
        checkBox7 = (CheckBox) view.findViewById(R.id.checkbox7);
        checkBox8 = (CheckBox) view.findViewById(R.id.checkbox8);
        checkBox9 = (CheckBox) view.findViewById(R.id.checkbox9);
        goodsWeight = (EditText) view.findViewById(R.id.editText6);
        goodsLight = (EditText) view.findViewById(R.id.editText7);
        destinationPhone = (EditText) view.findViewById(R.id.editText10);
        destinationCall = (EditText) view.findViewById(R.id.editText11);
        destinationName = (EditText) view.findViewById(R.id.editText12);
        desinationAddress = (EditText) view.findViewById(R.id.editText13);
        bt = (ImageView) view.findViewById(R.id.button);
        editText20 = (EditText) view.findViewById(R.id.editText20);
        textView3 = (TextView) view.findViewById(R.id.textView3);
        text_num = (TextView) view.findViewById(R.id.text_num);


    }

    /**
     * params is the storage pair that checkPerm, onPermissionsDenied and the settings return all
     * test. params1 adds the camera and guards both photo capture and video recording.
     */
    String[] params = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    String[] params1 = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};


    /**
     * This value must equal CUNCHU100, the code passed to requestPermissions.
     * EasyPermissions uses it to call this method again once the grant arrives.
     */
    @AfterPermissionGranted(CUNCHU100)
    private void checkPerm() {
        // When storage is granted, isQuanXian is set so later resumes refresh the grid. putData
        // (editing only) and getBasicMsg each start an asynchronous request, so their replies can
        // arrive in either order. The sid checks in getBasicMsg and handler case 3 keep the edited
        // line's values either way.
        if (EasyPermissions.hasPermissions(getContext(), params)) {
            isQuanXian = true;
            if (sid != null) {
                putData(sid);
            }
            getBasicMsg();
        } else {
            // When storage is missing, this asks under CUNCHU100. A full grant re-enters this
            // method; anything else goes to onPermissionsDenied.
            EasyPermissions.requestPermissions(this, "需要打开存储权限", CUNCHU100, params);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding EasyPermissions never sees the result, so neither the annotated
        // methods nor onPermissionsDenied would run.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // If any requested permission was refused with never-ask-again, this shows the library
        // dialog that leads to app settings; onActivityResult handles its return under
        // DEFAULT_SETTINGS_REQ_CODE. Otherwise the host closes only while storage is still
        // missing, so refusing only the camera leaves the form open.
        AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this);
        if (EasyPermissions.somePermissionPermanentlyDenied(getActivity(), list)) {
            builder.setRationale("没有该权限，此应用界面可能无法正常工作。打开应用设置界面以修改应用权限").setTitle("必需权限").build().show();
        } else if (!EasyPermissions.hasPermissions(getContext(), params)) {
            getActivity().finish();
        }
    }

    protected void initData() {

        // The same login_token preferences later supply token and uid. A missing key yields an
        // empty string, so city1 and district are not null here.
        SharedPreferences sp = getActivity().getSharedPreferences("login_token", getActivity().MODE_PRIVATE);

        city1 = sp.getString("city", "");
        district = sp.getString("district", "");
        // The start label prefers the stored district over the city. A three- or four-character
        // name loses its last character, so "ABC" shows as "AB" and "ABCD" as "ABC"; other lengths
        // show unchanged.
        if (district == null || district.equals("")) {
            if (city1.length() == 3) {
                String startCity = city1.substring(0, city1.length() - 1);
                tv_startCity.setText(startCity);
            } else if (city1.length() == 4) {
                String startCity = city1.substring(0, city1.length() - 1);
                tv_startCity.setText(startCity);
            } else {
                tv_startCity.setText(city1);
            }
        } else {
            if (district.length() == 3) {
                String startCity = district.substring(0, district.length() - 1);
                tv_startCity.setText(startCity);
            } else if (district.length() == 4) {
                String startCity = district.substring(0, district.length() - 1);
                tv_startCity.setText(startCity);
            } else {
                tv_startCity.setText(district);
            }
        }

        // The host must be a TabLineActivity, or the cast throws ClassCastException. The id it
        // returns decides between editing and publishing for the rest of the screen.
        sid = ((TabLineActivity) getActivity()).getSid();

        // Config.list is static, and the sub-company adapter and both submit methods read it. It
        // is emptied here so sub-companies from an earlier form are neither shown nor submitted
        // before a reply refills the list.
        Config.list.clear();
        checkPerm();//发布信息和编辑信息


        // Every crop writes to this one cache file and overwrites it. The crop case in
        // onActivityResult copies each result into its own compressed file before the next crop
        // can replace it.
        mDestinationUri = Uri.fromFile(new File(getActivity().getCacheDir(), "cropImage.jpeg"));
        //获取屏幕宽
        with = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

        // Shows the current time as year, month and day with Chinese unit characters, then the
        // clock time. An edited line replaces it with the saved time from putData.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss ");
        Date curDate = new Date(System.currentTimeMillis());//获取当前系统时间
        String currentTime = formatter.format(curDate);
        tv_time2.setText(currentTime);

        // The two tile pictures: bmp is the add-photo tile and bmp1 the add-video tile.
        bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.img_dipl_i_add);
        bmp1 = BitmapFactory.decodeResource(getResources(), R.mipmap.img_dipl_v_add1);
        imageItem = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("itemImage", bmp);
        HashMap<String, Object> map1 = new HashMap<String, Object>();
        map1.put("itemImage", bmp1);

        // Order matters here. The click listener and getBasicMsg treat the last entry as the video
        // tile and the one before it as the photo tile, and new photos are inserted at index 0, in
        // front of both.
        imageItem.add(map);
        imageItem.add(map1);

        simpleAdapter = new SimpleAdapter(getContext(),
                imageItem,
                R.layout.gridview_item_addpic,
                new String[]{"itemImage"},
                new int[]{R.id.imageView1});

        // SimpleAdapter binds an ImageView by itself only from a resource id or a string. This
        // binder sets Bitmap data directly, and returning false hands any other data back to the
        // default binding.
        simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {

            @SuppressLint("NewApi")
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                if ((view instanceof ImageView) && (data instanceof Bitmap)) {
                    ImageView i = (ImageView) view;

                    i.setImageBitmap((Bitmap) data);
                    return true;
                }
                return false;
            }
        });
        gridview.setAdapter(simpleAdapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The size is read on every tap, so the tile checks below use the grid as it is
                // now. Both values stay in fields for getBitmap.
                listsize = imageItem.size();
                //图片的最大张数为6
                clickposition = position;
                // The limit is six photos: the add-photo tile sits at index 6 exactly when six
                // photos come before it. With six photos the size is 8, and 8 - 6 = 2 == start, so
                // the tap shows the full toast instead of the source sheet.
                if (position == 6 && listsize - clickposition == start) {
                    Toast.makeText(getActivity(), "图片数6张已满", Toast.LENGTH_SHORT).show();
                } else if (listsize - clickposition == start) {
                    new ActionSheetDialog(getContext())
                            .builder()
                            .setTitle("选择图片来源")
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {

                                            isClickCamera = true;
                                            checkPerm1();

                                        }
                                    })
                            .addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            isClickCamera = false;
                                            checkPerm1();
                                        }

                                    }).show();

                } else if (listsize - clickposition == end) {
                    cPosition = position;
                    item = (HashMap<String, Object>) parent.getItemAtPosition(position);
                    new ActionSheetDialog(getActivity())
                            .builder()
                            .setTitle("选择视频来源")
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .addSheetItem("录制实时装车视频", ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            checkPerm2();
                                        }

                                    })
                            .show();

                } else {
                    // Any other position is a photo, and confirming the dialog removes it.
                    dialog(position);
                }
            }
        });
    }

    /**
     * 拍照和相册权限
     */
    @AfterPermissionGranted(CUNCHU200)
    private void checkPerm1() {
        // After a grant, @AfterPermissionGranted(CUNCHU200) re-enters here.
        // isClickCamera, set by the sheet item, picks the camera or the album.
        if (EasyPermissions.hasPermissions(getContext(), params1)) {
            if (isClickCamera) {
                openCamera();
            } else {
                selectFromAlbum();
            }
        } else {
            // The album path also asks for the camera, because params1 is one set shared by both
            // sources.
            EasyPermissions.requestPermissions(this, "需要打开相机权限", CUNCHU200, params1);
        }

    }

    /**
     * 录像权限
     */
    @AfterPermissionGranted(CUNCHU300)
    private void checkPerm2() {
        // After a grant, @AfterPermissionGranted(CUNCHU300) re-enters here and
        // starts recording.
        if (EasyPermissions.hasPermissions(getContext(), params1)) {
            getVioce();
        } else {
            // Recording uses the same permission set under its own code, so a grant re-enters this
            // method and not checkPerm1.
            EasyPermissions.requestPermissions(this, "需要打开相机权限", CUNCHU300, params1);
        }

    }


    /**
     * 打开相机
     */
    private void openCamera() {
        file = new FileStorage().createIconFile();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(getContext(), "com.bridalix.kuaishang.fileprovider", file);
        } else {
            imageUri = Uri.fromFile(new File(getActivity().getExternalCacheDir(), MethodUtils.getPhotoFileName()));
        }
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Grants the receiving camera app read access to the content Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the photo goes to imageUri and the result intent carries no image.
        // That is why the CAMERA_REQUEST_CODE case crops imageUri instead of reading data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }


    /**
     * Loads the saved line for editing. The request sends the line id, Constant's longitude and
     * latitude, and the stored token. A reply with code 200 fills the places, transport, company,
     * sub-companies, prices, destination contact and time, and starts the photo download; a
     * network error shows a toast and closes the host.
     */
    private void putData(String sid) {
        SharedPreferences sp = getContext().getSharedPreferences("login_token", getContext().MODE_PRIVATE);
        token = sp.getString("token", "");
        VolleyRequest request = VolleyRequest.newInstance(IpAddressConstants.getDetailsMessage(sid, Constant.Longitude, Constant.Latitude, token));
        request.newGsonRequest2(Request.Method.POST, IpAddressConstants.SEARCH_DETAIl_URL, SearchDetail.class,
                new Response.Listener<SearchDetail>() {
                    @Override
                    public void onResponse(SearchDetail Bean) {
                        if (Bean.getCode() == 200) {
                            if (Bean.getData() != null) {
                                // Same label rule as in initData: a three- or four-character start
                                // name drops its last character.
                                if (Bean.getData().getStartCity().length() == 3) {
                                    String city1 = Bean.getData().getStartCity();
                                    city1 = city1.substring(0, Bean.getData().getStartCity().length() - 1);
                                    tv_startCity.setText(city1);

                                } else if (Bean.getData().getStartCity().length() == 4) {
                                    String city1 = Bean.getData().getStartCity();
                                    city1 = city1.substring(0, Bean.getData().getStartCity().length() - 1);
                                    tv_startCity.setText(city1);
                                } else {
                                    tv_startCity.setText(Bean.getData().getStartCity());
                                }
                                // The submit sends these fields, not the labels, as s_city,
                                // s_county, e_city and e_county. So they are taken from the
                                // reply's s_city, s_county, e_city and e_county values, while the
                                // labels show the names.
                                city1 = Bean.getData().getS_city();
                                district = Bean.getData().getS_county();
                                vehical.setText(Bean.getData().getTransport());
                                // transportId receives the saved transport name and the current
                                // id, and its result becomes the id sent as transport. getBasicMsg
                                // repeats this once the transport list exists.
                                vehicaltool = PublishLineFragment.transportId(Bean.getData().getTransport(), vehicaltool);
                                tv_endCity.setText(Bean.getData().getEndCity());
                                city2 = Bean.getData().getE_city();
                                endcity = Bean.getData().getE_county();
                                radiation_place.setText(Bean.getData().getRadiative());
                                startCompanyName.setText(Bean.getData().getCp_name());
                                startPhone.setText(Bean.getData().getCp_phone());
                                startCall.setText(Bean.getData().getCp_tel());
                                startName.setText(Bean.getData().getCp_realname());
                                startAddress.setText(Bean.getData().getCp_addr());
                                // Index 0 is the car flag, 1 the forklift and 2 the warehouse.
                                // Integer.parseInt throws NumberFormatException for anything but
                                // integer text, so each flag must arrive as a string such as "0"
                                // or "1".
                                cphave[0] = Integer.parseInt(Bean.getData().getCphave().getCar());
                                cphave[1] = Integer.parseInt(Bean.getData().getCphave().getForklift());
                                cphave[2] = Integer.parseInt(Bean.getData().getCphave().getWarehours());
                                // A 1 ticks the matching box. Boxes are never unticked here, so a
                                // 0 leaves the box as it was.
                                if (cphave[0] == 1) {
                                    checkBox1.setChecked(true);
                                }
                                if (cphave[1] == 1) {
                                    checkBox2.setChecked(true);
                                }
                                if (cphave[2] == 1) {
                                    checkBox3.setChecked(true);
                                }
                                companyIntroduce.setText(Bean.getData().getCp_idt());
                                goodsWeight.setText(Bean.getData().getCost().getHeavy());
                                goodsLight.setText(Bean.getData().getCost().getSoft());
                                editText20.setText(Bean.getData().getCost().getHeavy_soft());
                            }

                            // The saved sub-companies replace whatever Config.list holds. Each
                            // becomes a Company with address, phone, fixed phone and name, and a
                            // new adapter over the same list is attached.
                            if (Bean.getData().getSub_cp() != null) {
                                Company company;
                                Log.i("tttggg", "getBaseMessage.getData().getSub_cp().size()" + Bean.getData().getSub_cp().size());
                                Config.list.clear();
                                for (int i = 0; i < Bean.getData().getSub_cp().size(); i++) {
                                    company = new Company();
                                    company.setAddress(Bean.getData().getSub_cp().get(i).getAddr());
                                    company.setPhone(Bean.getData().getSub_cp().get(i).getPhone());//负责人电话
                                    company.setTellphone(Bean.getData().getSub_cp().get(i).getTel());//固定电话
                                    company.setName(Bean.getData().getSub_cp().get(i).getRealname());//负责人姓名
                                    Config.list.add(company);
                                }
                                if (Config.list != null) {
                                    adapter = new Adapter_addcompany(getActivity(), Config.list);
                                    listview.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            }

                            destinationPhone.setText(Bean.getData().getE_phone());
                            destinationCall.setText(Bean.getData().getE_tel());
                            destinationName.setText(Bean.getData().getE_realname());
                            desinationAddress.setText(Bean.getData().getE_addr());
                            tv_time2.setText(Bean.getData().getTime());
                            // getPic downloads the saved photos on a worker thread, and handler
                            // case 6 puts them in front of the grid's current entries.
                            if (Bean.getData().getPic() != null) {
                                List<String> pic = Bean.getData().getPic();
                                getPic(pic);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // getActivity returns null once the fragment is detached, and then both
                        // the toast and the close are skipped.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "获取专线信息失败", Toast.LENGTH_SHORT).show();
                            getActivity().finish();
                        }
                    }
                }
        );

    }

    @Override
    protected void initListener() {
        // These five views send taps to this fragment's onClick, which routes by view id.
        choose.setOnClickListener(this);
        layout_startCity.setOnClickListener(this);
        layout_endCity.setOnClickListener(this);
        relativeLayout2.setOnClickListener(this);
        relativeLayout1.setOnClickListener(this);
        // Each radio button id maps to a load_time value: checkBox4 gives 1, checkBox5 gives 2 and
        // checkBox6 gives 3.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkBox4.getId() == checkedId) {
                    load_time = 1;
                } else if (checkBox5.getId() == checkedId) {
                    load_time = 2;
                } else if (checkBox6.getId() == checkedId) {
                    load_time = 3;
                }
            }
        });

        bt.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                String tv_end = tv_endCity.getText().toString().trim();
                // A destination label that still reads "+" means no destination was chosen. tijiao
                // checks this again before it submits.
                if (tv_end.equals("+")) {
                    Toast.makeText(getActivity(), "请添加正确的目的地", Toast.LENGTH_SHORT).show();
                } else {
                    // Touching outside cannot close this progress dialog. Handler cases 1 and 2
                    // close it, and so does the string-code branch of the submit callbacks.
                    mDialog = new PreservationDialog(getContext(), "正在发布中");
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.show();
                    // The worker sleeps three seconds and then calls tijiao on that same thread,
                    // so the submit methods read the form's views from it. An interrupt skips the
                    // submit.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(3 * 1000);
                                tijiao();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * With a line id this sends an edit through postFile1; otherwise it sends an add through
     * postFile. An exception thrown while the request is built, such as a JSONException, is
     * printed, and the submit stops there.
     */
    private void tijiao() {
        try {
            if (imageList != null) {
                String e = tv_endCity.getText().toString().trim();
                if (e.equals("+")) {
                    Toast.makeText(getContext(), "请添加正确的目的地", Toast.LENGTH_SHORT).show();
                } else {
                    if (sid != null) {
                        postFile1();
                    } else {
                        postFile();
                    }
                }
            } else {
                Toast.makeText(getContext(), "请添加图片", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an edit of line sid. It reads the form and turns the sub-companies, facilities,
     * shortage flags and prices into JSON strings. It posts these, the photo files and any video
     * as one multipart request to PUBLISH_LINE_URL. Code 200 leads to handler case 2, which closes
     * the screen; any other numeric code leads to case 1 with the server's message.
     */
    private void postFile1() throws Exception {
        SharedPreferences sp = getContext().getSharedPreferences("login_token", getContext().MODE_PRIVATE);
        // token and uid come from the login preferences and are empty strings when missing.
        String token = sp.getString("token", "");
        String uid = sp.getString("uid", "");
        String radiative = radiation_place.getText().toString().trim();
        String cp_name = startCompanyName.getText().toString().trim();
        String business_phone = startPhone.getText().toString().trim();
        String business_tel = startCall.getText().toString().trim();
        String realname = startName.getText().toString().trim();
        // e_addr is read from startAddress and sent as company_addr. The destination address is
        // e_add.
        String e_addr = startAddress.getText().toString().trim();
        String weight = goodsWeight.getText().toString().trim();
        String light = goodsLight.getText().toString().trim();
        String idt = companyIntroduce.getText().toString().trim();

        String e_phone = destinationPhone.getText().toString().trim();
        String e_tel = destinationCall.getText().toString().trim();
        String e_name = destinationName.getText().toString().trim();
        String e_add = desinationAddress.getText().toString().trim();

        String heavy_light = editText20.getText().toString().trim();

        // 子公司列表：[{sub_phone, sub_tel, contenter, sub_address}]
        JSONArray json1 = new JSONArray();
        // Array entry i is Config.list entry i, so an empty list is sent as [].
        for (int i = 0; i < Config.list.size(); i++) {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("sub_phone", Config.list.get(i).getPhone());
            jsonObj.put("sub_tel", Config.list.get(i).getTellphone());
            jsonObj.put("contenter", Config.list.get(i).getName());
            jsonObj.put("sub_address", Config.list.get(i).getAddress());
            json1.put(i, jsonObj);
        }

        Log.i(TAG, "postFile: 00000000000000" + json1.toString());
        /**
         * {
         *"car":”0/1”/"forklift":"0/1"/"warehours":"0/1"
         * }
         */
        JSONObject json2 = new JSONObject();
        // Each facility box becomes the string "1" or "0": car from checkBox1, forklift from
        // checkBox2 and warehours from checkBox3.
        if (checkBox1.isChecked()) {
            json2.put("car", "1");
        } else {
            json2.put("car", "0");
        }
        if (checkBox2.isChecked()) {
            json2.put("forklift", "1");
        } else {
            json2.put("forklift", "0");
        }
        if (checkBox3.isChecked()) {
            json2.put("warehours", "1");
        } else {
            json2.put("warehours", "0");
        }

        Log.i(TAG, "postFile: json2===========" + json2.toString());

        /**
         * lack：缺货情况json格式
         * {
         *  heavy：重货,0或1
         *  soft:轻货，0或1
         * 	heavy_soft：重货或轻货，0或1
         * }
         */

        JSONObject json4 = new JSONObject();
        // The shortage flags come from checkBox7, checkBox8 and checkBox9 in the same "1" or "0"
        // form.
        if (checkBox7.isChecked()) {
            json4.put("heavy", "1");
        } else {
            json4.put("heavy", "0");
        }
        if (checkBox8.isChecked()) {
            json4.put("soft", "1");
        } else {
            json4.put("soft", "0");
        }
        if (checkBox9.isChecked()) {
            json4.put("heavy_soft", "1");
        } else {
            json4.put("heavy_soft", "0");
        }

        Log.i(TAG, "postFile: json2===========" + json4.toString());


        // The prices go out as the trimmed field text, so an empty field is sent as an empty
        // string. No number check is made.
        JSONObject json5 = new JSONObject();
        json5.put("heavy", weight);
        json5.put("heavy_soft", heavy_light);
        json5.put("soft", light);
        Log.i(TAG, "postFile: json3============" + json5.toString());

        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("uid", uid);
        // type is the fixed string "2" in both submit methods.
        params.addBodyParameter("type", "2");
        params.addBodyParameter("s_city", city1);
        params.addBodyParameter("e_city", city2);

        // A null or empty county is sent as an empty string, so both county parts are always
        // present.
        if (district != null && !district.equals("")) {
            params.addBodyParameter("s_county", district);
        } else {
            params.addBodyParameter("s_county", "");
        }
        if (endcity != null && !endcity.equals("")) {
            params.addBodyParameter("e_county", endcity);
        } else {
            params.addBodyParameter("e_county", "");
        }


        params.addBodyParameter("transport", vehicaltool);
        params.addBodyParameter("affect_city", radiative);
        params.addBodyParameter("company_name", cp_name);
        params.addBodyParameter("business_phone", business_phone);
        params.addBodyParameter("business_tel", business_tel);
        params.addBodyParameter("remark", idt);
        params.addBodyParameter("realname", realname);
        params.addBodyParameter("company_addr", e_addr);

        params.addBodyParameter("e_phone", e_phone);
        params.addBodyParameter("e_tel", e_tel);
        params.addBodyParameter("e_name", e_name);
        params.addBodyParameter("e_addr", e_add);
        params.addBodyParameter("lack", json4.toString());
        params.addBodyParameter("sub_company", json1.toString());
        params.addBodyParameter("company_have", json2.toString());
        params.addBodyParameter("cost", json5.toString());
        params.addBodyParameter("tag", "edit");
        params.addBodyParameter("load_time", load_time + "");
        params.addBodyParameter("sid", sid);

        // Photo parts are named by their position in imageList, so two files become parts "0" and
        // "1". The sp_video part is added only after a recording has set filePath.
        for (int i = 0; i < imageList.size(); i++) {
            params.addBodyParameter("" + i, imageList.get(i));
        }
        if (filePath != null) {
            params.addBodyParameter("sp_video", new File(filePath));
        }
        HttpUtils httpUtils = new HttpUtils();
        // Attaches the cookie store held in Constant, so its cookies go with the upload.
        httpUtils.configCookieStore(Constant.cookieStore);
        Log.e(TAG, "到这里了");
        httpUtils.send(HttpRequest.HttpMethod.POST,
                IpAddressConstants.PUBLISH_LINE_URL, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        Log.e(TAG, "上传成功：" + result);
                        try {
                            JSONObject json = new JSONObject(result);
                            // org.json returns a numeric code as Integer and a quoted one as
                            // String. Only a numeric code is compared with 200. A string code
                            // closes the dialog here and is passed to ErrorMa.getError with the
                            // token and context.
                            Object code = json.get("code");
                            if (code instanceof Integer) {
                                int codeInt = (int) code;
                                // message is set before the handler message is sent, so case 1
                                // shows the server's msg.
                                message = json.getString("msg");
                                if (codeInt != 200) {
                                    handler.obtainMessage(1).sendToTarget();
                                } else {
                                    handler.obtainMessage(2).sendToTarget();
                                }

                            } else if (code instanceof String) {
                                String codeStr = (String) code;
                                mDialog.dismiss();
                                ErrorMa.getError(token, codeStr, getContext());

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that cannot be parsed, and a transport failure below, both
                            // end in case 1 with the same generic failure text.
                            message = "发布失败";
                            handler.obtainMessage(1).sendToTarget();
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.e(TAG, "上传失败：" + e.getExceptionCode() + ":" + s);
                        message = "发布失败";
                        handler.obtainMessage(1).sendToTarget();
                    }

                });
        Log.e(TAG, "到这里了1111");
    }

    @Override
    public void onClick(View v) {

        // Routes taps from the five views registered in initListener.
        switch (v.getId()) {
            case R.id.linear_endCity://目的城市
                // Opens the city picker for the destination, with bStart set to false. Its reply
                // arrives in onActivityResult under request code 0 and must carry city and
                // district extras.
                intent = new Intent(getActivity(), CityListActivity.class);
                intent.putExtra("bStart", false);
                startActivityForResult(intent, 0);
                break;
            case R.id.publish_reLayout2:
                // Shows or hides the extra section, and isFlag records the new state.
                if (isFlag == false) {
                    linearLayout2.setVisibility(View.VISIBLE);
                    isFlag = true;
                } else {
                    linearLayout2.setVisibility(View.GONE);
                    isFlag = false;
                }
                break;
            case R.id.publish_reLayout1://企业信息
                // Opens the company-info screen. On return, request code 200 makes handler case 4
                // redraw the sub-company list from Config.list.
                intent = new Intent(getActivity(), WriteCompanyInfoActivity.class);
                startActivityForResult(intent, 200);
                break;
            case R.id.tabhost1_choose:
                // The sheet needs seven transport entries, which getBasicMsg fills. Before that
                // reply, or with fewer entries, the tap does nothing.
                if (PublishLineFragment.transport == null || PublishLineFragment.transport.size() < 7) {
                    break;
                }
                // Entry k-1 is read with the key "k", because getBasicMsg stores each entry as a
                // one-key map from id to name. A name therefore appears only when the server lists
                // ids 1 to 7 in that order. Choosing an item shows its name and stores the same
                // key in vehicaltool.
                new ActionSheetDialog(getActivity())
                        .builder()
                        .setTitle("选择运输方式")
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem(PublishLineFragment.transport.get(0).get("1"), ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        vehical.setText(PublishLineFragment.transport.get(0).get("1"));
                                        vehicaltool = "1";
                                    }
                                })
                        .addSheetItem(PublishLineFragment.transport.get(1).get("2"), ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        vehical.setText(PublishLineFragment.transport.get(1).get("2"));
                                        vehicaltool = "2";

                                    }

                                })
                        .addSheetItem(PublishLineFragment.transport.get(2).get("3"), ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        vehical.setText(PublishLineFragment.transport.get(2).get("3"));
                                        vehicaltool = "3";

                                    }

                                })
                        .addSheetItem(PublishLineFragment.transport.get(3).get("4"), ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        vehical.setText(PublishLineFragment.transport.get(3).get("4"));
                                        vehicaltool = "4";

                                    }

                                })
                        .addSheetItem(PublishLineFragment.transport.get(4).get("5"), ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        vehical.setText(PublishLineFragment.transport.get(4).get("5"));
                                        vehicaltool = "5";

                                    }

                                })
                        .addSheetItem(PublishLineFragment.transport.get(5).get("6"), ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        vehical.setText(PublishLineFragment.transport.get(5).get("6"));
                                        vehicaltool = "6";

                                    }

                                })
                        .addSheetItem(PublishLineFragment.transport.get(6).get("7"), ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        vehical.setText(PublishLineFragment.transport.get(6).get("7"));
                                        vehicaltool = "7";

                                    }

                                })
                        .show();
                break;
            default:
                break;

        }
    }


    /**
     * 从相册选择照片
     */
    private void selectFromAlbum() {

        // Picks one image from external media. The GALLERY_REQUEST_CODE case crops the content Uri
        // that comes back.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(intent, GALLERY_REQUEST_CODE);

    }

    /**
     * Asks before removing the photo at position. Confirming removes that entry from imageItem
     * and, if it holds a file, removes an equal File from imageList, then redraws the grid. Cancel
     * only closes the dialog.
     */
    protected void dialog(final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("确认移除已添加图片吗？");
        builder.setTitle("提示");

        builder.setPositiveButton("确认",

                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only photos with a saved file have a file entry. A download that failed
                        // gives a grid entry with no file, so nothing leaves imageList for it.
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

    @Override
    public void onResume() {
        super.onResume();

        if (isQuanXian) {
            getBitmap();
        }
    }

    /**
     * Redraws the grid. If the last tap was on the add-video tile and pathImage holds text, it
     * first attaches a new adapter with the same binder over imageItem, clears pathImage and moves
     * both tile offsets up by one.
     */
    private void getBitmap() {
        if (listsize - clickposition == end && !TextUtils.isEmpty(pathImage)) {
            simpleAdapter = new SimpleAdapter(getContext(),
                    imageItem,
                    R.layout.gridview_item_addpic,
                    new String[]{"itemImage"},
                    new int[]{R.id.imageView1});

            simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {

                public boolean setViewValue(View view, Object data, String textRepresentation) {
                    if ((view instanceof ImageView) && (data instanceof Bitmap)) {
                        ImageView i = (ImageView) view;

                        i.setImageBitmap((Bitmap) data);
                        return true;
                    }
                    return false;
                }
            });
            gridview.setAdapter(simpleAdapter);
            pathImage = null;
            start++;
            end++;
        }
        simpleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled in this switch. Request codes 0 and 200 and the
        // return from the settings screen below are read only when the result is not RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case GALLERY_REQUEST_CODE:
                    // The album returns a content Uri in data, and that Uri goes straight to
                    // cropping.
                    startCropActivity(data.getData());
                    break;
                case CAMERA_REQUEST_CODE:
                    startCropActivity(imageUri);
                    break;
                case UCrop.REQUEST_CROP:
                    // uCrop reports the cropped image's Uri. The bitmap is loaded from it and
                    // compressed by NativeUtil into a new external-cache file. It goes into the
                    // grid at index 0, in front of older photos, and onto the end of the upload
                    // list. A null output shows the cannot-crop toast.
                    Uri output = UCrop.getOutput(data);
                    if (output != null) {
                        try {
                            Bitmap bmp = MediaStore.Images.Media.getBitmap(
                                    getContext().getContentResolver(), output);
                            File file = new File(getActivity().getExternalCacheDir(), MethodUtils.getPhotoFileName());
                            NativeUtil.compressBitmap(bmp, file.getAbsolutePath());
                            HashMap<String, Object> hashMap = new HashMap<>();
                            hashMap.put("itemImage", bmp);
                            hashMap.put("file", file);
                            imageItem.add(0, hashMap);
                            imageList.add(file);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getContext(), "无法剪切选择图片", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case UCrop.RESULT_ERROR:
                    handleCropError(data);
                    break;
                case AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE://从应用设置界面返回
                    // Back from app settings with storage still missing, the screen closes. If
                    // storage is now granted and loading never started, checkPerm runs it.
                    if (!EasyPermissions.hasPermissions(getContext(), params)) {
                        getActivity().finish();
                    } else if (!isQuanXian) {
                        checkPerm();
                    }
                    break;
                case VIDEO_CAPTURE0:
                    // The recorder returns a media Uri. Its DATA column gives the path kept in
                    // filePath for upload, and UploadUtils.getVideoFirst turns that path into the
                    // bitmap placed in the video tile's map.
                    Uri myUri = data.getData();
                    Cursor cursor = getActivity().getContentResolver().query(myUri, null, null, null, null);
                    if (cursor != null && cursor.moveToNext()) {
                        filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                        Log.e(TAG, "v_path=" + filePath);
                        videoFirst = UploadUtils.getVideoFirst(filePath);
                        item.put("itemImage", videoFirst);
                        cursor.close();
                    }
                    break;
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // A failed crop comes back with uCrop's result code, never RESULT_OK.
            handleCropError(data);
        } else if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {//从应用设置界面返回
            if (!EasyPermissions.hasPermissions(getContext(), params)) {
                getActivity().finish();
            } else if (!isQuanXian) {
                checkPerm();
            }
        } else if (requestCode == 0) {  //选择目的地
            // The city picker's reply sets city2 and endcity for the submit, and handler case 44
            // updates the label. A null intent leaves everything unchanged.
            if (data != null) {
                Bundle bundle0 = data.getExtras();
                city2 = bundle0.getString("city");
                endcity = bundle0.getString("district");
                handler.sendEmptyMessage(44);
            }
        } else if (requestCode == 200) {//公司信息

            // Back from the company-info screen, whatever its result, case 4 redraws the
            // sub-company list.
            handler.sendEmptyMessage(4);
        }
    }

    /**
     * Shows uCrop's error text when it supplies one, and otherwise the generic cannot-crop toast.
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

    private void startCropActivity(@NonNull Uri uri) {

        // Crops to a 16:9 frame, at most 1600 pixels on each side, into mDestinationUri. Passing
        // this fragment to start sends the result to this fragment's onActivityResult under
        // UCrop.REQUEST_CROP.
        UCrop.of(uri, mDestinationUri)
                .withAspectRatio(16, 9)
                .withMaxResultSize(1600, 1600)
                .start(getActivity(), this);
    }


    /**
     * Moves results from network callbacks and worker threads onto the looper of the thread that
     * built the fragment, where the views are updated. Message codes: 1 is the failure toast, 2
     * the success close, 3 the company defaults and quota, 4 the sub-company list, 6 the
     * downloaded photos, 7 a download failure, and 44 the destination label.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    // Failure closes the progress dialog and shows message.
                    mDialog.dismiss();
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    // Success closes the dialog and the host activity.
                    mDialog.dismiss();
                    getActivity().finish();
                    break;

                //填充公司基本信息
                case 3:
                    // Defaults for a new line only: when editing, putData shows the saved line's
                    // values, whichever reply comes first.
                    if (sid == null) {
                    startCompanyName.setText(company_name);
                    startPhone.setText(business_phone);
                    startCall.setText(business_tel);
                    startName.setText(realname);
                    startAddress.setText(company_addr);
                    companyIntroduce.setText(cp_introduction);
                    }
                    // The quota sentence shows count, and text_num shows used; getBasicMsg sets
                    // both.
                    textView3.setText("友情提示：为预防恶意竞价每条专线每月仅有 " + count + " 次发布特价权限");
                    text_num.setText(used + "");

                    break;

                case 4:
                    // The adapter is built on first use over the shared Config.list, so later
                    // changes to that list show after notifyDataSetChanged.
                    if (adapter == null) {
                        adapter = new Adapter_addcompany(getActivity(), Config.list);
                        listview.setAdapter(adapter);
                    }
                    if (Config.list != null) {
                        adapter.notifyDataSetChanged();
                    }

                    break;
                case 6:
                    // Downloaded photos go in front of the current entries, which keeps the two
                    // tiles last, and their files are appended to the upload list. With pic [a,
                    // b], imageItem1 arrives as [b, a] and imageList1 as [a, b], so the grid
                    // starts b, a, followed by the older entries.
                    imageItem.addAll(0, imageItem1);
                    imageList.addAll(imageList1);
                    getBitmap();
                    break;
                case 7:
                    Toast.makeText(getActivity(),"加载图片失败",Toast.LENGTH_SHORT).show();
                    break;
                case 44:
                    // The label prefers the district and shows the city only when no district came
                    // back.
                    if (endcity != null && !endcity.equals("")) {
                        tv_endCity.setText(endcity);
                    } else {
                        tv_endCity.setText(city2);
                    }
                    break;
            }
        }
    };

    /**
     * 获取基本信息
     */

    public void getBasicMsg() {
        // Loads the account's publishing data. On code 200 it fills Config.list with sub-companies
        // (new line only), rebuilds the shared transport list, and stores the company defaults for
        // handler case 3. It then starts the company photo download (new line only) and records
        // the monthly quota. Errors are only logged.
        final SharedPreferences sp = getContext().getSharedPreferences("login_token", getContext().MODE_PRIVATE);
        final String token = sp.getString("token", "");
        final String uid = sp.getString("uid", "");
        // The request carries Constant.CITY and the stored token.
        VolleyRequest request = VolleyRequest.newInstance(IpAddressConstants.getMessage(Constant.CITY, token));
        request.newGsonRequest2(Request.Method.POST, IpAddressConstants.PUBLISH_GETMSG_URL, GetBaseMessage.class,
                new Response.Listener<GetBaseMessage>() {
                    @Override
                    public void onResponse(GetBaseMessage getBaseMessage) {

                        if (getBaseMessage.getCode() == 200) {
                            if (sid == null) {
                                // Only a new line takes the account's sub-companies; an edited
                                // line keeps the ones putData loaded. The adapter is reattached
                                // even when sub_cp is null, over whatever Config.list holds.
                                if (getBaseMessage.getData().getSub_cp() != null) {
                                    Company company;
                                    Config.list.clear();
                                    Log.i("tttggg", "getBaseMessage.getData().getSub_cp().size()" + getBaseMessage.getData().getSub_cp().size());
                                    for (int i = 0; i < getBaseMessage.getData().getSub_cp().size(); i++) {
                                        company = new Company();
                                        company.setAddress(getBaseMessage.getData().getSub_cp().get(i).getCompany_addr());
                                        company.setPhone(getBaseMessage.getData().getSub_cp().get(i).getBusiness_phone());
                                        company.setTellphone(getBaseMessage.getData().getSub_cp().get(i).getBusiness_tel());
                                        company.setName(getBaseMessage.getData().getSub_cp().get(i).getRealname());
                                        Config.list.add(company);
                                    }
                                }
                                if (Config.list != null) {
                                    adapter = new Adapter_addcompany(getActivity(), Config.list);
                                    listview.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            // The transport chooser reads PublishLineFragment.transport: filled here
                            // too, so this tab works without the other one having loaded.
                            PublishLineFragment.transport = new ArrayList<>();
                            // Each transport becomes a one-key map from id to name, which is the
                            // form the sheet in onClick reads.
                            for (GetBaseMessage.DataBean.TransportBean t : getBaseMessage.getData().getTransport()) {
                                PublishLineFragment.transport.add(Collections.singletonMap(t.getId(), t.getName()));
                            }
                            // When editing, putData's reply may arrive before this list exists, so
                            // the id is worked out again from the name now on the label.
                            if (sid != null) {
                                vehicaltool = PublishLineFragment.transportId(vehical.getText().toString(), vehicaltool);
                            }
                            // These fields feed handler case 3, which copies them into the form
                            // only for a new line.
                            business_phone = getBaseMessage.getData().getCompany().getBusiness_phone();
                            business_tel = getBaseMessage.getData().getCompany().getBusiness_tel();
                            company_addr = getBaseMessage.getData().getCompany().getCompany_addr();
                            company_name = getBaseMessage.getData().getCompany().getCompany_name();
                            cp_introduction = getBaseMessage.getData().getCompany().getCp_introduction();
                            realname = getBaseMessage.getData().getCompany().getRealname();

                            //获取公司正面照片

                            handler.sendEmptyMessage(3);
                            if (sid == null) {
                                if (getBaseMessage.getData().getCompany().getPic() != null) {
                                    // For a new line the upload list is cleared and the grid is
                                    // cut back to its two tiles before the company photos
                                    // download, so a repeated reply does not stack copies. With
                                    // two photos the size is 4, removeCount is 2, and two removals
                                    // at index 0 leave only the tiles.
                                    imageList.clear();
                                    if (imageItem.size() > 2) {
                                        // 只保留末尾的两个添加按钮
                                        int removeCount = imageItem.size() - 2;
                                        for (int i = 0; i < removeCount; i++) {
                                            imageItem.remove(0);
                                        }
                                    }

                                    List<String> pic = getBaseMessage.getData().getCompany().getPic();
                                    getPic(pic);
                                }
                            }
                            // count and used are written after case 3 is queued. Case 3 sees them
                            // only if it runs after this callback returns, which holds when the
                            // callback runs on the handler's thread.
                            count = getBaseMessage.getData().getS_line().getCount();
                            used = getBaseMessage.getData().getS_line().getUsed();
                        }
                        Log.i("PublishLInePriceFragmen", "请求码：" + getBaseMessage.getCode() + "======" + uid);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On failure the form keeps its initial values, and the transport sheet
                        // stays inactive.
                        Log.i("PublishLInePriceFragmen", "获取数据失败");
                    }
                }
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued handler messages so none of them reach the views after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Declared here but looked up in initView. radioGroup drives load_time, and textView3 shows
     * the quota sentence.
     */
    private RadioGroup radioGroup;
    private TextView textView3;

    /**
     * Downloads each server path on a new thread and builds grid entries and upload files from
     * them. It then posts BITMAP_SUCCESS so handler case 6 merges the batch on the handler's
     * thread. Each call starts with new, empty batches.
     */
    public void getPic(final List<String> pic) {
        // The activity is captured before the thread starts and used there for the cache
        // directory, because getActivity returns null once the fragment is detached.
        final Activity activity = getActivity();
        /**
         * 子线程请求图片来源
         */
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap[] bmp = new Bitmap[pic.size()];
                imageItem1 = new ArrayList<HashMap<String, Object>>();
                imageList1 = new ArrayList<>();
                imageList1.clear();
                imageItem1.clear();
                for (int i = 0; i < pic.size(); i++) {
                    // The full address is IpAddressConstants.MYIP followed by the path. A failed
                    // download still adds an entry, with a null itemImage and no file.
                    bmp[i] = getPicture(IpAddressConstants.MYIP + pic.get(i), i);
                    map = new HashMap<String, Object>();
                    map.put("itemImage", bmp[i]);
                    // Inserting at index 0 reverses the order, so the last path ends up first in
                    // imageItem1.
                    imageItem1.add(0, map);
                    if (bmp[i] != null) {
                        // Appending i keeps the names within one batch apart even when the base
                        // name repeats.
                        File file = new File(activity.getExternalCacheDir(), MethodUtils.getPhotoFileName() + i);
                        NativeUtil.compressBitmap(bmp[i], file.getAbsolutePath());
                        map.put("file", file);
                        imageList1.add(file);
                    }
                }
                // Sent after the loop whether or not a download failed. A failure has already
                // posted BITMAP_ERROR from getPicture.
                handler.sendEmptyMessage(BITMAP_SUCCESS);
            }
        }).start();


    }


    /**
     * 根据url请求网络图片
     *
     * @param url 发送请求的URL
     * @param num 图片序号
     * @return 下载得到的位图，失败时为null
     */
    private Bitmap getPicture(String url, int num) {
        // Fetches one image by HTTP GET with a five-second connect timeout. A 200 reply is
        // streamed into a new external-cache file and then decoded from that file. Any other
        // status returns null without a message. An exception posts BITMAP_ERROR and returns a
        // bitmap only if decoding had already finished.
        HttpURLConnection httpConn = null;
        Bitmap bitPic = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;

        try {
            URL uri = new URL(url);
            httpConn = (HttpURLConnection) uri.openConnection();
            httpConn.setConnectTimeout(5000);
            httpConn.setRequestMethod("GET");
            int code = httpConn.getResponseCode();
            if (code == 200) {
                inputStream = httpConn.getInputStream();
                // 先把图片写入缓存文件
                File file = new File(getActivity().getExternalCacheDir(), MethodUtils.getPhotoFileName());

                fileOutputStream = new FileOutputStream(file);
                byte[] bufferByte = new byte[1024];

                int hasRead = 0;

                // read returns -1 at the end of the stream. Only hasRead bytes are written on each
                // pass, because the last chunk is usually shorter than 1024.
                while ((hasRead = inputStream.read(bufferByte)) != -1) {
                    fileOutputStream.write(bufferByte, 0, hasRead);
                }

                fileOutputStream.flush();
                // 再从缓存文件解码为位图
                try {
                    // The inner finally closes the file stream even if decodeStream throws.
                    FileInputStream fileInputStream = new FileInputStream(file);
                    try {
                        bitPic = BitmapFactory.decodeStream(fileInputStream);
                    } finally {
                        fileInputStream.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // 这是图片路径不对的情况的异常
            handler.sendEmptyMessage(BITMAP_ERROR);
            e.printStackTrace();

        } finally {
            // Streams and the connection are closed on every path, and a failure while closing
            // also posts BITMAP_ERROR.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (httpConn != null) {
                    httpConn.disconnect();
                }
            } catch (Exception e) {
                handler.sendEmptyMessage(BITMAP_ERROR);
                e.printStackTrace();
            }
        }
        return bitPic;
    }


    public void getVioce() {
        // This is the standard video capture action, and quality 0 asks for low quality. The
        // result returns under VIDEO_CAPTURE0.
        Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
        // 指定视频画质
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        /**
         * 限制视频长度为10秒
         */
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);

        startActivityForResult(intent, VIDEO_CAPTURE0);
    }

    /**
     * Publishes a new line. It builds the same parts as postFile1 from the same form and handles
     * the reply the same way. The only differences are that tag is add and no sid part is sent.
     */
    public void postFile() throws Exception {
        SharedPreferences sp = getContext().getSharedPreferences("login_token", getContext().MODE_PRIVATE);
        String token = sp.getString("token", "");
        String uid = sp.getString("uid", "");
        String radiative = radiation_place.getText().toString().trim();
        String cp_name = startCompanyName.getText().toString().trim();
        String business_phone = startPhone.getText().toString().trim();
        String business_tel = startCall.getText().toString().trim();
        String realname = startName.getText().toString().trim();
        String e_addr = startAddress.getText().toString().trim();
        String weight = goodsWeight.getText().toString().trim();
        String light = goodsLight.getText().toString().trim();
        String idt = companyIntroduce.getText().toString().trim();

        String e_phone = destinationPhone.getText().toString().trim();
        String e_tel = destinationCall.getText().toString().trim();
        String e_name = destinationName.getText().toString().trim();
        String e_add = desinationAddress.getText().toString().trim();
        String heavy_light = editText20.getText().toString().trim();

        // 子公司列表：[{sub_phone, sub_tel, contenter, sub_address}]
        JSONArray json1 = new JSONArray();
        for (int i = 0; i < Config.list.size(); i++) {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("sub_phone", Config.list.get(i).getPhone());
            jsonObj.put("sub_tel", Config.list.get(i).getTellphone());
            jsonObj.put("contenter", Config.list.get(i).getName());
            jsonObj.put("sub_address", Config.list.get(i).getAddress());
            json1.put(i, jsonObj);
        }

        Log.i(TAG, "postFile: 00000000000000" + json1.toString());
        /**
         * {
         *"car":”0/1”/"forklift":"0/1"/"warehours":"0/1"
         * }
         */
        JSONObject json2 = new JSONObject();
        if (checkBox1.isChecked()) {
            json2.put("car", "1");
        } else {
            json2.put("car", "0");
        }
        if (checkBox2.isChecked()) {
            json2.put("forklift", "1");
        } else {
            json2.put("forklift", "0");
        }
        if (checkBox3.isChecked()) {
            json2.put("warehours", "1");
        } else {
            json2.put("warehours", "0");
        }

        Log.i(TAG, "postFile: json2===========" + json2.toString());

        /**
         * lack：缺货情况json格式
         * {
         *  heavy：重货,0或1
         *  soft:轻货，0或1
         * 	heavy_soft：重货或轻货，0或1
         * }
         */

        JSONObject json4 = new JSONObject();
        if (checkBox7.isChecked()) {
            json4.put("heavy", "1");
        } else {
            json4.put("heavy", "0");
        }
        if (checkBox8.isChecked()) {
            json4.put("soft", "1");
        } else {
            json4.put("soft", "0");
        }
        if (checkBox9.isChecked()) {
            json4.put("heavy_soft", "1");
        } else {
            json4.put("heavy_soft", "0");
        }

        Log.i(TAG, "postFile: json2===========" + json4.toString());


        JSONObject json5 = new JSONObject();
        json5.put("heavy", weight);
        json5.put("heavy_soft", heavy_light);
        json5.put("soft", light);
        Log.i(TAG, "postFile: json3============" + json5.toString());

        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("type", "2");
        if (district != null && !district.equals("")) {
            params.addBodyParameter("s_county", district);
        } else {
            params.addBodyParameter("s_county", "");
        }
        params.addBodyParameter("s_city", city1);
        params.addBodyParameter("e_city", city2);

        if (endcity != null && !endcity.equals("")) {
            params.addBodyParameter("e_county", endcity);
        } else {
            params.addBodyParameter("e_county", "");
        }

        params.addBodyParameter("transport", vehicaltool);
        params.addBodyParameter("affect_city", radiative);
        params.addBodyParameter("company_name", cp_name);
        params.addBodyParameter("business_phone", business_phone);
        params.addBodyParameter("business_tel", business_tel);
        params.addBodyParameter("remark", idt);
        params.addBodyParameter("realname", realname);
        params.addBodyParameter("company_addr", e_addr);

        params.addBodyParameter("e_phone", e_phone);
        params.addBodyParameter("e_tel", e_tel);
        params.addBodyParameter("e_name", e_name);
        params.addBodyParameter("e_addr", e_add);
        params.addBodyParameter("lack", json4.toString());
        params.addBodyParameter("sub_company", json1.toString());
        params.addBodyParameter("company_have", json2.toString());
        params.addBodyParameter("cost", json5.toString());
        // tag add, with no sid part, is what sets this request apart from postFile1.
        params.addBodyParameter("tag", "add");
        params.addBodyParameter("load_time", load_time + "");

        // Same naming as in postFile1: parts "0", "1" and so on, in imageList order.
        for (int i = 0; i < imageList.size(); i++) {
            params.addBodyParameter("" + i, imageList.get(i));
        }
        if (filePath != null) {
            params.addBodyParameter("sp_video", new File(filePath));
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCookieStore(Constant.cookieStore);
        Log.e(TAG, "到这里了");
        httpUtils.send(HttpRequest.HttpMethod.POST,
                IpAddressConstants.PUBLISH_LINE_URL, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        Log.e(TAG, "上传成功：" + result);
                        try {
                            JSONObject json = new JSONObject(result);
                            Object code = json.get("code");
                            if (code instanceof Integer) {
                                int codeInt = (int) code;
                                message = json.getString("msg");

                                if (codeInt != 200) {
                                    handler.obtainMessage(1).sendToTarget();
                                } else {
                                    handler.obtainMessage(2).sendToTarget();
                                }

                            } else if (code instanceof String) {
                                String codeStr = (String) code;
                                mDialog.dismiss();
                                ErrorMa.getError(token, codeStr, getContext());

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            message = "发布失败";
                            handler.obtainMessage(1).sendToTarget();
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.e(TAG, "上传失败：" + e.getExceptionCode() + ":" + s);
                        message = "发布失败";
                        handler.obtainMessage(1).sendToTarget();
                    }

                });
        Log.e(TAG, "到这里了1111");
    }

}
