/*
 * Shows a full-width dialog at the bottom of the screen that offers two map apps, chosen by
 * package name, or cancel. It turns the chosen option into a driving-route request for that app. A
 * map click first checks that the package is installed, then builds that app's route URI from the
 * start and end locations and starts it with a view intent. Every click, cancel included, closes
 * the dialog.
 */
package com.bridalix.kuaishang.navigation;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.bridalix.kuaishang.R;

/**
 * 导航选择框：用手机上的百度地图或高德地图规划从起点到终点的驾车路线。
 * 坐标按设备定位（GPS，WGS-84）的坐标系交给地图应用。
 */
public class NativeDialog extends Dialog implements View.OnClickListener {

    /**
     * Each package name is used twice: to check that the app is installed and to pin the view
     * intent to that app, so no other handler receives it.
     */
    private static final String BAIDU_PACKAGE = "com.baidu.BaiduMap";
    private static final String GAODE_PACKAGE = "com.autonavi.minimap";

    /**
     * Both must be non-null by the time a map option is clicked, because the URI builders read
     * their coordinates without checks.
     */
    private Location start;
    private Location end;

    public NativeDialog(Context context, Location start, Location end) {
        super(context);
        this.start = start;
        this.end = end;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the platform rejects window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.native_dialog);
        // Each call makes a fresh drawable, so the two panels never share one drawable's bounds
        // and state.
        findViewById(R.id.native_dialog_content).setBackgroundDrawable(roundBackground());
        findViewById(R.id.native_dialog_cancel).setBackgroundDrawable(roundBackground());
        findViewById(R.id.native_dialog_baidu).setOnClickListener(this);
        findViewById(R.id.native_dialog_gaode).setOnClickListener(this);
        findViewById(R.id.native_dialog_cancel).setOnClickListener(this);
        Window window = getWindow();
        if (window != null) {
            // The transparent window background lets only the rounded white panels show against
            // the screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The width change takes effect only once setAttributes passes the params back to the
            // window.
            window.setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.native_dialog_baidu) {
            open(BAIDU_PACKAGE, "百度地图", baiduUri());
        } else if (id == R.id.native_dialog_gaode) {
            open(GAODE_PACKAGE, "高德地图", gaodeUri());
        }
        // Runs after every click, also after the not-installed toast, so the dialog never stays
        // open once a choice is made.
        dismiss();
    }

    private void open(String packageName, String appName, Uri uri) {
        // Checking first gives a specific toast for a missing app. The catch below covers an
        // installed app that has no activity accepting the URI.
        if (!isInstalled(packageName)) {
            Toast.makeText(getContext(), "您尚未安装" + appName, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(packageName);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Lets startActivity work even when the dialog's context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), "无法打开" + appName, Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isInstalled(String packageName) {
        try {
            // Flag 0 asks for no extra details; all that matters is whether the lookup throws
            // NameNotFoundException.
            getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 百度地图的路线规划：origin/destination 为 name:名称|latlng:纬度,经度
     */
    private Uri baiduUri() {
        // Uri.encode escapes each whole origin and destination value, including its | and :
        // separators, so each stays a single query parameter. For example, name A at 30.1,120.2
        // becomes name:A|latlng:30.1,120.2 before encoding.
        return Uri.parse("baidumap://map/direction?origin=" + Uri.encode("name:" + name(start) + "|latlng:" + start.getLat() + "," + start.getLng())
                + "&destination=" + Uri.encode("name:" + name(end) + "|latlng:" + end.getLat() + "," + end.getLng())
                + "&coord_type=wgs84&mode=driving&src=" + Uri.encode("andr." + getContext().getPackageName()));
    }

    /**
     * 高德地图的路线规划：dev=1 表示坐标是 GPS 坐标，由高德转换；t=0 为驾车
     */
    private Uri gaodeUri() {
        // Coordinates are appended as plain Double.toString text, which needs no escaping. Names
        // and the package name are encoded because they may hold Chinese or reserved characters.
        return Uri.parse("amapuri://route/plan/?sourceApplication=" + Uri.encode(getContext().getPackageName())
                + "&slat=" + start.getLat() + "&slon=" + start.getLng() + "&sname=" + Uri.encode(name(start))
                + "&dlat=" + end.getLat() + "&dlon=" + end.getLng() + "&dname=" + Uri.encode(name(end))
                + "&dev=1&t=0");
    }

    private static String name(Location location) {
        // A null name becomes an empty string, so the URI never carries the text null.
        return location.getName() == null ? "" : location.getName();
    }

    private GradientDrawable roundBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        // Converts 8dp to pixels for this screen, for example 16px at density 2.
        drawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getContext().getResources().getDisplayMetrics()));
        return drawable;
    }
}
