package com.bridalix.kuaishang.application;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.bridalix.kuaishang.utils.Constant;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 应用的 Application：保存打开的界面以便一次退出，启动时初始化图片加载器并读取设备位置。
 */
public class MyApplication extends Application {

    private static final String TAG = "MyApplication";
    private static MyApplication instance;
    private static Context context;
    /**
     * Open screens. Every screen enters on creation (MainActivity and the other screens that do
     * not call addActivity included, so exit closes the whole app) and leaves when destroyed.
     */
    private List<Activity> activityList = new ArrayList<>();

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        //图片加载器，各界面直接调用 ImageLoader.getInstance().displayImage
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityList.remove(activity);
            }
        });
        //定位：经纬度、详细地址和城市
        initLocation();
    }

    /**
     * 添加界面
     */
    public void addActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    /**
     * 关闭所有已添加的界面，退出应用
     */
    public void exit() {
        for (Activity activity : new ArrayList<>(activityList)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }

    /**
     * Fills Constant.Latitude, Longitude, location and CITY from the last known fix of the
     * enabled providers (the most recent one wins). Nothing is set without the location
     * permission or a fix; the Constant fields then keep their empty values, which HomeFragment
     * answers with its "turn on GPS" dialog. The city keeps the 市 suffix that Geocoder gives
     * (e.g. 杭州市), as the open-city names and the screens' display code expect.
     */
    private void initLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "没有定位权限");
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null && (best == null || last.getTime() > best.getTime())) {
                best = last;
            }
        }
        if (best == null) {
            Log.i(TAG, "获取位置失败");
            return;
        }
        Constant.Latitude = String.valueOf(best.getLatitude());
        Constant.Longitude = String.valueOf(best.getLongitude());
        if (!Geocoder.isPresent()) {
            return;
        }
        try {
            List<Address> addresses = new Geocoder(this, Locale.CHINA).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                if (address.getMaxAddressLineIndex() >= 0) {
                    Constant.location = address.getAddressLine(0);
                }
                // Municipalities such as 北京市 can come back with the city only as the admin area.
                String city = address.getLocality() != null ? address.getLocality() : address.getAdminArea();
                if (city != null) {
                    Constant.CITY = city;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "定位：" + Constant.CITY + " " + Constant.Latitude + "," + Constant.Longitude);
    }
}
