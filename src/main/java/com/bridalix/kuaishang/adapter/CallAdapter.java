/*
 * Binds a shopping-cart list: each row shows the item's image, print type, first explanation line,
 * sheet count, unit price, quantity and a line total of unit price times quantity. Checkbox, plus
 * and minus taps change no counts here; they go to the CheckInterface and ModifyCountInterface set
 * by the owner, so both setters must be called before any row is tapped. The delete icon asks for
 * confirmation, then posts a delete request with the saved login token, and the row is removed
 * through childDelete only after the server's reply.
 */
package com.bridalix.kuaishang.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.bean.AddMall;
import com.bridalix.kuaishang.bean.ShoppingCartBean;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.VolleyRequest;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Holds the caller's list reference rather than a copy, so changes the callbacks make to it show
 * on the next notifyDataSetChanged.
 */
public class CallAdapter extends BaseAdapter {
    private List<ShoppingCartBean> shoppingCartBeanList;
    private Context context;
    private CheckInterface checkInterface;
    private ModifyCountInterface modifyCountInterface;

    public CallAdapter(Context context,List<ShoppingCartBean> list){
        this.context = context;
        shoppingCartBeanList = list;
    }

    public void setCheckInterface(CheckInterface checkInterface) {
        this.checkInterface = checkInterface;
    }

