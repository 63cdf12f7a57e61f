/*
 * Shows the current user's call records in a list. Records can be deleted one at a time by swiping
 * a row, or several at once in a batch mode. initData loads the records from the server whenever
 * the fragment resumes or is shown again. The result becomes callLogList, the same list object the
 * adapter draws from, so removing a record from callLogList removes its row. The batch toggle, the
 * select-all box and the per-row select callbacks all update the beans' checkbox flags and the
 * shared selected counter. Deleted rows leave the screen at once and are then sent to the server,
 * with a reload if the server call fails.
 */
package com.lordarel.application.contacts.calllog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.lordarel.application.R;
import com.lordarel.application.mvp.BaseFragment;
import com.lordarel.application.user.UserInfo;
import com.lordarel.application.user.UserManager;
import com.lordarel.application.util.DensityUtil;
import com.lordarel.application.util.ListHttpResponse;
import com.lordarel.application.util.OkHttpUtils;
import com.lordarel.application.util.SingleHttpResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 拨打记录页
 */
public class CallLogFragment extends BaseFragment implements View.OnClickListener, CallLogAdapter.SelectedListener {
    private TextView countTv;

    private CheckBox selectAllCb;
    private ToggleButton batchDeleteBtn;

    private TextView deleteCallLogTv;
    private LinearLayout deleteCallLogLl;
    private RecyclerView callLogRv;

    /**
     * Built in initRecycleView. Its row delete button handler removes entries from the fragment's
     * callLogList directly.
     */
    private SwipeCallLogAdapter callLogAdapter;
    /**
     * Shared with the adapter, because initData passes this same object to setDatas, so removals
     * here are what the list shows after the next notify. It is replaced, not cleared, on each
     * successful load.
     */
    private List<CallLogBean> callLogList = new ArrayList<>();

    /**
     * Number shown in countTv. Select-all on sets it to the list size, and the batch toggle or
     * select-all off reset it to 0. The adapter's onSelected and onUnselected calls move it by
     * one.
     */
    private int currentSelectedCount = 0;

