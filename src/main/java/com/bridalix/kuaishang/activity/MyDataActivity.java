/*
 * Shows the signed-in user's profile and lets them edit its text fields and two images. initData
 * posts the saved token and reveals each row whose field comes back non-empty. Phone, mobile and
 * address edits go through an input dialog into xiugaiziliao, which posts the new value with a
 * field tag. The avatar (riv_mine) and storefront photo (iv_door) each run the same chain: a
 * permission check, then the camera or gallery, then a uCrop screen, then onActivityResult
 * compresses the crop into imgfile and uploads it through xiugaiphone. isClickCamera and the
 * camera Uri fields carry state between these steps.
 */
package com.bridalix.kuaishang.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.application.MyApplication;
import com.bridalix.kuaishang.bean.AddMall;
import com.bridalix.kuaishang.bean.MineWoBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.Constant;
import com.bridalix.kuaishang.utils.FileStorage;
import com.bridalix.kuaishang.utils.MethodUtils;
import com.bridalix.kuaishang.utils.VolleyRequest;
import com.bridalix.kuaishang.view.ActionSheetDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Drives two parallel image flows with the same shape: request codes 0, 1 and 100 with checkPerm
 * serve the avatar, and codes 2, 3 and 101 with checkPerm1 serve the storefront photo.
 */
