/*
 * Binds contact records to item_contact rows, each showing the contact's name and phone number.
 * When a head image URL is present, the row also shows a round avatar loaded by Glide. The adapter
 * holds the list by reference; setDatas swaps it, after which the caller must notify the adapter.
 */
package com.lordarel.application.contacts.calluser;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lordarel.application.R;
import com.lordarel.application.contacts.contactlist.ContactBean;

import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder> {
    protected Context mContext;
    /**
     * 所有的数据
     */
    protected List<ContactBean> mDatas;
    protected LayoutInflater mInflater;

    public ContactAdapter(Context context, List<ContactBean> datas) {
        this.mContext = context;
        this.mDatas = datas;
        mInflater = LayoutInflater.from(mContext);
    }

    public List<ContactBean> getDatas() {
        return mDatas;
    }

    /**
     * Replaces only the reference and returns the adapter for chaining; no notify is sent here.
     */
    public ContactAdapter setDatas(List<ContactBean> mDatas) {
        this.mDatas = mDatas;
        return this;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_contact,
                parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ContactBean contactBean = mDatas.get(position);
        // A null entry binds nothing, so the row keeps whatever its view last showed.
        if(contactBean != null) {
            holder.nameTv.setText(contactBean.getConcatsName());
            holder.phoneTv.setText(contactBean.getConcatsPhone());

            String headImg = contactBean.getHeadimg();
            if(!TextUtils.isEmpty(headImg)) {
                holder.avatar.setVisibility(View.VISIBLE);
                // Loading through the application context ties the request to the app's lifetime
                // rather than an activity's; circleCrop makes the image round.
                Glide.with(mContext.getApplicationContext()).load(headImg).circleCrop().into(holder.avatar);
            }else{
                // Rows without an image URL hide the avatar entirely, so a reused view does not
                // show an earlier contact's picture.
                holder.avatar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mDatas != null ? mDatas.size() : 0;
    }

    /**
     * Looks up the three views once per inflated row, so binding does not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView nameTv;
        TextView phoneTv;
        public ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
            nameTv = itemView.findViewById(R.id.tv_name);
            phoneTv = itemView.findViewById(R.id.tv_phone);
        }
    }
}
