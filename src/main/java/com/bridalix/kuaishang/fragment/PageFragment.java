/*
 * Lists products for one page number given through newInstance and loads further batches as the
 * user scrolls. onCreateView resets the offset and sends the first request for pages 1 and 2,
 * while pages 3 and 4 only show a toast. initData posts the page number, saved login token and
 * offset through Volley; a good reply either installs a new adapter when the offset is 0 or
 * appends to the current list, then advances the offset. The scroll listener requests the next
 * batch at the bottom while more is true, and tapping a row opens CommodityActivity with that
 * product's id.
 */
package com.bridalix.kuaishang.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.activity.CommodityActivity;
import com.bridalix.kuaishang.adapter.MyPrintingAdapter;
import com.bridalix.kuaishang.bean.Printing;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.VolleyRequest;

import java.util.List;

public class PageFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the page number read back in onCreate.
     */
    public static final String ARG_PAGE = "ARG_PAGE";
    private int mPage;
    private ListView listView;
    /**
     * Offset sent with each request: the number of products loaded so far. Reaching the end of
     * the list asks for the batch after them, while more is true (the last batch was not empty).
     */
    private int start = 0;
    /**
     * Starts false, so scrolling sends nothing until a first reply arrives; a reply with items
     * sets it true again.
     */
    private boolean more;
    /**
     * Rows of the list, passed to MyPrintingAdapter; later batches are appended here before the
     * adapter is notified.
     */
    private List<Printing.DataBean.PrintDataBean> print_data;

    public static PageFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        PageFragment fragment = new PageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the page number stored by newInstance.
        mPage = getArguments().getInt(ARG_PAGE);
    }

    @Nullable
    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page_printing, container, false);
        listView = ((ListView) view.findViewById(R.id.listview_printing));
        // Reset so a rebuilt view fetches from the first batch and installs a fresh adapter.
        start = 0;
        switch (mPage) {
            case 1:
                initData(1);
                break;
            case 2:
                initData(2);
                break;
            case 3:
                Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_LONG).show();
                break;
            case 4:
                Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
        // Listeners are attached for every page, including the ones that send no request.
        printing();
        return view;
    }

    private void printing() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), CommodityActivity.class);
                // The row position is used as an index into print_data and the id is sent as a
                // string.
                intent.putExtra("product_id", print_data.get(position).getId() + "");
                startActivity(intent);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, with 10 rows loaded, the first visible at 4 and 6 visible, 4 + 6 =
                // 10 equals the total, so the next batch is requested.
                if (more && totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
                    // Cleared before the request so repeated onScroll calls at the bottom do not
                    // send duplicates while one is pending.
                    more = false;
                    initData(mPage);
                }
            }
        });
    }

    private void initData(int print) {
        SharedPreferences sp = getActivity().getSharedPreferences("login_token", Context.MODE_PRIVATE);
        // An empty token is sent when no login token is saved.
        String token = sp.getString("token", "");
        // Page number, token and offset all go to the request as strings.
        VolleyRequest.newInstance(IpAddressConstants.getPrinting(print + "", token, start + ""))
                .newGsonRequest2(Request.Method.POST, IpAddressConstants.PRINTING, Printing.class, new Response.Listener<Printing>() {
                    @Override
                    public void onResponse(Printing printing) {
                        // Only code 200 with non-null data and list installs an adapter, or adds the
                        // batch to it. Other codes and network errors leave the list as it was.
                        if (printing.getCode() == 200) {
                            if (printing.getData() != null) {
                                List<Printing.DataBean.PrintDataBean> batch = printing.getData().getPrint_data();
                                if (batch != null) {
                                    // Offset 0 means a first load, so a new adapter replaces
                                    // whatever the list showed.
                                    if (start == 0) {
                                        print_data = batch;
                                        MyPrintingAdapter adapter = new MyPrintingAdapter(getActivity(), print_data);
                                        listView.setAdapter(adapter);
                                    } else {
                                        print_data.addAll(batch);
                                        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                                    }
                                    // The offset grows by the batch size, so batches of 10 move it
                                    // from 0 to 10 to 20.
                                    start += batch.size();
                                    // An empty batch stops scroll loading for this view.
                                    more = !batch.isEmpty();
                                }
                            }
                        } else {
                            // A failure leaves the offset unchanged and sets more back, so the
                            // next scroll to the bottom retries the same batch.
                            more = true;
                            Toast.makeText(listView.getContext(), "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same retry rule for network errors as for a non-200 code.
                        more = true;
                        Toast.makeText(listView.getContext(), "加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
