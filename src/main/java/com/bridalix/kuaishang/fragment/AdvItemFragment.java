/*
 * Shows a signed-in user's issue entries in list views and lets each entry be viewed, edited or
 * deleted. The page index given to newInstance is stored in the arguments, read back in onCreate,
 * and used by the reply handler to pick which part of the IssueList to show. Page 0 fills three
 * lists from the normal header, inner and great lists, each with a title header view; page 1 fills
 * the first list from the special list, with no header view. onCreateView reads a login token from
 * shared preferences, posts one issue-list request with it, and returns the inflated layout;
 * adapters and click handlers are attached only when the reply arrives. Every row tap opens an
 * action sheet whose three items start SearchLineDetailsActivity, start TabLineActivity, or post a
 * delete request with the same token and remove the row after a 200 reply.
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
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridalix.kuaishang.R;
import com.bridalix.kuaishang.activity.SearchLineDetailsActivity;
import com.bridalix.kuaishang.adapter.Adv1Adapter;
import com.bridalix.kuaishang.adapter.Adv2Adapter;
import com.bridalix.kuaishang.adapter.Adv3Adapter;
import com.bridalix.kuaishang.adapter.AdvAdapter;
import com.bridalix.kuaishang.bean.AddMall;
import com.bridalix.kuaishang.bean.IssueList;
import com.bridalix.kuaishang.contents.IpAddressConstants;
import com.bridalix.kuaishang.utils.VolleyRequest;
import com.bridalix.kuaishang.view.ActionSheetDialog;
import com.bridalix.kuaishang.view.MyListView;

/**
 * One instance serves one page index. The three list fields and the token are set in onCreateView,
 * and the reply handler and its nested click handlers read them later, so they refer to the views
 * of the most recent onCreateView call.
 */