    public void setModifyCountInterface(ModifyCountInterface modifyCountInterface) {
        this.modifyCountInterface = modifyCountInterface;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of failing.
        return shoppingCartBeanList == null ? 0 : shoppingCartBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return shoppingCartBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            // Inflates with no parent, so a new row is built only when the ListView has no
            // recycled view to hand back; the holder is stored as the tag for reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_call_listview,null,false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        final ShoppingCartBean shoppingCartBean = shoppingCartBeanList.get(position);
        if(shoppingCartBean.getImageUrl() != null){
            // The stored path is relative and gets the server prefix from IpAddressConstants.MYIP.
            Picasso.with(context).load(IpAddressConstants.MYIP+shoppingCartBean.getImageUrl()).into(holder.p_img1);
        }else{
            // Cancelling first keeps a load still running for a recycled row from landing on top
            // of the placeholder.
            Picasso.with(context).cancelRequest(holder.p_img1);
            holder.p_img1.setImageResource(R.mipmap.touxiang1);
        }


        holder.p_name.setText("印刷品种类:"+shoppingCartBean.getShoppingName());
        // Reads index 0, so each bean must carry a non-empty explanation list.
        holder.p_call.setText(shoppingCartBean.getExplain().get(0));
        holder.p_num.setText(shoppingCartBean.getDressSize()+"张");
        holder.p_price.setText("￥"+shoppingCartBean.getPantsPrice());
        holder.p_number.setText(shoppingCartBean.getNum() + "");

        //先换类型，不然就是拼接了
        float money = Float.parseFloat(shoppingCartBean.getPantsPrice());
        // The unit price is a String and goes through Float.parseFloat on the line above, so it
        // must hold a valid number or binding throws NumberFormatException.
        int num = shoppingCartBean.getNum();
        // Example: price "12.5" and num 3 give 37.5.
        float photo_money = money * num;
        // The pattern keeps at least one integer digit and exactly two decimals, so 37.5 shows as
        // "￥37.50" and 0.5 as "￥0.50".
        DecimalFormat  df   = new DecimalFormat("##0.00");
        String s = df.format(photo_money);
        holder.p_price_call.setText("￥"+s);

        holder.checks.setChecked(shoppingCartBean.isChoosed());
        // Anonymous listeners need an effectively final variable, and holder is assigned in two
        // branches; the copy lets click handlers read this row's views when they fire.
        final ViewHolder finalHolder = holder;
        holder.checks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bean is updated before the callback, so a rebind of a recycled view shows
                // the new checked state.
                shoppingCartBean.setChoosed(((CheckBox)view).isChecked());
                checkInterface.checkGroup(position, ((CheckBox)view).isChecked());
            }
        });

        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the quantity TextView so the callback can show the new count itself, plus
                // the checkbox state at click time.
                modifyCountInterface.doIncrease(position, finalHolder.p_number, finalHolder.checks.isChecked());
            }
        });

        holder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modifyCountInterface.doDecrease(position, finalHolder.p_number, finalHolder.checks.isChecked());
            }
        });

        holder.p_shan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap of the delete icon.
                final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setTitle("操作提示");
                alertDialog.setMessage("您确定要将这些商品从购物车中移除吗？");
                //按钮的事件需要利用他的监听器
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,"取消", new DialogInterface.OnClickListener() {
                    // The cancel handler is empty; pressing the button closes the dialog with no
                    // request sent.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The token is read when the user confirms; if none is saved the request
                        // is built with an empty token.
                        SharedPreferences sp = context.getSharedPreferences("login_token", Context.MODE_PRIVATE);
                        String token = sp.getString("token", "");
                        VolleyRequest request = VolleyRequest.newInstance(IpAddressConstants.getShanchuUrl(""+shoppingCartBean.getId(),token));
                        // 200 is the only code treated as success. childDelete runs only on that
                        // reply, so the row stays in the list when the server does not delete it.
                        request.newGsonRequest2(Request.Method.POST, IpAddressConstants.SHANCHU_URL, AddMall.class, new Response.Listener<AddMall>() {
                            @Override
                            public void onResponse(AddMall response) {
                                if(response.getCode() == 200){
                                    // indexOf looks the bean up when the reply arrives, so
                                    // childDelete gets its index in the list as it is then, not
                                    // the position captured at bind time.
                                    Toast.makeText(context,"删除成功",Toast.LENGTH_LONG).show();
                                    //移除数据源中的对象
                                    modifyCountInterface.childDelete(shoppingCartBeanList.indexOf(shoppingCartBean));
                                }else{
                                    // Any other code shows the server's own message and leaves the
                                    // list unchanged.
                                    String msg = response.getMsg();
                                    Toast.makeText(context,msg,Toast.LENGTH_LONG).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Network or parse failures only show a toast; nothing is removed.
                                Toast.makeText(context,"删除失败",Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
                //将这个设置给我的界面并且显示出来
                alertDialog.show();

            }
        });

        return convertView;
    }

    /**
     * 编辑商品数量回调接口
     */
    public interface ModifyCountInterface{
        /**
         * showCountView is the row's quantity TextView, for the implementer to update.
         */
        public void doIncrease(int position,View showCountView,boolean isChecked);//增加

        public void doDecrease(int position,View showCountView,boolean isChecked);//删减

        /**
         * Receives the item's current index in the adapter's list once the server confirms the
         * delete.
         */
        void childDelete(int position);//删除
    }

    /**
     * 复选框接口
     */
    public interface CheckInterface{
        /**
         * Fired after the bean's checked flag has already been set.
         */
        public void checkGroup(int position,boolean isChecked);//校验group
    }

    /**
     * Looks up every row view once per inflation so rebinding a recycled row needs no findViewById
     * calls.
     */
    class ViewHolder{
        CheckBox checks;
        TextView p_name,p_call,p_num,p_price,p_number,p_price_call;
        ImageView minus;
        ImageView add;
        ImageView p_shan;
        ImageView p_img1;

        public ViewHolder(View view){
            checks = (CheckBox) view.findViewById(R.id.checks);
            p_img1 = (ImageView) view.findViewById(R.id.p_img1);
            p_name = (TextView) view.findViewById(R.id.p_name);
            p_call = (TextView) view.findViewById(R.id.p_call);
            p_num = (TextView) view.findViewById(R.id.p_num);
            p_price = (TextView) view.findViewById(R.id.p_price);
            minus = (ImageView) view.findViewById(R.id.minus);
            add = (ImageView) view.findViewById(R.id.add);
            p_shan = (ImageView) view.findViewById(R.id.p_shan);
            p_number = (TextView) view.findViewById(R.id.p_number);
            p_price_call = (TextView) view.findViewById(R.id.p_price_call);
        }
    }
}