public class MyDataActivity extends BaseActivity implements View.OnClickListener,
        EasyPermissions.PermissionCallbacks  {

    private ImageView back;
    private TextView titleName;
    /**
     * Row containers that initData sets VISIBLE per field: rl for the avatar, rl1 real name, rl2
     * company name, rl3 address, rl4 logo, rl5 business phone, rl31 business tel.
     */
    private RelativeLayout rl,rl1,rl2,rl3,rl4,rl5,rl31;
    private ImageView riv_mine,iv_door;
    private TextView tv_name,tv_mine_name,tv_address,tv_tele,tv_telephone;
    /**
     * Picker and camera request codes. They must stay distinct from the crop codes 100 and 101 and
     * from AppSettingsDialog's code, because onActivityResult switches on all of them together.
     */
    private static final int GALLERY_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int GALLERY_REQUEST_CODE1 = 2;
    private static final int CAMERA_REQUEST_CODE1 = 3;


    /**
     * file and file1 are camera targets from FileStorage, used on Android 7.0 and later. imgfile
     * is the compressed upload file that onResume renames.
     */
    private File file,file1, imgfile;
    /**
     * Camera output path used only below Android 7.0, under the external storage root.
     */
    private String mTempPhotoPath; //调用照相机返回图片文件
    /**
     * mDestinationUri is the single crop output file, so both crop flows overwrite it. imageUri
     * and imageUri1 keep the camera target until the camera returns, because the result intent
     * does not carry it.
     */
    private Uri mDestinationUri,imageUri,imageUri1;

    private boolean isClickCamera;
    /**
     * The flows go ahead only when all three permissions are held, because hasPermissions checks
     * the whole array.
     */
    String[] params = {
            Manifest.permission.CAMERA,//相机
            Manifest.permission.WRITE_EXTERNAL_STORAGE,//存储
            Manifest.permission.READ_EXTERNAL_STORAGE//存储
    };
    private String token;

    public static final int PAIZHAO = 1000;
    public static final int PAIZHAO1=1111;

    @Override
    protected void initView() {
        setContentView(R.layout.mine_mydata);
        // Registers this screen in the application's activity list.
        MyApplication.getInstance().addActivity(this);

        back = (ImageView) findViewById(R.id.title_back);
        titleName = (TextView) findViewById(R.id.titleName);

        rl = (RelativeLayout) findViewById(R.id.rl);
        rl1 = (RelativeLayout) findViewById(R.id.rl1);
        rl2 = (RelativeLayout) findViewById(R.id.rl2);
        rl3 = (RelativeLayout) findViewById(R.id.rl3);
        rl4 = (RelativeLayout) findViewById(R.id.rl4);
        rl5= (RelativeLayout) findViewById(R.id.rl5);
        rl31= (RelativeLayout) findViewById(R.id.rl31);

        riv_mine = (ImageView) findViewById(R.id.riv_mine);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_mine_name = (TextView) findViewById(R.id.tv_mine_name);
        tv_address = (TextView) findViewById(R.id.tv_address);
        iv_door = (ImageView) findViewById(R.id.iv_door);
        tv_tele=(TextView)findViewById(R.id.tv_tele);
        tv_telephone = (TextView) findViewById(R.id.tv_telephone);
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(this);
        riv_mine.setOnClickListener(this);
        tv_tele.setOnClickListener(this);
        tv_telephone.setOnClickListener(this);
        tv_address.setOnClickListener(this);
        iv_door.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleName.setText("我的资料");
        // Crop output always goes to cropImage.jpeg in the app cache, and each crop replaces the
        // previous file.
        mDestinationUri = Uri.fromFile(new File(getCacheDir(), "cropImage.jpeg"));
        // Pre-7.0 camera target, for example <external root>/photo.jpeg.
        mTempPhotoPath = Environment.getExternalStorageDirectory() + File.separator + "photo.jpeg";

        // Token from the login_token preferences, defaulting to an empty string. It is kept in a
        // field because xiugaiphone reads it later.
        SharedPreferences sp = getSharedPreferences("login_token", Context.MODE_PRIVATE);
        token = sp.getString("token", "");
        final java.util.Map<String, String> myCollectPanel = IpAddressConstants.getMyCollectPanel(token); //获取我的各种状态
        // Posts the token map to MINEWO_URL and lets VolleyRequest parse the reply into
        // MineWoBean.
        VolleyRequest.newInstance(myCollectPanel).newGsonRequest2(Request.Method.POST, IpAddressConstants.MINEWO_URL,
                MineWoBean.class, new Response.Listener<MineWoBean>() {
                    @Override
                    public void onResponse(MineWoBean bean) {
                        // Rows are updated only when code is 200 and data is present. Any other
                        // reply shows nothing and no toast.
                        if (bean.getCode() == 200 && bean.getData() != null) {
                            // The avatar row is shown in both branches. A non-empty path is
                            // relative and gets MYIP prepended before Picasso loads it, and an
                            // empty or null path falls back to the zxtx mipmap.
                            if (bean.getData().getAvator() != null && !bean.getData().getAvator().equals("")) {
                                rl.setVisibility(View.VISIBLE);
                                Picasso.with(getApplicationContext()).load(IpAddressConstants.MYIP+bean.getData().getAvator()).into(riv_mine);
                            } else {
                                rl.setVisibility(View.VISIBLE);
                                riv_mine.setImageResource(R.mipmap.zxtx);
                            }
                            // Each remaining row becomes VISIBLE only when its field is non-null
                            // and non-empty. Otherwise the row keeps whatever visibility the
                            // layout gives it.
                            if (bean.getData().getRealname() != null && !bean.getData().getRealname().equals("")) {
                                rl1.setVisibility(View.VISIBLE);
                                tv_name.setText(bean.getData().getRealname());
                            }
                            if (bean.getData().getCompany_name() != null && !bean.getData().getCompany_name().equals("")) {
                                rl2.setVisibility(View.VISIBLE);
                                tv_mine_name.setText(bean.getData().getCompany_name());
                            }
                            if (bean.getData().getCompany_addr() != null && !bean.getData().getCompany_addr().equals("")) {
                                rl3.setVisibility(View.VISIBLE);
                                tv_address.setText(bean.getData().getCompany_addr());
                            }
                            if (bean.getData().getCompany_logo() != null && !bean.getData().getCompany_logo().equals("")){
                                rl4.setVisibility(View.VISIBLE);
                                Picasso.with(getApplicationContext()).load(IpAddressConstants.MYIP+bean.getData().getCompany_logo()).into(iv_door);
                            }
                            if (bean.getData().getBusiness_phone() != null && !bean.getData().getBusiness_phone().equals("")){
                                rl5.setVisibility(View.VISIBLE);
                                tv_telephone.setText(bean.getData().getBusiness_phone());
                            }
                            if (bean.getData().getBusiness_tel() != null && !bean.getData().getBusiness_tel().equals("")){
                                rl31.setVisibility(View.VISIBLE);
                                tv_tele.setText(bean.getData().getBusiness_tel());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // Network and parse failures of the profile load only show a toast, and
                        // all rows stay as laid out.
                        Toast.makeText(getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // A fresh EditText is built on every click, because a view can sit in only one dialog
        // parent. Only the text-editing cases use it.
        final EditText et = new EditText(this);
        et.setBackgroundResource(R.drawable.shape1);
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            // The storefront photo routes through checkPerm1, and with it codes 2, 3 and 101.
            case R.id.iv_door:
                new ActionSheetDialog(this).builder()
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
                break;
            // The avatar routes through checkPerm, and with it codes 0, 1 and 100.
            case R.id.riv_mine:
                //弹窗
                new ActionSheetDialog(this).builder()
                        .setTitle("选择图片来源")
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        isClickCamera = true;
                                        checkPerm();
                                    }
                                })
                        .addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        isClickCamera = false;
                                        checkPerm();

                                    }
                                }).show();
                break;
            //修改电话
            case R.id.tv_tele:
                new AlertDialog.Builder(this)
                        .setTitle("请输入公司电话")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setView(et)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The trimmed text appears on screen right away, before the server
                                // answers, so a failed save still leaves the new text displayed.
                                // An empty input is sent as well, with field tag cp_tel.
                                tv_tele.setText(et.getText().toString().trim());
                                xiugaiziliao(et.getText().toString().trim(), "cp_tel");

                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                break;
            //修改手机
            case R.id.tv_telephone:
                new AlertDialog.Builder(this)
                        .setTitle("请输入公司手机")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setView(et)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Same as the phone dialog, but the value is sent with field tag
                                // cp_phone.
                                tv_telephone.setText(et.getText().toString().trim());
                                xiugaiziliao(et.getText().toString().trim(), "cp_phone");
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                break;
            //修改地址
            case R.id.tv_address:
                new AlertDialog.Builder(this)
                        .setTitle("请输入公司地址")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setView(et)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Same pattern, with field tag cp_addr.
                                tv_address.setText(et.getText().toString().trim());
                                xiugaiziliao(et.getText().toString().trim(), "cp_addr");

                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                break;
        }
    }


    /**
     * If every permission is held, the method branches on isClickCamera. Otherwise it asks with
     * PAIZHAO1, and on a full grant EasyPermissions calls this method again so that the branch
     * runs then.
     */
    @AfterPermissionGranted(PAIZHAO1)
    private void checkPerm1() {
        if (EasyPermissions.hasPermissions(this, params)) {
            if (isClickCamera) {
                openCamera1();
            } else {
                selectFromAlbum1();
            }
        } else {
            //没有相机、存储权限，进行申请
            EasyPermissions.requestPermissions(this, "需要打开摄像机、存储权限"
                    , PAIZHAO1, params);
        }
    }

    /**
     * The picked image's content Uri comes back in data.getData() under GALLERY_REQUEST_CODE1.
     */
    private void selectFromAlbum1() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, GALLERY_REQUEST_CODE1);
    }

    /**
     * On 7.0 and later the camera writes to file1 through a content Uri under the app's
     * fileprovider authority, with read permission granted on the intent. Earlier versions use a
     * plain file Uri to mTempPhotoPath. The Uri is kept in imageUri1 so the CAMERA_REQUEST_CODE1
     * result can pass it to the crop.
     */
    private void openCamera1() {
        FileStorage fs = new FileStorage();
        file1 = fs.createIconFile();
        //兼容7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri1 = FileProvider.getUriForFile(this,
                    "com.bridalix.kuaishang.fileprovider", file1);
        } else {
            imageUri1 = Uri.fromFile(new File(mTempPhotoPath));
        }
        Intent intent = new Intent();
        //兼容版本处理，因为 intent 上面已经封装了一个 uri ，所以我们只需要单独加入读写
        // 这个 flag 就可以了
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri1);
        startActivityForResult(intent, CAMERA_REQUEST_CODE1);
    }

    /**
     * Avatar counterpart of checkPerm1. It asks with PAIZHAO, and that code re-invokes this method
     * after a grant.
     */
    @AfterPermissionGranted(PAIZHAO)
    private void checkPerm() {
        if (EasyPermissions.hasPermissions(this, params)) {
            if (isClickCamera) {
                openCamera();
            } else {
                selectFromAlbum();
            }
        } else {
            //没有相机、存储权限，进行申请
            EasyPermissions.requestPermissions(this, "需要打开摄像机、存储权限"
                    , PAIZHAO, params);
        }
    }

    /**
     * Gallery pick for the avatar. The chosen Uri returns under GALLERY_REQUEST_CODE.
     */
    private void selectFromAlbum() {

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, GALLERY_REQUEST_CODE);
    }

    /**
     * Avatar counterpart of openCamera1. The target goes into file and imageUri, and the result
     * returns under CAMERA_REQUEST_CODE.
     */
    private void openCamera() {

        FileStorage fs = new FileStorage();
        file = fs.createIconFile();
        //兼容7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(this,
                    "com.bridalix.kuaishang.fileprovider", file);
        } else {
            imageUri = Uri.fromFile(new File(mTempPhotoPath));
        }
        Intent intent = new Intent();
        //兼容版本处理，因为 intent 上面已经封装了一个 uri ，所以我们只需要单独加入读写
        // 这个 flag 就可以了
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Left empty because the annotated checkPerm methods carry on after a grant.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * When any permission is permanently denied, this shows a dialog that opens the app settings.
     * Coming back from settings reaches onActivityResult with DEFAULT_SETTINGS_REQ_CODE.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this);
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            //没有该权限，此应用的某些功能可能无法正常工作。打开应用设置窗口以修改应用权限
            builder.setRationale("没有该权限，此应用界面可能无法正常工作。" +
                    "打开应用设置界面以修改应用权限")
                    .setTitle("必需权限")
                    .build()
                    .show();
            return;
        }
        EasyPermissions.hasPermissions(this, params);
    }

    /**
     * Sends one text field to XIUGAIDATA_URL. It reads the token from preferences again, and
     * getXiuDataUrl combines it with the value and the tag that names the field. Code 200 shows a
     * success toast, and any other code shows the server's msg.
     */
    private void xiugaiziliao(String text, String tag) {
        SharedPreferences sp = getSharedPreferences("login_token", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        java.util.Map<String, String> url_xiuDataUrl = IpAddressConstants.getXiuDataUrl(text, token, tag); //修改资料
        VolleyRequest.newInstance(url_xiuDataUrl).newGsonRequest2(Request.Method.POST, IpAddressConstants.XIUGAIDATA_URL,
                AddMall.class, new Response.Listener<AddMall>() {

                    @Override
                    public void onResponse(AddMall bean) {

                        if (bean.getCode() == 200) {
                            Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                        } else {
                            String msg = bean.getMsg();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
                    }
                });

    }


    /**
     * 上传图片
     *
     * @param imgfile
     * @param tag
     */
    private void xiugaiphone(File imgfile, String tag) {
        // This local params is a RequestParams that shadows the permission array field of the same
        // name. It sends a multipart POST with the file as data, plus token and tag.
        RequestParams params = new RequestParams();//请求参数
        params.addBodyParameter("data", imgfile);//本地文件的地址
        params.addBodyParameter("token", token);//携带一些类型的参数,这里需要token
        params.addBodyParameter("tag", tag);//携带一些类型的参数，这里是要修改的字段

        HttpUtils httpUtils = new HttpUtils();
        // Attaches the shared Constant.cookieStore, so this request carries the same cookies as
        // the rest of the app.
        httpUtils.configCookieStore(Constant.cookieStore);//携带cookie

        httpUtils.send(HttpRequest.HttpMethod.POST, IpAddressConstants.XIUGAIDATA_URL, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The reply is read as JSON and code is parsed from its string form, so
                        // both "200" and 200 count as success. A body that is not JSON, or lacks
                        // code or msg, lands in the JSONException branch.
                        String json = responseInfo.result;
                        Log.e("scl00", "上传成功：" + json);
                        try {
                            JSONObject object = new JSONObject(json);
                            int code = Integer.parseInt(object.getString("code"));
                            if (code == 200) {
                                Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                            } else {
                                String msg = object.getString("msg");
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A failure is logged and reported to the user with a toast.
                        Log.e("scl00", "上传失败：" + e.getExceptionCode() + ":" + s);
                        Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
                    }
                });

    }


    /**
     * Chains the steps of both image flows: a picker or camera result starts a crop with code 100
     * or 101, and the crop result is then compressed and uploaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A failed crop shows its error; otherwise only successful results are handled. A
        // cancelled picker, camera or crop leaves everything unchanged.
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case GALLERY_REQUEST_CODE:
                    // Gallery results carry the Uri in the intent. Camera results use the stored
                    // imageUri, because a capture with EXTRA_OUTPUT writes to that target instead
                    // of returning it.
                    startCropActivity(data.getData(), 100);
                    break;
                case CAMERA_REQUEST_CODE:
                    startCropActivity(imageUri, 100);
                    break;
                case GALLERY_REQUEST_CODE1:
                    startCropActivity1(data.getData(), 101);
                    break;
                case CAMERA_REQUEST_CODE1:
                    startCropActivity1(imageUri1, 101);
                    break;
                // Avatar crop: the bitmap is read from the crop output, scaled through
                // MethodUtils.ratio with 50 by 50, saved to imgfile and uploaded with tag avator.
                // The preview shows the full-size cropped bitmap, not the scaled one.
                case 100://裁剪头像的的回调
                    final Uri resultUri1 = UCrop.getOutput(data);
                    if (resultUri1 != null) {
                        Bitmap bitmap = null;
                        File zipfile = null;
                        try {
                            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri1);
                            Bitmap bitmap2 = MethodUtils.ratio(bitmap, 50f, 50f); //压缩
                            zipfile = MethodUtils.saveBitmapFile(bitmap2, imgfile);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // If reading or saving throws, zipfile stays null and nothing is
                        // uploaded.
                        if (zipfile == null) {
                            Toast.makeText(getApplicationContext(), "图片处理失败", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        xiugaiphone(zipfile, "avator");
                        riv_mine.setImageBitmap(bitmap);

                    } else {
                        Toast.makeText(getApplicationContext(), "无法剪切选择图片", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Storefront crop: the same steps as the avatar, but scaled with 200 by 150, which
                // matches the 4:3 crop, and uploaded with tag cp_logo.
                case 101:  //裁剪门头照的回调
                    final Uri resultUri2 = UCrop.getOutput(data);
                    if (resultUri2 != null) {
                        Bitmap bitmap2 = null;
                        File zipfile2 = null;
                        try {
                            bitmap2 = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri2);
                            Bitmap bitmap22 = MethodUtils.ratio(bitmap2, 200f, 150f); //压缩
                            zipfile2 = MethodUtils.saveBitmapFile(bitmap22, imgfile);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (zipfile2 == null) {
                            Toast.makeText(getApplicationContext(), "图片处理失败", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        xiugaiphone(zipfile2, "cp_logo");
                        iv_door.setImageBitmap(bitmap2);

                    } else {
                        Toast.makeText(getApplicationContext(), "无法剪切选择图片", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case UCrop.RESULT_ERROR://裁剪不成功
                    handleCropError(data);
                    break;
                case AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE:
                    EasyPermissions.hasPermissions(this, params);
                    break;
            }
        }
    }

    /**
     * Storefront crop locked to 4:3 and capped at 1500 by 1500. Its result returns under the given
     * code, which is 101 here.
     */
    private void startCropActivity1(Uri uri, int code) {
        UCrop.of(uri, mDestinationUri)
                .withAspectRatio(4, 3)
                .withMaxResultSize(1500, 1500)
                .start(this, code);
    }

    /**
     * Shows uCrop's own error message for longer when one is present, and a generic toast
     * otherwise.
     */
    private void handleCropError(Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Toast.makeText(getApplicationContext(), cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 头像的裁剪
     *
     * @param uri
     * @param code
     */
    private void startCropActivity(Uri uri, int code) {

        // Avatar crop locked to a square, written to the same destination and returned under code
        // 100.
        UCrop.of(uri, mDestinationUri)
                .withAspectRatio(1, 1)
                .withMaxResultSize(1500, 1500)
                .start(this, code);

    }


    @Override
    protected void onResume() {
        // imgfile gets a new name from getPhotoFileName on each resume. Android calls
        // onActivityResult before onResume, so a crop result writes into the file named on the
        // previous resume, and the next resume picks a fresh name.
        super.onResume();
        /**
         * 上传文件
         */
        imgfile = new File(getCacheDir(), MethodUtils.getPhotoFileName());
    }
}
