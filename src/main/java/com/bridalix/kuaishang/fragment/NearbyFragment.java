/*
 * Shows a two-page pager of route listings together with a start city, a picked destination and a
 * transport type, and broadcasts a search built from those choices. initView fills the start city
 * from Constant.CITY and binds the tab labels, initData builds the pager, and initListener routes
 * clicks to onClick. Tapping the destination opens CityListActivity for a result; onActivityResult
 * stores the returned city and district and posts a message so the handler writes the shortened
 * name into the destination field. The search button sends a local broadcast with action
 * "kuaishang" carrying the district, or the city when no district was picked, plus the transport
 * code in vehicaltool.
 */
package com.bridalix.kuaishang.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.activity.CityListActivity;
import com.bridalix.kuaishang.bean.Config;
import com.bridalix.kuaishang.utils.Constant;
import com.bridalix.kuaishang.view.ActionSheetDialog;

import java.util.ArrayList;
import java.util.List;

public class NearbyFragment extends BaseFragment {
    private TextView tv_start_city;
    private TextView tv_end_city;
    private ViewPager mViewPager;
    //创建一个Fragment的集合对象，用于管理Fragment
    private List<Fragment> fragmentList;
    private TextView tvTab1;
    private TextView tvTab2;
    private TextView tvTab3;
    private Button btn_search;
    /**
     * District returned by the city picker; when it is non-empty it takes priority over start for
     * both the destination label and the search broadcast.
     */
    private String district;
    /**
     * City returned by the city picker, used when no district came back.
     */
    private String start;
    /**
     * Transport code sent as "number" in the search broadcast; the sheet sets "1" to "7" in item
     * order, and the default "1" matches the first item.
     */
    private String vehicaltool = "1";
    private TextView vehical;
    private LinearLayout choose_type;

    @Override
    public View loadXml(LayoutInflater inflater) {
        //加载xml的布局文件
        return inflater.inflate(R.layout.fragment_nearby, null);
    }

    /**
     * 处理handler中传递过来的城市数据,显示到目的地
     */
    private Handler handler = new Handler() {
        // Runs on the handler's looper thread after onActivityResult has stored start and
        // district, so the label update happens there rather than inside the result callback.
        @Override
        public void handleMessage(Message message) {
            // Only what 0 is acted on, which is the value onActivityResult sends.
            if (message.what == 0) {
                // A null or empty district falls back to showing the city name.
                if (district == null || district.equals("") ) {
                    // Names of exactly three or four characters drop their last character, so a
                    // four-character name shows its first three; any other length is shown whole.
                    if (start.length() == 3) {
                        String sc = start.substring(0, start.length() - 1);
                        tv_end_city.setText(sc);
                    } else if (start.length() == 4) {
                        String sc = start.substring(0, start.length() - 1);
                        tv_end_city.setText(sc);
                    } else {
                        tv_end_city.setText(start);
                    }
                } else {
                    // Same trimming rule as for the city: a three-character district shows its
                    // first two characters.
                    if (district.length() == 3) {
                        String sc = district.substring(0, district.length() - 1);
                        tv_end_city.setText(sc);
                    } else if (district.length() == 4) {
                        String sc = district.substring(0, district.length() - 1);
                        tv_end_city.setText(sc);
                    } else {
                        tv_end_city.setText(district);
                    }
                }
            }
        }
    };