public class AdvItemFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the page index and onCreate reads it back, so both
     * sides must use this same key.
     */
    public static final String PRINTED = "PRINTED";
    /**
     * First list in the layout. Page 0 puts the header entries here and page 1 the special
     * entries, so this is the only list that both pages use.
     */
    private MyListView listview;
    /**
     * Second list, filled only on page 0, with the inner entries.
     */
    private MyListView listview1;
    /**
     * Third list, filled only on page 0, with the great entries.
     */
    private MyListView listview2;
    /**
     * Page index from the arguments. Only 0 and 1 have a case in the reply switch, so any other
     * value still inflates the layout and sends the request but attaches no adapter.
     */
    private int mPage;
    /**
     * Login token read in onCreateView. It is sent with the list request and again with every
     * delete request built in the click handlers.
     */
    private String token;

    /**
     * Creates the fragment with its page index stored in the arguments Bundle rather than passed
     * to a constructor, so the value comes back with the arguments when the system recreates the
     * fragment. Example: newInstance(1) gives a fragment whose reply handler shows the special
     * list in the first list.
     */
    public static AdvItemFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(PRINTED, page);
        AdvItemFragment fragment = new AdvItemFragment();
        // Arguments are attached before the fragment is returned, which is before it can be added
        // to any activity.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the page index that newInstance stored. A fragment made with the no-argument
        // constructor alone has no arguments Bundle, getArguments returns null, and this line
        // fails, so the fragment must be created through newInstance.
        mPage = getArguments().getInt(PRINTED);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; the container is passed only so the layout parameters of the root are
        // resolved.
        View inflate = inflater.inflate(R.layout.listview_adv, container, false);
        // The three lists are looked up on each onCreateView, so a recreated view gets fresh
        // references before the request below is sent.
        listview = inflate.findViewById(R.id.listview);
        listview1 = inflate.findViewById(R.id.listview1);
        listview2 = inflate.findViewById(R.id.listview2);
        // The token is read from the private preferences file "login_token". When no token has
        // been saved, getString returns the given default and the request below is still sent with
        // it.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("login_token", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        // Posts the issue-list request built from the token and the fixed second argument "1",
        // with the reply parsed as IssueList. Lists get their adapters only inside the listener
        // below, so until it runs the returned layout holds lists with no adapter.
        VolleyRequest.newInstance(IpAddressConstants.getIssueList(token, "1")).newGsonRequest2(Request.Method.POST, IpAddressConstants.ISSUELIST_URL, IssueList.class,
                new Response.Listener<IssueList>() {
                    // The final response parameter is captured by every click and delete handler
                    // below, so each of them indexes into this one object, and deletions change it
                    // in place.
                    @Override
                    public void onResponse(final IssueList response) {
                        // Lists are built only while the fragment is attached, for code 200 with
                        // non-null data. On any other reply the inflated lists stay without adapters.
                        if (isAdded() && response.getCode() == 200 && response.getData() != null) {
                            // Page 0 reads only the normal sub-object of the data and page 1 only
                            // the special list; neither branch touches the other's part of the
                            // reply.
                            switch (mPage) {
                                case 0:
                                    // Each of the three normal lists is checked and set up on its
                                    // own, so a null header list leaves only the first list empty
                                    // while inner and great can still be shown.
                                    if (response.getData().getNormal().getHeader() != null) {
                                        final Adv1Adapter  adv1Adapter = new Adv1Adapter(getContext(), response.getData().getNormal().getHeader());
                                        // A TextView with the section title is added as the header
                                        // view before setAdapter is called; on older platform
                                        // versions ListView accepts addHeaderView only before an
                                        // adapter is set, so these two calls must keep this order.
                                        TextView textView = new TextView(getActivity());
                                        textView.setText("首页");
                                        listview.addHeaderView(textView);
                                        listview.setAdapter(adv1Adapter);
                                        // ListView positions count the header view. Example: a tap
                                        // on the third data row gives position 3, and every
                                        // handler below reads header index 2 through position - 1.
                                        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                                                // position 0 is the header view, so data items are offset by one
                                                if (position == 0) {
                                                    return;
                                                } else {
                                                    // Builds a cancelable sheet with three items: the
                                                    // first opens the details screen, the second opens
                                                    // TabLineActivity, the third posts a delete.
                                                    // position is final so the item handlers, which run
                                                    // after the sheet is shown, still use the row that
                                                    // was tapped.
                                                    new ActionSheetDialog(getActivity()).builder()
                                                            .setTitle("提示")
                                                            .setCancelable(true)
                                                            .setCanceledOnTouchOutside(true)
                                                            .addSheetItem("查看", ActionSheetDialog.SheetItemColor.Blue,
                                                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                                                        @Override
                                                                        public void onClick(int which) {
                                                                            // An entry whose checks is 1 opens the details
                                                                            // screen with its sid alone; any other checks value
                                                                            // also passes its cause under the "content" extra.
                                                                            if (response.getData().getNormal().getHeader().get(position - 1).getChecks() == 1) {
                                                                                Intent intent = new Intent(getActivity(), SearchLineDetailsActivity.class);
                                                                                // The sid is turned into a String by concatenation
                                                                                // with "", so the extra is stored as a string
                                                                                // whatever type getSid returns.
                                                                                intent.putExtra("sid", response.getData().getNormal().getHeader().get(position - 1).getSid() + "");
                                                                                startActivity(intent);
                                                                            } else {
                                                                                Intent intent = new Intent(getActivity(), SearchLineDetailsActivity.class);
                                                                                // Only this branch sends "content"; the sid extra is
                                                                                // the same in both branches.
                                                                                intent.putExtra("content", response.getData().getNormal().getHeader().get(position - 1).getCause());
                                                                                intent.putExtra("sid", response.getData().getNormal().getHeader().get(position - 1).getSid() + "");
                                                                                startActivity(intent);
                                                                            }
                                                                        }
                                                                    }).addSheetItem("修改", ActionSheetDialog.SheetItemColor.Blue,
                                                            new ActionSheetDialog.OnSheetItemClickListener() {
                                                                @Override
                                                                public void onClick(int which) {
                                                                    // Opens TabLineActivity for this entry. Tag "1" is
                                                                    // sent from all three page-0 lists and tag "2" from
                                                                    // the page-1 list; the tag is the only extra that
                                                                    // differs between the two pages' items.
                                                                    Intent intent = new Intent(getActivity(), TabLineActivity.class);
                                                                    intent.putExtra("tag", "1");
                                                                    intent.putExtra("sid", response.getData().getNormal().getHeader().get(position - 1).getSid() + "");
                                                                    startActivity(intent);
                                                                }
                                                            }).addSheetItem("删除", ActionSheetDialog.SheetItemColor.Blue,
                                                            new ActionSheetDialog.OnSheetItemClickListener() {
                                                                @Override
                                                                public void onClick(int which) {
                                                                    // Posts the delete request for this entry's sid with
                                                                    // the stored token, and parses the reply as AddMall.
                                                                    // The sid is read when the item is chosen, so it
                                                                    // comes from whatever entry sits at position - 1 at
                                                                    // that moment.
                                                                    VolleyRequest.newInstance(IpAddressConstants.getIssueDelet(token, response.getData().getNormal().getHeader().get(position - 1).getSid() + "")).newGsonRequest2(Request.Method.POST, IpAddressConstants.ISSUELIST_DELET_URL, AddMall.class,
                                                                            new Response.Listener<AddMall>() {
                                                                                @Override
                                                                                public void onResponse(AddMall reply) {
                                                                                    // Only code 200 removes the row and shows the toast;
                                                                                    // any other code leaves the list and the screen
                                                                                    // unchanged.
                                                                                    if (reply.getCode() == 200) {
                                                                                        Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
                                                                                        // The row leaves the list only when the server
                                                                                        // agrees; "response" is the outer IssueList.
                                                                                        response.getData().getNormal().getHeader().remove(position - 1);
                                                                                        // Refreshes the first list after the removal; the
                                                                                        // title header view stays at position 0, so later
                                                                                        // taps still subtract one to find their entry.
                                                                                        adv1Adapter.notifyDataSetChanged();
                                                                                    }
                                                                                }
                                                                            }, new Response.ErrorListener() {
                                                                                // A failed delete request is dropped, leaving the
                                                                                // header list and its adapter as they were.
                                                                                @Override
                                                                                public void onErrorResponse(VolleyError volleyError) {

                                                                                }
                                                                            });
                                                                }
                                                            }).show();
                                                }
                                            }
                                        });

                                    }
                                    // The inner section follows the header section's pattern on
                                    // the second list, with its own adapter, title header view and
                                    // handlers that all read getInner.
                                    if (response.getData().getNormal().getInner() != null) {
                                        // Kept final so the nested delete listener can refresh
                                        // this adapter after a removal.
                                        final Adv2Adapter adv2Adapter = new Adv2Adapter(getContext(), response.getData().getNormal().getInner());
                                        TextView textView = new TextView(getActivity());
                                        textView.setText("内屏");
                                        listview1.addHeaderView(textView);
                                        listview1.setAdapter(adv2Adapter);
                                        // As on the first list, the title header view takes
                                        // position 0, so data rows are read at position - 1.
                                        listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                                                // A tap on the title header view has no entry behind
                                                // it, so no sheet is shown.
                                                if (position == 0) {
                                                    return;
                                                }
                                                // Same three items in the same order as on the
                                                // header list, with each handler reading the inner
                                                // list.
                                                new ActionSheetDialog(getActivity()).builder()
                                                        .setTitle("提示")
                                                        .setCancelable(true)
                                                        .setCanceledOnTouchOutside(true)
                                                        .addSheetItem("查看", ActionSheetDialog.SheetItemColor.Blue,
                                                                new ActionSheetDialog.OnSheetItemClickListener() {
                                                                    @Override
                                                                    public void onClick(int which) {
                                                                        // Same checks rule as the header list: checks 1
                                                                        // sends only the sid, any other value adds the cause
                                                                        // as "content".
                                                                        if (response.getData().getNormal().getInner().get(position - 1).getChecks() == 1) {
                                                                            Intent intent = new Intent(getActivity(), SearchLineDetailsActivity.class);
                                                                            intent.putExtra("sid", response.getData().getNormal().getInner().get(position - 1).getSid() + "");
                                                                            startActivity(intent);
                                                                        } else {
                                                                            Intent intent = new Intent(getActivity(), SearchLineDetailsActivity.class);
                                                                            intent.putExtra("content", response.getData().getNormal().getInner().get(position - 1).getCause());
                                                                            intent.putExtra("sid", response.getData().getNormal().getInner().get(position - 1).getSid() + "");
                                                                            startActivity(intent);
                                                                        }
                                                                    }
                                                                }).addSheetItem("修改", ActionSheetDialog.SheetItemColor.Blue,
                                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                                            @Override
                                                            public void onClick(int which) {
                                                                // Tag "1", the same value used by the other two
                                                                // page-0 lists.
                                                                Intent intent = new Intent(getActivity(), TabLineActivity.class);
                                                                intent.putExtra("tag", "1");
                                                                intent.putExtra("sid", response.getData().getNormal().getInner().get(position - 1).getSid() + "");
                                                                startActivity(intent);
                                                            }
                                                        }).addSheetItem("删除", ActionSheetDialog.SheetItemColor.Blue,
                                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                                            @Override
                                                            public void onClick(int which) {
                                                                // Same endpoint, token and reply type as the header
                                                                // list's delete, with the sid of inner index
                                                                // position - 1.
                                                                VolleyRequest.newInstance(IpAddressConstants.getIssueDelet(token, response.getData().getNormal().getInner().get(position - 1).getSid() + "")).newGsonRequest2(Request.Method.POST, IpAddressConstants.ISSUELIST_DELET_URL, AddMall.class,
                                                                        new Response.Listener<AddMall>() {
                                                                            @Override
                                                                            public void onResponse(AddMall reply) {
                                                                                if (reply.getCode() == 200) {
                                                                                    Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
                                                                                    // The outer IssueList is changed in place once the
                                                                                    // server agrees.
                                                                                    response.getData().getNormal().getInner().remove(position - 1);
                                                                                    // Refreshes only the second list; the adapters of
                                                                                    // the other two lists are not notified.
                                                                                    adv2Adapter.notifyDataSetChanged();
                                                                                }
                                                                            }
                                                                        }, new Response.ErrorListener() {
                                                                            // A failed delete request is dropped, leaving the
                                                                            // inner list unchanged.
                                                                            @Override
                                                                            public void onErrorResponse(VolleyError volleyError) {

                                                                            }
                                                                        });
                                                            }
                                                        }).show();

                                            }
                                        });
                                    }
                                    // The great section repeats the same pattern on the third
                                    // list, with every handler reading getGreat.
                                    if (response.getData().getNormal().getGreat() != null) {
                                        // Kept final so the nested delete listener can refresh
                                        // this adapter after a removal.
                                        final Adv3Adapter adv3Adapter = new Adv3Adapter(getContext(), response.getData().getNormal().getGreat());
                                        TextView textView = new TextView(getActivity());
                                        textView.setText("精品");
                                        // Added before setAdapter, as on the other two lists, so
                                        // it sits at position 0.
                                        listview2.addHeaderView(textView);
                                        listview2.setAdapter(adv3Adapter);
                                        listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                                                // The title header view is skipped here as well;
                                                // only positions 1 and up map to great entries.
                                                if (position == 0) {
                                                    return;
                                                }
                                                new ActionSheetDialog(getActivity()).builder()
                                                        .setTitle("提示")
                                                        .setCancelable(true)
                                                        .setCanceledOnTouchOutside(true)
                                                        .addSheetItem("查看", ActionSheetDialog.SheetItemColor.Blue,
                                                                new ActionSheetDialog.OnSheetItemClickListener() {
                                                                    @Override
                                                                    public void onClick(int which) {
                                                                        // Example: tapping position 2 reads great index 1;
                                                                        // if its checks is not 1, both its cause and its sid
                                                                        // are sent.
                                                                        if (response.getData().getNormal().getGreat().get(position - 1).getChecks() == 1) {
                                                                            Intent intent = new Intent(getActivity(), SearchLineDetailsActivity.class);
                                                                            intent.putExtra("sid", response.getData().getNormal().getGreat().get(position - 1).getSid() + "");
                                                                            startActivity(intent);
                                                                        } else {
                                                                            Intent intent = new Intent(getActivity(), SearchLineDetailsActivity.class);
                                                                            intent.putExtra("content", response.getData().getNormal().getGreat().get(position - 1).getCause());
                                                                            intent.putExtra("sid", response.getData().getNormal().getGreat().get(position - 1).getSid() + "");
                                                                            startActivity(intent);
                                                                        }
                                                                    }
                                                                }).addSheetItem("修改", ActionSheetDialog.SheetItemColor.Blue,
                                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                                            @Override
                                                            public void onClick(int which) {
                                                                // Tag "1" again, so edits from any of the three
                                                                // page-0 lists carry the same tag.
                                                                Intent intent = new Intent(getActivity(), TabLineActivity.class);
                                                                intent.putExtra("tag", "1");
                                                                intent.putExtra("sid", response.getData().getNormal().getGreat().get(position - 1).getSid() + "");
                                                                startActivity(intent);
                                                            }
                                                        }).addSheetItem("删除", ActionSheetDialog.SheetItemColor.Blue,
                                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                                            @Override
                                                            public void onClick(int which) {
                                                                // Delete for the great entry at index position - 1,
                                                                // with the same endpoint and token as the other
                                                                // lists.
                                                                VolleyRequest.newInstance(IpAddressConstants.getIssueDelet(token, response.getData().getNormal().getGreat().get(position - 1).getSid() + "")).newGsonRequest2(Request.Method.POST, IpAddressConstants.ISSUELIST_DELET_URL, AddMall.class,
                                                                        new Response.Listener<AddMall>() {
                                                                            @Override
                                                                            public void onResponse(AddMall reply) {
                                                                                if (reply.getCode() == 200) {
                                                                                    Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
                                                                                    // Done only when the server agrees.
                                                                                    response.getData().getNormal().getGreat().remove(position - 1);
                                                                                    // Refreshes only the third list after the great
                                                                                    // entry is removed.
                                                                                    adv3Adapter.notifyDataSetChanged();
                                                                                }
                                                                            }
                                                                        }, new Response.ErrorListener() {
                                                                            // A failed delete request is dropped, leaving the
                                                                            // great list unchanged.
                                                                            @Override
                                                                            public void onErrorResponse(VolleyError volleyError) {

                                                                            }
                                                                        });
                                                            }
                                                        }).show();

                                            }
                                        });

                                    }
                                    // Without this break, page 0 would fall through into case 1
                                    // and, when the special list is present, replace the first
                                    // list's adapter and click handler with the special ones.
                                    break;
                                // Page 1 shows the special entries in the first list with no
                                // header view, so list positions equal list indexes and no tap is
                                // skipped.
                                case 1:
                                    if (response.getData().getSpecial() != null) {
                                        // Kept final so the nested delete listener can call
                                        // notifyDataSetChanged on it.
                                        final AdvAdapter advAdapter = new AdvAdapter(getContext(), response.getData().getSpecial());
                                        listview.setAdapter(advAdapter);
                                        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                                                // No position-0 check here, because position 0 is
                                                // the first special entry.
                                                new ActionSheetDialog(getActivity()).builder()
                                                        .setTitle("提示")
                                                        .setCancelable(true)
                                                        .setCanceledOnTouchOutside(true)
                                                        .addSheetItem("查看", ActionSheetDialog.SheetItemColor.Blue,
                                                                new ActionSheetDialog.OnSheetItemClickListener() {
                                                                    @Override
                                                                    public void onClick(int which) {
                                                                        // Example: tapping the first row gives position 0
                                                                        // and reads special index 0; checks 1 sends its sid
                                                                        // alone, any other value adds its cause as
                                                                        // "content".
                                                                        if (response.getData().getSpecial().get(position).getChecks() == 1) {
                                                                            Intent intent = new Intent(getActivity(), SearchLineDetailsActivity.class);
                                                                            intent.putExtra("sid", response.getData().getSpecial().get(position).getSid() + "");
                                                                            startActivity(intent);
                                                                        } else {
                                                                            Intent intent = new Intent(getActivity(), SearchLineDetailsActivity.class);
                                                                            intent.putExtra("content", response.getData().getSpecial().get(position).getCause());
                                                                            intent.putExtra("sid", response.getData().getSpecial().get(position).getSid() + "");
                                                                            startActivity(intent);
                                                                        }
                                                                    }
                                                                }).addSheetItem("修改", ActionSheetDialog.SheetItemColor.Blue,
                                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                                            @Override
                                                            public void onClick(int which) {
                                                                Intent intent = new Intent(getActivity(), TabLineActivity.class);
                                                                // Tag "2" marks an edit started from the special
                                                                // list, in contrast to the "1" sent from page 0.
                                                                intent.putExtra("tag", "2");
                                                                intent.putExtra("sid", response.getData().getSpecial().get(position).getSid() + "");
                                                                startActivity(intent);
                                                            }
                                                        }).addSheetItem("删除", ActionSheetDialog.SheetItemColor.Blue,
                                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                                            @Override
                                                            public void onClick(int which) {
                                                                // Delete request for special index position, with
                                                                // the same endpoint, token and reply type as the
                                                                // page-0 lists.
                                                                VolleyRequest.newInstance(IpAddressConstants.getIssueDelet(token, response.getData().getSpecial().get(position).getSid() + "")).newGsonRequest2(Request.Method.POST, IpAddressConstants.ISSUELIST_DELET_URL, AddMall.class,
                                                                        new Response.Listener<AddMall>() {
                                                                            @Override
                                                                            public void onResponse(AddMall reply) {
                                                                                if (reply.getCode() == 200) {
                                                                                    Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
                                                                                    // The item is removed by the same index the sid was
                                                                                    // read from, once the server agrees. Later rows shift
                                                                                    // up by one, and notifyDataSetChanged redraws them.
                                                                                    response.getData().getSpecial().remove(position);
                                                                                    advAdapter.notifyDataSetChanged();
                                                                                }
                                                                            }
                                                                        }, new Response.ErrorListener() {
                                                                            // A failed delete request is dropped, leaving the
                                                                            // special list unchanged.
                                                                            @Override
                                                                            public void onErrorResponse(VolleyError volleyError) {

                                                                            }
                                                                        });
                                                            }
                                                        }).show();

                                            }
                                        });
                                    }
                                    // Last case; with any mPage other than 0 or 1 the switch sets
                                    // no adapter on any list.
                                    break;
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    // A failed list request leaves every list without an adapter; no message is
                    // shown and the request is not sent again from this code.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });


        // Returned without waiting for the reply. If the reply comes once the fragment is no
        // longer added, isAdded is false and the lists are left alone.
        return inflate;
    }
}
