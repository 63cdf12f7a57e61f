/*
 * Shows the current user's contacts in a RecyclerView with swipe-to-delete rows, sticky section
 * headers and a side index bar, and keeps the list filtered by the search box. Each load fetches
 * the list from the contacts query endpoint, replaces dataList, then runs onTextChange with the
 * last search text. refreshSearchList then hands the chosen list (the full list or the filtered
 * one) to the adapter, index bar and header decoration together. A swipe delete removes the row
 * locally first and then posts the delete; if that request fails, the whole list is loaded again.
 * The shared state is dataList, searchDataList, isInSearchState and searchText, which must agree
 * on which list the row positions refer to.
 */
package com.lordarel.application.contacts.contactlist;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar;
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.lordarel.application.R;
import com.lordarel.application.contacts.NewContactActivity;
import com.lordarel.application.contacts.calluser.ContactAdapter;
import com.lordarel.application.mvp.BaseFragment;
import com.lordarel.application.user.UserInfo;
import com.lordarel.application.user.UserManager;
import com.lordarel.application.util.ListHttpResponse;
import com.lordarel.application.util.OkHttpUtils;
import com.lordarel.application.util.SingleHttpResponse;
import com.lordarel.application.widget.TTDSearchBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactListFragment extends BaseFragment implements View.OnClickListener, TTDSearchBox.TextChangeListener {

    private static final String TAG = "ContactListFragment";
    private static final String INDEX_STRING_UP = "↑";
    private SuspensionDecoration suspensionDecoration;
    private IndexBar indexBar;
    private RecyclerView contactRv;
    private LinearLayoutManager rvManager;
    private SwipeContactAdapter swipeContactAdapter;
    /**
     * Full list from the last successful load; each reload assigns a new list instead of clearing
     * this one.
     */
    private List<ContactBean> dataList = new ArrayList<>();
    /**
     * Filtered subset while a search is active; set to null when the search is cleared, so it is
     * only read while isInSearchState is true.
     */
    private List<ContactBean> searchDataList = new ArrayList<>();
    private ImageView addNewContactIv;
    private TTDSearchBox contactSearchBox;
    /**
     * Picks which list the adapter positions index into when a row is deleted.
     */
    private boolean isInSearchState = false;
    /**
     * Last search text, reused after each reload so an active filter survives a refresh. It starts
     * null, which onTextChange treats as no search.
     */
    private String searchText;


    public ContactListFragment() {

    }

    public static ContactListFragment newInstance() {
        return new ContactListFragment();
    }

    @Override
    protected void initView(View rootView) {
        initRecycleView(rootView);
        addNewContactIv = rootView.findViewById(R.id.iv_add_new_contact);
        contactSearchBox = rootView.findViewById(R.id.sb_contact);
        addNewContactIv.setOnClickListener(this);
        contactSearchBox.setTextChangeListener(this);
    }

    /**
     * The adapter and header decoration both start out holding the dataList instance;
     * refreshSearchList later points them at whichever list is shown. With no Context the method
     * returns before any view is set up.
     */
    private void initRecycleView(View rootView) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        contactRv = rootView.findViewById(R.id.rv_contact);
        rvManager = new LinearLayoutManager(context);
        contactRv.setLayoutManager(rvManager);
        swipeContactAdapter = new SwipeContactAdapter(context, dataList);
        contactRv.setAdapter(swipeContactAdapter);
        suspensionDecoration = new SuspensionDecoration(context, dataList);
        contactRv.addItemDecoration(suspensionDecoration);
        contactRv.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        indexBar = rootView.findViewById(R.id.ib_contact);
    }

    /**
     * Reloads on every resume so contacts added in NewContactActivity appear when the user
     * returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Shown again through a hide/show transaction, a fragment gets no onResume, so the list is
     * reloaded here as well.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initData();
        }
    }

    /**
     * Reuses ContactAdapter's binding but inflates the swipe row layout, which has the delete
     * button.
     */
    private class SwipeContactAdapter extends ContactAdapter {

        public SwipeContactAdapter(Context context, List<ContactBean> datas) {
            super(context, datas);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(mInflater.inflate(R.layout.item_contact_swipe, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            // The position is read from the holder at click time, not captured at bind time,
            // because earlier deletions shift rows after binding.
            holder.itemView.findViewById(R.id.btnDel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<ContactBean> currentList = isInSearchState ? searchDataList : dataList;
                    int position = holder.getAdapterPosition();
                    // NO_POSITION means the row is being removed or laid out, so the click is
                    // ignored.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }

                    ((SwipeMenuLayout) holder.itemView).quickClose();
                    ContactBean beanDeleted = currentList.remove(position);
                    // While searching, the contact is also removed from the full list, so clearing
                    // the search does not bring it back.
                    if (isInSearchState) {
                        dataList.remove(beanDeleted);
                    }
                    // The row is already gone locally; a failed delete reloads the list.
                    removeContact(beanDeleted);
                    // The index bar is rebuilt from the list now shown; the header decoration
                    // already holds that same list.
                    indexBar.setNeedRealIndex(true).setmLayoutManager(rvManager).setmSourceDatas(currentList).invalidate();
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Without a logged-in user, only a failure toast is shown and no request is sent. The empty
     * name and phone filters ask for all of this user's contacts.
     */
    private void initData() {
        UserInfo currentUser = UserManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            showToast("获取失败");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("concatsName", "");
        params.put("concatsPhone", "");
        params.put("userPhone", currentUser.getPhone());
        OkHttpUtils.getInstance().doPost("https://api.vendor.example/familyConcats/queryConcats", params, new ListHttpResponse<ContactBean>(ContactBean.class) {
            @Override
            protected void onSuccess(List<ContactBean> list, String msg) {
                // A new list replaces the old one instead of clearing it, so the adapter, index
                // bar and decoration keep the old list until refreshSearchList hands them this
                // one. An active search is filtered again from the new list.
                dataList = new ArrayList<>();
                dataList.addAll(list);
                onTextChange(searchText);
            }

            @Override
            protected void onError(String errorCode) {
                // The response can arrive after the fragment is detached; the toast is shown only
                // while it is still added.
                if (isAdded()) {
                    showToast("获取失败");
                }
            }
        });
    }

    /**
     * Gives the adapter, index bar and decoration the same list, so row positions, index letters
     * and section headers match. The parameter shadows the field on purpose, because it may be the
     * filtered list.
     */
    private void refreshSearchList(List<ContactBean> dataList) {
        swipeContactAdapter.setDatas(dataList);
        swipeContactAdapter.notifyDataSetChanged();
        indexBar.setNeedRealIndex(true).setmLayoutManager(rvManager).setmSourceDatas(dataList).invalidate();
        suspensionDecoration.setmDatas(dataList);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_add_new_contact) {
            gotoNewContactActivity();
        }
    }


    private void gotoNewContactActivity() {
        Intent intent = new Intent(getActivity(), NewContactActivity.class);
        startActivity(intent);
    }

    /**
     * A match is a case-sensitive substring of the contact name. For example, with names Anna, Ben
     * and Hanna, the text "nna" gives a two-item list of Anna and Hanna. Null or empty text ends
     * the search and shows dataList.
     */
    @Override
    public void onTextChange(String searchText) {
        this.searchText = searchText;
        if (TextUtils.isEmpty(searchText)) {
            isInSearchState = false;
            searchDataList = null;
            refreshSearchList(dataList);
        } else {
            isInSearchState = true;
            searchDataList = new ArrayList<>();
            for (ContactBean contactBean : dataList) {
                String contactName = contactBean.getConcatsName();
                if (TextUtils.isEmpty(contactName) ) {
                    continue;
                }
                if(contactName.contains(searchText)){
                    searchDataList.add(contactBean);
                }
            }
            refreshSearchList(searchDataList);
        }
    }

    /**
     * Sends this contact's single id. Success needs no action, because the row was already
     * removed. On error, the list is reloaded from the server, and only while the fragment is
     * still added.
     */
    private void removeContact(ContactBean beanDeleted) {
        Map<String, Object> params = new HashMap<>();
        params.put("concatIds", beanDeleted.getConcatsId());
        OkHttpUtils.getInstance().doPost("https://api.vendor.example/familyConcats/deleteConcats", params, new SingleHttpResponse<Object>(null) {
            @Override
            protected void onError(String errorCode) {
                if (isAdded()) {
                    showToast("删除失败");
                    initData();
                }
            }

            @Override
            protected void onSuccess(Object o, String msg) {

            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_contact_list;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void unInitPresenter() {

    }

}