    @Override
    protected void initView(View view) {
        tv_start_city = (TextView) view.findViewById(R.id.tv_start_city);
        // Cleared on each view creation so a rebuilt view starts with no destination and search
        // falls back to the city until a new pick is made.
        district = null;
        start = null;
        // With no located city the start label keeps its layout text and a centered long toast
        // asks for location permission.
        if (Constant.CITY != null) {
            // Same rule as the destination label: three- or four-character names lose their last
            // character.
            if (Constant.CITY.length() == 3) {
                String sc = Constant.CITY.substring(0, Constant.CITY.length() - 1);
                tv_start_city.setText(sc);
            } else if (Constant.CITY.length() == 4) {
                String sc = Constant.CITY.substring(0, Constant.CITY.length() - 1);
                tv_start_city.setText(sc);
            } else {
                tv_start_city.setText(Constant.CITY);
            }
        } else {
            Toast toast = Toast.makeText(getActivity(), "请开启定位权限！", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        tv_end_city = (TextView) view.findViewById(R.id.tv_end_city);
        mViewPager = (ViewPager) view.findViewById(R.id.nviewpager);
        btn_search = (Button) view.findViewById(R.id.btn_search);
        vehical = (TextView) view.findViewById(R.id.vehical);
        choose_type = (LinearLayout) view.findViewById(R.id.choose_type);
        tvTab1 = (TextView) view.findViewById(R.id.tv_tab1);
        tvTab2 = (TextView) view.findViewById(R.id.tv_tab2);
        // Indices 0 and 1 match the pager positions of DirectFragment and SaleFragment set up in
        // initViewPager.
        tvTab1.setOnClickListener(new tvOnClickListener(0));
        tvTab2.setOnClickListener(new tvOnClickListener(1));
    }

    //Viewpager的头标点击的监听
    private class tvOnClickListener implements View.OnClickListener {
        /**
         * Pager position this tab label switches to.
         */
        private int index = 0;

        public tvOnClickListener(int i) {
            index = i;
        }

        /**
         * Config.data is emptied before the switch; the page change then fires onPageSelected,
         * which recolors the labels.
         */
        public void onClick(View v) {
            Config.data.clear();
            mViewPager.setCurrentItem(index);
        }
    }

    @Override
    protected void initData() {
        initViewPager();
    }

    @Override
    protected void initListener() {
        // The fragment itself is the listener, so all three clicks arrive in onClick and are told
        // apart by view id.
        tv_end_city.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        choose_type.setOnClickListener(this);
    }

    private void initViewPager() {
        //实例化Fragment的List集合对象
        fragmentList = new ArrayList<>();

        //将DirectFragment、SaleFragment添加到Fragment的集合中
        fragmentList.add(new DirectFragment());
        fragmentList.add(new SaleFragment());

        //初始化viewpager适配器
        mViewPager.setAdapter(new FragmentViewPagerAdapter(getChildFragmentManager(), fragmentList));
        // The page listener is attached only after this call, so the starting tab is colored red
        // by hand here.
        mViewPager.setCurrentItem(0);
        tvTab1.setTextColor(Color.RED);

        //设置切换卡的改变的监听
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    //ViewPager切换页面的监听类
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * The selected tab turns red and the other black; positions other than 0 and 1 change
         * nothing.
         */
        @Override
        public void onPageSelected(int position) {
            //判断哪一页被选中，并对字体进行着色
            switch (position) {
                case 0:
                    tvTab1.setTextColor(Color.RED);
                    tvTab2.setTextColor(Color.BLACK);
                    break;
                case 1:
                    tvTab1.setTextColor(Color.BLACK);
                    tvTab2.setTextColor(Color.RED);
                    break;
                default:
                    break;
            }
        }

    }

    //Viewpager的适配器
    class FragmentViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * The list built in initViewPager; its order fixes which fragment sits at which position.
         */
        private List<Fragment> fragments;

        public FragmentViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it holds no fragment for the position, and
            // it returns the instance already in the list.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Only requestCode 0, started by the destination click, with resultCode 0 is handled; a null
     * intent is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case 0:
                    if (resultCode == 0) {
                        Bundle extrasDis = data.getExtras();
                        // The picker returns the city under "city" and the district under
                        // "district".
                        start = extrasDis.getString("city");
                        district = extrasDis.getString("district");
                        Message msg = new Message();
                        msg.what = 0;
                        // Only the what value 0 is sent; the handler reads start and district from
                        // the fields set above.
                        handler.sendEmptyMessage(msg.what);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_end_city:
                intent = new Intent(getActivity(), CityListActivity.class);
                // bStart false tells CityListActivity that the pick is for the destination.
                intent.putExtra("bStart", false);
                startActivityForResult(intent, 0);
                break;
            case R.id.btn_search:
                Intent intent2 = new Intent("kuaishang");
                // If both district and start are null, "trim" is sent as null.
                if (district != null && !district.equals("")) {
                    intent2.putExtra("trim", district);
                } else {
                    intent2.putExtra("trim", start);
                }
                intent2.putExtra("number", vehicaltool);
                // LocalBroadcastManager delivers only to receivers registered in this app's
                // process.
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent2);
                break;
            case R.id.choose_type:
                // Each sheet item sets the visible label and the matching code, "1" for the first
                // item through "7" for the last; cancelling leaves both unchanged.
                ActionSheetDialog shippingmode = new ActionSheetDialog(getActivity()).builder()
                        .setTitle("选择运输方式")
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("汽运", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                vehical.setText("汽运");
                                vehicaltool = "1";
                            }
                        }).addSheetItem("铁路", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                vehical.setText("铁路");
                                vehicaltool = "2";
                            }
                        }).addSheetItem("水路", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                vehical.setText("水路");
                                vehicaltool = "3";
                            }
                        }).addSheetItem("航运", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                vehical.setText("航运");
                                vehicaltool = "4";
                            }
                        }).addSheetItem("冷藏", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                vehical.setText("冷藏");
                                vehicaltool = "5";
                            }
                        }).addSheetItem("大件", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                vehical.setText("大件");
                                vehicaltool = "6";
                            }
                        }).addSheetItem("危化", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                vehical.setText("危化");
                                vehicaltool = "7";
                            }
                        });
                // The sheet is rebuilt on every tap of the choose_type row.
                shippingmode.show();
                break;
            default:
                break;
        }
    }
}
