/*
 * Shows a company's registration details for the name passed in the "comName" intent extra, using
 * two chained GET requests to a remote open-platform service. initData first requests an access
 * token; only when that reply has status "200" does it call getData with the token. getData
 * requests the company detail with the token and the URL-encoded name. On status "200" it fills
 * the text views and builds up to three lists through the inner adapters. Any other status shows
 * the server message in a dialog that closes the activity, and JSON errors are only printed.
 */
package com.bridalix.kuaishang.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.bean.BranchInfo;
import com.bridalix.kuaishang.bean.GdInfo;
import com.bridalix.kuaishang.bean.MemberInfo;
import com.bridalix.kuaishang.view.MyListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields are bound once in initView and then written from the network callbacks; comName is
 * the only value passed from initData to getData.
 */
public class GongShangActivity extends BaseActivity {

    private TextView titleNmae;
    private ImageView title_back;
    /**
     * Set in initData and read in getData to build the detail query; it is null when the extra is
     * absent, and encodeParam then sends an empty name.
     */
    private String comName;
    private TextView creditCode;
    private TextView regType;
    private TextView regMoney;
    private TextView bussiness;
    private TextView businessStatus;
    private TextView companyName;
    private TextView faRen;
    private TextView cerValidityPeriod;
    private TextView address;
    private TextView bussinessDes;
    /**
     * The three lists show, in order, the "gdList", "memberList" and "branch" arrays of the detail
     * reply.
     */
    private MyListView listview;
    private MyListView listview1;
    private MyListView listview2;
    private TextView regOrgName;

    @Override
    protected void initView() {
        // The layout must be set before the findViewById calls below, or they would all return
        // null.
        setContentView(R.layout.activity_gong_shang);

        titleNmae = (TextView) findViewById(R.id.titleName);
        title_back = (ImageView) findViewById(R.id.title_back);
        creditCode = (TextView) findViewById(R.id.creditCode);
        regType = (TextView) findViewById(R.id.regType);
        regMoney = (TextView) findViewById(R.id.regMoney);
        bussiness = (TextView) findViewById(R.id.bussiness);
        businessStatus = (TextView) findViewById(R.id.businessStatus);
        companyName = (TextView) findViewById(R.id.companyName);
        faRen = (TextView) findViewById(R.id.faRen);
        cerValidityPeriod = (TextView) findViewById(R.id.cerValidityPeriod);
        address = (TextView) findViewById(R.id.address);
        bussinessDes = (TextView) findViewById(R.id.bussinessDes);
        listview = (MyListView) findViewById(R.id.listview);
        listview1 = (MyListView) findViewById(R.id.listview1);
        listview2 = (MyListView) findViewById(R.id.listview2);
        regOrgName = (TextView) findViewById(R.id.regOrgName);
    }