    public static CallLogFragment newInstance(){
        return new CallLogFragment();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_call_log;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void unInitPresenter() {

    }

    @Override
    protected void initView(View root){
        countTv = root.findViewById(R.id.tv_count);

        batchDeleteBtn = root.findViewById(R.id.cb_batch_delete);

        deleteCallLogTv = root.findViewById(R.id.tv_delete_call_log);
        deleteCallLogLl = root.findViewById(R.id.ll_delete_call_log);

        selectAllCb = root.findViewById(R.id.cb_select_all);

        Context context = getContext();
        if(context != null){
            Drawable drawable = AppCompatResources.getDrawable(context,R.drawable.ic_delete_call_log);
            if(drawable != null) {
                drawable.setBounds(0, 0, DensityUtil.dip2px(context, 30), DensityUtil.dip2px(context, 30)); //必须设置图片大小，否则不显示
            }
            // The icon goes in the top slot, above the text; if the drawable could not be loaded,
            // null leaves that slot empty.
            deleteCallLogTv.setCompoundDrawables(null,drawable,null,null);

            Drawable allSelectedSrc = AppCompatResources.getDrawable(context,R.drawable.ic_all_selected);
            if(allSelectedSrc != null) {
                allSelectedSrc.setBounds(0, 0, DensityUtil.dip2px(context, 30), DensityUtil.dip2px(context, 30)); //必须设置图片大小，否则不显示
            }
            selectAllCb.setCompoundDrawables(null, allSelectedSrc,null,null);
        }

        // Entering or leaving batch mode always starts with nothing selected. Select-all is undone
        // first, the rows show or hide their checkboxes, and the counter goes back to 0.
        batchDeleteBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // If select-all was on, this fires its listener, which shows every checkbox. The
                // changeDeleteState call below runs after it and sets the final visibility, so
                // this line has to come first.
                selectAllCb.setChecked(false);
                if (isChecked) {
                    deleteCallLogLl.setVisibility(View.VISIBLE);
                    changeDeleteState(true,false);

                } else {
                    deleteCallLogLl.setVisibility(View.GONE);
                    changeDeleteState(false,false);
                }
                currentSelectedCount = 0;
                countTv.setText(String.valueOf(currentSelectedCount));
            }
        });

        selectAllCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    selectAllCb.setText("取消全选");
                    changeDeleteState(true,true);
                    // Counts every entry in the list, e.g. 5 records give 5, without going through
                    // the per-row callbacks.
                    currentSelectedCount = callLogList.size();
                } else {
                    selectAllCb.setText("全选");
                    changeDeleteState(true,false);
                    currentSelectedCount = 0;
                }
                countTv.setText(String.valueOf(currentSelectedCount));
            }
        });

        deleteCallLogTv.setOnClickListener(this);

        initRecycleView(root);
    }

    /**
     * Sets both flags on every non-null bean and redraws all rows at once, since each row reads
     * these flags when it is bound. showDelete shows or hides the row checkboxes, and
     * isDeleteSelected gives all of them the same checked state.
     */
    private void changeDeleteState(boolean showDelete,boolean isDeleteSelected){
        for(CallLogBean callLog : callLogList){
            if(callLog != null){
                callLog.setShowDeleteCheckBox(showDelete);
                callLog.setDeleteSelected(isDeleteSelected);
            }
        }
        callLogAdapter.notifyDataSetChanged();
    }

    /**
     * The adapter is created around the current callLogList, which is still empty here; records
     * arrive later through refreshList. Without a context, neither the list nor the adapter is set
     * up.
     */
    private void initRecycleView(View root){
        Context context = getContext();
        if(context != null) {
            callLogRv = root.findViewById(R.id.rv_call_log);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
            callLogRv.setLayoutManager(mLayoutManager);

            callLogAdapter = new SwipeCallLogAdapter(context,callLogList);
            callLogAdapter.setListener(this);
            callLogRv.setAdapter(callLogAdapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume. onHiddenChanged covers the case where the fragment is hidden
        // and shown again without resuming.
        initData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initData();
        }
    }

    private void initData(){
        UserInfo currentUser = UserManager.getInstance().getCurrentUser();
        // Without a logged-in user there is no member id to query, so nothing is requested.
        if(currentUser == null) {
            showToast("获取失败");
            return;
        }
        // Records are fetched for the current user's id and parsed as a list of CallLogBean.
        OkHttpUtils.getInstance().doGet("https://api.familycall.example/familyConcats/queryFamilyTalkRecord?memberId="+currentUser.getId(), new ListHttpResponse<CallLogBean>(CallLogBean.class) {
            @Override
            protected void onError(String message) {
            }

            @Override
            protected void onSuccess(List<CallLogBean> callLogs, String message) {
                // Each successful load replaces the field with a fresh copy of the response and
                // leaves batch mode. On error the current list and screen are left unchanged.
                callLogList = new ArrayList<>();
                callLogList.addAll(callLogs);

                // The adapter now holds this same new list object, which both delete handlers
                // depend on.
                refreshList(callLogList);
                // setChecked fires the toggle listener only if batch mode was on; it then clears
                // the selection and hides the checkboxes for the new data.
                batchDeleteBtn.setChecked(false);
            }
        });
    }

    private void refreshList(List<CallLogBean> callLogList){
        // The parameter hides the field of the same name, and callers pass the field itself.
        // setDatas only swaps the list, so the notify that follows is what redraws it.
        callLogAdapter.setDatas(callLogList);
        callLogAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_delete_call_log){
            List<CallLogBean> deleteList = new ArrayList<>();
            // Removal goes through the iterator because the loop is still walking callLogList;
            // removing through the list itself would throw a ConcurrentModificationException.
            Iterator<CallLogBean> iterator = callLogList.iterator();
            while (iterator.hasNext()){
                CallLogBean callLogBean = iterator.next();
                if(callLogBean.isDeleteSelected()){
                    deleteList.add(callLogBean);
                    iterator.remove();
                }
            }
            // Nothing was removed in this case, so the list and batch mode stay as they are.
            if(deleteList.size() == 0){
                showToast("请选择要删除的通话记录");
                return;
            }
            // The selected rows have already left callLogList, so they vanish from the screen on
            // the notify below, before the server answers.
            deleteCallLog(deleteList);

            // Leaving batch mode through the toggle runs its listener, which hides the checkboxes
            // and resets the counter to 0.
            batchDeleteBtn.setChecked(false);
            callLogAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSelected() {
        // Called by the adapter, through the listener registered in initRecycleView, when one
        // row's checkbox is ticked.
        currentSelectedCount ++;
        countTv.setText(String.valueOf(currentSelectedCount));
    }

    @Override
    public void onUnselected() {
        // The matching call made when a row's checkbox is unticked.
        currentSelectedCount --;
        countTv.setText(String.valueOf(currentSelectedCount));
    }

    /**
     * 批量删除
     */
    private void deleteCallLog(List<CallLogBean> deleteList){
        // Joins the call ids with commas and then drops the trailing one: ids 7 and 9 give "7,9,"
        // and then "7,9". An empty list gives an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        for(CallLogBean callLogBean : deleteList){
            stringBuilder.append(callLogBean.getCallId()).append(",");
        }
        int length = stringBuilder.length();
        if(length > 0) {
            stringBuilder.deleteCharAt(length - 1);
        }
        Map<String,String> params = new HashMap<>();
        // callIds = "1,2,3,4"
        params.put("callIds",stringBuilder.toString());
        // The response body is not parsed. A success needs no further step because the rows were
        // removed locally before the request.
        OkHttpUtils.getInstance().doPost("https://api.familycall.example/familyConcats/deleteFamilyTalkRecord", params, new SingleHttpResponse<Object>(null) {
            @Override
            protected void onError(String message) {
                // The rows are already gone from the screen, so the list is loaded again.
                if (isAdded()) {
                    // The answer can arrive after the fragment has left its activity; the isAdded
                    // check skips the toast and reload in that case.
                    showToast("删除失败");
                    initData();
                }
            }

            @Override
            protected void onSuccess(Object result, String message) {
            }
        });
    }

    /**
     * 单个删除
     */
    private void deleteCallLog(CallLogBean callLogBean){
        // Wraps one bean in a list, so a swipe delete sends the same callIds request as a batch
        // delete.
        List<CallLogBean> deleteList = new ArrayList<>();
        deleteList.add(callLogBean);
        deleteCallLog(deleteList);
    }

    /**
     * Adds the swipe delete button to each row on top of the binding done by CallLogAdapter. As an
     * inner class, it reaches the fragment's callLogList and deleteCallLog.
     */
    private class SwipeCallLogAdapter extends CallLogAdapter{

        public SwipeCallLogAdapter(Context context, List<CallLogBean> mDatas) {
            super(context, mDatas);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The root view of item_call_log must be a SwipeMenuLayout, since the click handler
            // below casts itemView to it.
            return new ViewHolder(mInflater.inflate(R.layout.item_call_log,
                    parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder,final int position) {
            super.onBindViewHolder(holder,position);
            // A fresh listener is set on every bind, replacing the one left from the view's
            // previous position.
            holder.itemView.findViewById(R.id.btnDel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the holder's current position rather than the bound position, which can
                    // be stale after earlier removals, and none before the next layout after a
                    // full data-set change. Removes from the fragment's own list field.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    ((SwipeMenuLayout)holder.itemView).quickClose();
                    CallLogBean callLogBean = callLogList.remove(position);
                    deleteCallLog(callLogBean);
                    // A full notify rather than a single-item remove, so every remaining row is
                    // rebound at its new position.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
