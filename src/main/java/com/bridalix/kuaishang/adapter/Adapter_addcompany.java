/*
 * Lists Company entries with address, phones and name, plus edit and delete actions. Edit passes
 * the entry's fields and position to WriteCompanyInfoActivity and sets Constant.FLAG first. Delete
 * removes the entry from the caller's list in place and refreshes the rows.
 */
package com.bridalix.kuaishang.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.activity.WriteCompanyInfoActivity;
import com.bridalix.kuaishang.bean.Company;
import com.bridalix.kuaishang.utils.Constant;

import java.util.ArrayList;

public class Adapter_addcompany extends BaseAdapter {

    private Context context;
    ArrayList<Company> listInfo;

    public Adapter_addcompany(Context context, ArrayList<Company> listInfo) {
        this.context = context;
        this.listInfo = listInfo;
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
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if(convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.item_addcompany,null);
            viewHolder = new ViewHolder();  //没有就新建一个
            viewHolder.tv_address= (TextView) convertView.findViewById(R.id.tv_address);
            viewHolder.tv_phone= (TextView) convertView.findViewById(R.id.tv_phone);
            viewHolder.tv_tellphone= (TextView) convertView.findViewById(R.id.tv_tellphone);
            viewHolder.tv_name= (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_alter= (TextView) convertView.findViewById(R.id.alter);
            viewHolder.tv_delete= (TextView) convertView.findViewById(R.id.delete);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }
        final Company appInfo = listInfo.get(position);
        viewHolder.tv_address.setText(appInfo.getAddress());
        viewHolder.tv_phone.setText(appInfo.getPhone());
        viewHolder.tv_tellphone.setText(appInfo.getTellphone());
        viewHolder.tv_name.setText(appInfo.getName());

        viewHolder.tv_alter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent=new Intent(context,WriteCompanyInfoActivity.class);
                Bundle bundle=new Bundle();
                // The fields travel under keys 1 to 4 (phone, telephone, name, address) and the
                // position travels as a string, so the receiving screen must read these exact
                // keys.
                bundle.putString("1",appInfo.getPhone());
                bundle.putString("2",appInfo.getTellphone());
                bundle.putString("3",appInfo.getName());
                bundle.putString("4",appInfo.getAddress());
                bundle.putString("position",String.valueOf(position));
                intent.putExtras(bundle);
                // Set before startActivity, so the flag is already true when the edit screen
                // opens.
                Constant.FLAG = true;
                 context.startActivity(intent);
                // startActivity returns at once, so this rebinds the list before any edit is made.
                notifyDataSetChanged();

            }
        });

        viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ArrayList.remove(Object) drops the first element equal to this one; later rows
                // move up one position, and notifyDataSetChanged rebinds them at their new
                // positions.
                Company company = (Company) getItem(position);
                listInfo.remove(company);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    public class ViewHolder{
        /**
         * One holder per inflated row, stored in that row's tag.
         */
        TextView tv_address,tv_phone,tv_tellphone,tv_name,tv_alter,tv_delete;
    }
}