    @Override
    protected void initListener() {
        // The activity itself handles the click, and onClick dispatches on the view id.
        title_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleNmae.setText("公司信息");

        Intent intent = getIntent();
        comName = intent.getStringExtra("comName");

        // Request an access token first; the company details are loaded with it
        HttpUtils utils = new HttpUtils();
        // The token request; the detail request below depends on it, so nothing is loaded if it
        // fails.
        utils.send(HttpRequest.HttpMethod.GET, "https://api.qianzhan.com/OpenPlatformService/GetToken?type=JSON&appkey=YOUR_APP_KEY&seckey=YOUR_SECRET_KEY", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String result = responseInfo.result;

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Android's JSONObject.getString turns a numeric status into text, so both 200
                    // and "200" match the case below.
                    String status = jsonObject.getString("status");
                    // Statuses other than "200" fall through silently, so no detail request is
                    // made and the screen stays empty.
                    switch (status) {
                        case "200":
                            // Reading "result" as a string and parsing it again accepts both a
                            // nested object and a JSON-encoded string.
                            String result1 = jsonObject.getString("result");
                            JSONObject jsonObject1 = new JSONObject(result1);
                            String token = jsonObject1.getString("token");

                            // The token is passed directly into the second request; it is not
                            // stored anywhere else.
                            getData(token);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A transport failure is only logged, with the exception code and message.
                Log.e("scl00", "上传失败：" + error.getExceptionCode() + ":" + msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }

    /**
     * Sends the detail request for comName with the given token and fills the screen from the
     * reply; it is reached only from the token callback.
     */
    public void getData(String token) {
        HttpUtils utils = new HttpUtils();
        // Both values are percent-encoded as UTF-8, so a name with spaces, "&" or non-ASCII
        // characters stays a single query parameter; for example "A&B" becomes "A%26B".
        utils.send(HttpRequest.HttpMethod.GET, "https://api.qianzhan.com/OpenPlatformService/OrgCompanyDetail?token=" + encodeParam(token) + "&type=JSON&companyName=" + encodeParam(comName), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String result = responseInfo.result;

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The fallback makes a missing "result" key yield null, so a "200" reply
                    // without a body simply skips the fill below.
                    String result1 = jsonObject.optString("result", null);
                    String status = jsonObject.getString("status");
                    switch (status) {
                        case "200":
                            if (result1 != null) {
                                JSONObject jsonObject1 = new JSONObject(result1);
                                // Each getString throws JSONException if its key is missing; that
                                // ends the fill, and fields already set keep their new values.
                                String creditCode1 = jsonObject1.getString("creditCode");
                                creditCode.setText(creditCode1);

                                String regType1 = jsonObject1.getString("regType");
                                regType.setText(regType1);

                                String regMoney1 = jsonObject1.getString("regMoney");
                                regMoney.setText(regMoney1);

                                String bussiness1 = jsonObject1.getString("bussiness");
                                bussiness.setText(bussiness1);

                                String businessStatus1 = jsonObject1.getString("businessStatus");
                                businessStatus.setText(businessStatus1);

                                String companyName1 = jsonObject1.getString("companyName");
                                companyName.setText(companyName1);

                                String faRen1 = jsonObject1.getString("faRen");
                                faRen.setText(faRen1);

                                String cerValidityPeriod1 = jsonObject1.getString("cerValidityPeriod");
                                cerValidityPeriod.setText(cerValidityPeriod1);

                                String address1 = jsonObject1.getString("address");
                                address.setText(address1);

                                String bussinessDes1 = jsonObject1.getString("bussinessDes");
                                bussinessDes.setText(bussinessDes1);

                                // optJSONArray returns null when the key is absent or not an
                                // array, so each list is optional, unlike regOrgName, which is
                                // required.
                                JSONArray gdList = jsonObject1.optJSONArray("gdList");
                                String regOrgName1 = jsonObject1.getString("regOrgName");
                                regOrgName.setText(regOrgName1);

                                if (gdList != null) {
                                    List<GdInfo> list = new ArrayList<>();
                                    list.clear();
                                    for (int j = 0; j < gdList.length(); j++) {
                                        // A JSONException on any element aborts the loop before
                                        // the adapter is set, so a list is shown either in full or
                                        // not at all.
                                        JSONObject opt = (JSONObject) gdList.opt(j);
                                        GdInfo gdInfo = new GdInfo();

                                        String gdNmae = opt.getString("gdName");
                                        gdInfo.setGdName(gdNmae);

                                        String money = opt.getString("money");
                                        gdInfo.setMoney(money);

                                        String property = opt.getString("property");
                                        gdInfo.setProperty(property);

                                        String proportion = opt.getString("proportion");
                                        gdInfo.setProportion(proportion);

                                        list.add(gdInfo);
                                    }

                                    // The application context is used only to inflate the rows.
                                    GdAdapter adapter = new GdAdapter(getApplicationContext(), list);
                                    listview.setAdapter(adapter);
                                }


                                // Same pattern as gdList: an optional array of memberName/position
                                // pairs bound to listview1.
                                JSONArray memberList = jsonObject1.optJSONArray("memberList");
                                if (memberList != null) {
                                    List<MemberInfo> list1 = new ArrayList<>();
                                    list1.clear();
                                    for (int i = 0; i < memberList.length(); i++) {
                                        JSONObject opt = (JSONObject) memberList.opt(i);
                                        MemberInfo memberInfo = new MemberInfo();
                                        String nmae = opt.getString("memberName");
                                        memberInfo.setMemberName(nmae);
                                        String position = opt.getString("position");
                                        memberInfo.setPosition(position);
                                        list1.add(memberInfo);
                                    }
                                    MemberAdapter adapter1 = new MemberAdapter(getApplicationContext(), list1);
                                    listview1.setAdapter(adapter1);
                                }


                                // Same pattern again: an optional array of companyKey, companyCode
                                // and companyName entries bound to listview2.
                                JSONArray branch = jsonObject1.optJSONArray("branch");
                                if (branch != null) {
                                    List<BranchInfo> list2 = new ArrayList<>();
                                    list2.clear();
                                    for (int i = 0; i < branch.length(); i++) {
                                        JSONObject opt = (JSONObject) branch.opt(i);
                                        BranchInfo branchInfo = new BranchInfo();

                                        String companyKey = opt.getString("companyKey");
                                        branchInfo.setCompanyKey(companyKey);

                                        String companyCode = opt.getString("companyCode");
                                        branchInfo.setCompanyCode(companyCode);

                                        String companyName2 = opt.getString("companyName");
                                        branchInfo.setCompanyName(companyName2);

                                        list2.add(branchInfo);
                                    }
                                    BranchAdapter adapter2 = new BranchAdapter(getApplicationContext(), list2);
                                    listview2.setAdapter(adapter2);
                                }
                            }
                            break;

                        default:
                            // For an error status the "message" key is required; the isFinishing
                            // check keeps the dialog from being attached to an activity that is
                            // already closing.
                            String message = jsonObject.getString("message");
                            if (!isFinishing()) {
                                dialog(message);
                            }
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    /**
     * Null becomes "" rather than the text "null". UTF-8 is always supported, so the checked
     * exception is rethrown unchecked instead of being declared.
     */
    private static String encodeParam(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The only button closes the activity. Because the builder keeps its default cancelable
     * setting, pressing back dismisses the dialog but leaves the activity open.
     */
    protected void dialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(GongShangActivity.this);
        builder.setMessage(message);
        builder.setTitle("提示");
        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Row adapter for the branch list, using the view-holder pattern: each inflated row keeps its
     * TextViews in a tag so recycled rows skip findViewById.
     */
    private class BranchAdapter extends BaseAdapter {

        private final Context context;
        private final List<BranchInfo> data;

        public BranchAdapter(Context context, List<BranchInfo> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable if the list contents change.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHoler holer = null;
            // A null convertView means there is no row to recycle, so a new row is inflated and
            // its holder built once.
            if (convertView == null) {
                holer = new ViewHoler();

                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_gs_branch, null);
                holer.companyKey = (TextView) convertView.findViewById(R.id.companyKey);
                holer.companyCode = (TextView) convertView.findViewById(R.id.companyCode);
                holer.companyName = (TextView) convertView.findViewById(R.id.companyName);

                convertView.setTag(holer);
            } else {
                holer = (ViewHoler) convertView.getTag();
            }

            // Every field is rebound on each call, because a recycled row still shows the values
            // of the item it last displayed.
            holer.companyKey.setText(data.get(position).getCompanyKey());
            holer.companyCode.setText(data.get(position).getCompanyCode());
            holer.companyName.setText(data.get(position).getCompanyName());

            return convertView;
        }

        class ViewHoler {
            TextView companyKey;
            TextView companyCode;
            TextView companyName;
        }
    }

    /**
     * Row adapter for the member list, with the same holder and recycling scheme as BranchAdapter
     * but two fields.
     */
    private class MemberAdapter extends BaseAdapter {
        private final Context context;
        private final List<MemberInfo> data;

        public MemberAdapter(Context context, List<MemberInfo> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHoler holer = null;
            if (convertView == null) {
                holer = new ViewHoler();

                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_gs_member, null);
                holer.memberName = (TextView) convertView.findViewById(R.id.memberName);
                // The holder field mPosition binds R.id.position and receives the member's
                // position text, not the row index.
                holer.mPosition = (TextView) convertView.findViewById(R.id.position);

                convertView.setTag(holer);
            } else {
                holer = (ViewHoler) convertView.getTag();
            }

            holer.memberName.setText(data.get(position).getMemberName());
            holer.mPosition.setText(data.get(position).getPosition());

            return convertView;
        }

        class ViewHoler {
            TextView memberName;
            TextView mPosition;
        }
    }

    /**
     * Row adapter for the gdList entries, with the same holder and recycling scheme and four text
     * fields per row.
     */
    private class GdAdapter extends BaseAdapter {

        private final Context context;
        private final List<GdInfo> data;

        public GdAdapter(Context context, List<GdInfo> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHoler holer = null;
            if (convertView == null) {
                holer = new ViewHoler();

                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_gs_gd, null);
                holer.gdName = (TextView) convertView.findViewById(R.id.gdName);
                holer.money = (TextView) convertView.findViewById(R.id.money);
                holer.property = (TextView) convertView.findViewById(R.id.property);
                holer.proportion = (TextView) convertView.findViewById(R.id.proportion);

                convertView.setTag(holer);
            } else {
                holer = (ViewHoler) convertView.getTag();
            }

            holer.gdName.setText(data.get(position).getGdName());
            holer.money.setText(data.get(position).getMoney());
            holer.property.setText(data.get(position).getProperty());
            holer.proportion.setText(data.get(position).getProportion());

            return convertView;
        }

        /**
         * Holds the four TextViews of one inflated row so recycling can skip the lookups.
         */
        class ViewHoler {
            TextView gdName;
            TextView money;
            TextView property;
            TextView proportion;
        }
    }
}
