/*
 * Turns each MyAvcPanel.DataBean into a button labelled with its service name, and wires that
 * button to open a screen chosen by the entry's id. The flag given at construction matters only
 * for id "1", where it picks between two target screens. Every start adds FLAG_ACTIVITY_NEW_TASK,
 * which lets startActivity work even when the supplied context is not an Activity.
 */
package com.bridalix.kuaishang.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.activity.MyAdvItemActivity;
import com.bridalix.kuaishang.activity.MyCollectionItemActivity;
import com.bridalix.kuaishang.activity.MyLookActivity;
import com.bridalix.kuaishang.activity.MyWantedActivity;
import com.bridalix.kuaishang.bean.MyAvcPanel;

import java.util.List;

public class MyAdvAdapter extends BaseAdapter {

    List<MyAvcPanel.DataBean> listInfo;
    private Context context;
    /**
     * Set once in the constructor and read only in the id "1" branch of the click handler, where 0
     * selects one screen and any other value the other.
     */
    private int flag;

    public MyAdvAdapter(Context context, List<MyAvcPanel.DataBean> listInfo, int flag) {

        this.context = context;
        this.listInfo = listInfo;
        this.flag = flag;
    }

    @Override
    public int getCount() {
        return listInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return listInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // A recycled row is reused only when it carries a holder tag; a view without one is
        // handled like a missing view and replaced by a fresh inflation.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_myadv_adapter, null);
            holder = new ViewHolder();
            holder.bt = (Button) convertView.findViewById(R.id.bt);
            convertView.setTag(holder);
        }
        // Declared final so the click listener below can capture the entry for this exact
        // position.
        final MyAvcPanel.DataBean appInfo = listInfo.get(position);
        holder.bt.setText(appInfo.getSvc_name());
        // The listener is replaced on every bind, so a recycled button never opens the target of
        // the row it showed before.
        holder.bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("mtag", "onClick: -------" + flag);
                // Routing by id: "1" opens MyAdvItemActivity when flag is 0 and otherwise
                // MyCollectionItemActivity, with the svc_id extra set to the id, "1"; "2" opens
                // MyLookActivity; "3" opens MyWantedActivity; any other id does nothing.
                if (appInfo.getId().equals("1"))//广告专区my_advertise_item
                {
                    if (flag == 0) {
                        Intent intent = new Intent(context, MyAdvItemActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, MyCollectionItemActivity.class);
                        intent.putExtra("svc_id",appInfo.getId()+"");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                } else if (appInfo.getId().equals("2")) {
                    Intent intent = new Intent(context, MyLookActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (appInfo.getId().equals("3")) {
                    Intent intent = new Intent(context, MyWantedActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    public class ViewHolder {
        Button bt;

    }
}
