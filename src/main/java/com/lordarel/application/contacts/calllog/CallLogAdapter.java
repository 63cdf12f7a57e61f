/*
 * Binds a list of call log records into swipeable RecyclerView rows. Each row shows a name, an
 * outgoing or incoming icon, the duration, the start time and the answer state. It also has a
 * delete checkbox whose visibility comes from the record's own flag. A checkbox click writes the
 * choice back onto the record and reports it through an optional SelectedListener, so the owner
 * can track a multi-select delete.
 */
package com.lordarel.application.contacts.calllog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.lordarel.application.R;

import java.util.List;

public class CallLogAdapter extends RecyclerView.Adapter<CallLogAdapter.ViewHolder> {

    protected Context mContext;
    protected List<CallLogBean> mDatas;
    protected LayoutInflater mInflater;
    private SelectedListener listener; // 通知点击选中状态

    interface SelectedListener {
        void onSelected(); // 选中

        void onUnselected(); // 取消选中
    }

    public CallLogAdapter(Context context, List<CallLogBean> datas) {
        mContext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    public List<CallLogBean> getDatas() {
        return mDatas;
    }

    /**
     * Only replaces the list reference and returns this for chaining; the caller has to notify the
     * adapter for rows to refresh.
     */
    public CallLogAdapter setDatas(List<CallLogBean> datas) {
        mDatas = datas;
        return this;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_call_log, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // Delegating to super makes every payload update fall back to the full two-argument bind
        // below.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final CallLogBean callLogBean = mDatas.get(position);
        // A null record leaves the recycled row showing whatever it was last bound to.
        if (callLogBean != null) {
            String name = callLogBean.getConcatsName();
            // With no contact name the row falls back to the talk phone, so an unsaved caller
            // shows the number itself.
            if (TextUtils.isEmpty(name)) {
                name = callLogBean.getTalkPhone();
            }
            holder.nameTv.setText(name);

            int resId = callLogBean.isWhetherCalled() ? R.drawable.ic_call_out : R.drawable.ic_call_in;
            // Glide is given the application context, so the load follows the app's lifecycle
            // rather than the screen's.
            Glide.with(mContext.getApplicationContext()).load(resId).circleCrop().into(holder.callIv);
            holder.callTimeTv.setText(callLogBean.getTalkDuration());
            holder.callTimestampTv.setText(callLogBean.getStartTime());
            holder.stateTv.setText(callLogBean.getAnswerType());

            // The tick is restored from the record because rows are recycled; setChecked does not
            // fire the click listener, so restoring it notifies nobody. Swiping is off whenever
            // the checkbox is shown.
            holder.deleteCb.setChecked(callLogBean.isDeleteSelected());
            if (callLogBean.isShowDeleteCheckBox()) {
                holder.swipeMenuLayout.setSwipeEnable(false);
                holder.deleteCb.setVisibility(View.VISIBLE);
            } else {
                holder.swipeMenuLayout.setSwipeEnable(true);
                holder.deleteCb.setVisibility(View.GONE);
            }
            // A new listener is set on every bind so it acts on this row's current record, not the
            // one the holder showed before.
            holder.deleteCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean checked = holder.deleteCb.isChecked();
                    callLogBean.setDeleteSelected(checked);
                    if (listener != null) {
                        if (checked) { // 选中
                            listener.onSelected();
                        } else { // 取消选中
                            listener.onUnselected();
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so setDatas(null) renders no rows.
        return mDatas != null ? mDatas.size() : 0;
    }

    public SelectedListener getListener() {
        return listener;
    }

    public void setListener(SelectedListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        SwipeMenuLayout swipeMenuLayout;
        CheckBox deleteCb;
        ImageView callIv;
        TextView nameTv, callTimeTv, callTimestampTv, stateTv;

        public ViewHolder(View itemView) {
            super(itemView);
            swipeMenuLayout = itemView.findViewById(R.id.swipe_menu_layout);
            deleteCb = itemView.findViewById(R.id.cb_delete);
            callIv = itemView.findViewById(R.id.iv_call);
            nameTv = itemView.findViewById(R.id.tv_name);
            callTimeTv = itemView.findViewById(R.id.tv_call_time);
            callTimestampTv = itemView.findViewById(R.id.tv_call_timestamp);
            stateTv = itemView.findViewById(R.id.tv_state);
        }
    }

}
