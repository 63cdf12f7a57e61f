/*
 * Binds recommended goods to grid cells. Each cell shows the product image, name, keywords, price
 * and remaining stock, and passes taps to one OnItemClickListener. Images whose host is the shop
 * host, or a subdomain of it, are requested with the current user's access token as a Bearer
 * Authorization header. Other hosts, and URLs that fail to parse, load without it. The list is
 * held by reference and replaced through setDatas, after which the owner must notify the adapter.
 */
package com.lordarel.application.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.lordarel.application.R;
import com.lordarel.application.user.UserInfo;
import com.lordarel.application.user.UserManager;

import java.net.URI;
import java.util.List;
import java.util.Locale;

public class ProductionAdapter extends RecyclerView.Adapter<ProductionAdapter.ViewHolder> {

    protected Context mContext;
    protected List<ProductionBean> mDatas;
    protected LayoutInflater mInflater;

    private OnItemClickListener listener;

    /**
     * Compared case-insensitively with the image URL's host, either exactly or as a parent domain.
     */
    private static final String SHOP_HOST = "shop.example";

    public ProductionAdapter(Context context, List<ProductionBean> datas) {
        mContext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    public List<ProductionBean> getDatas() {
        return mDatas;
    }


    /**
     * Swaps the list reference only and notifies no observers. Returns this for chaining.
     */
    public ProductionAdapter setDatas(List<ProductionBean> datas) {
        mDatas = datas;
        return this;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.item_production, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {

        // The base implementation calls the two-argument onBindViewHolder, so payload updates
        // rebind the whole row.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final ProductionBean bean = mDatas.get(position);

        // A null entry hides its row, so a recycled row shows and opens no earlier product.
        if (bean == null) {
            holder.itemView.setVisibility(View.INVISIBLE);
            return;
        }
        holder.itemView.setVisibility(View.VISIBLE);
        // The token is read at bind time, so rows bound after a login carry the new token.
        UserInfo currentUser = UserManager.getInstance().getCurrentUser();
        String token = "";
        if (currentUser != null) {
            token = currentUser.getAccessToken();
        }
        String logo = bean.getGoodsLogo();
        // Glide accepts either a plain String or a GlideUrl, hence the Object type.
        Object url = logo;
        if (isShopHost(logo)) {
            url = new GlideUrl(logo,
                    new LazyHeaders.Builder()
                            .addHeader("Authorization", "Bearer " + token)
                            .build());
        }

        // Loads through the application context, not a screen's. A failed load shows the error
        // placeholder.
        Glide.with(mContext.getApplicationContext()).load(url).error(R.mipmap.production_error_picture).into(holder.productionIv);
        holder.nameTv.setText(bean.getGoodsName());
        holder.keyWordTv.setText(bean.getKeywords());
        // Getter values are concatenated as returned, e.g. price 12.5 and stock 3 render as
        // "¥12.5" and "剩余3件".
        holder.priceTv.setText("¥" + bean.getShopPrice());
        holder.countTv.setText("剩余" + bean.getStoreCount() + "件");

        // A new listener captures this row's bean on every bind, so a recycled row opens the
        // product it currently shows.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return mDatas != null ? mDatas.size() : 0;
    }

    private static boolean isShopHost(String url) {
        if (url == null) {
            return false;
        }
        try {
            // Surrounding spaces are trimmed first. A relative path has no host, and a string URI
            // cannot parse throws, so both return false and get no header.
            String host = new URI(url.trim()).getHost();
            if (host == null) {
                return false;
            }
            host = host.toLowerCase(Locale.ROOT);
            // The leading dot in the suffix check stops a host that merely ends in the same
            // letters, such as "myshop.example", from matching.
            return host.equals(SHOP_HOST) || host.endsWith("." + SHOP_HOST);
        } catch (Exception e) {
            return false;
        }
    }

    public OnItemClickListener getOnItemClickListener() {
        return listener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    /**
     * Package-private, so only code in this package, such as HomeFragment, can implement it.
     */
    interface OnItemClickListener {
        void onItemClick(ProductionBean productionBean);
    }

    /**
     * Looks up the cell's views once per created row, so each bind reuses them without
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout layout;
        private ImageView productionIv;
        private TextView nameTv;
        private TextView keyWordTv;
        private TextView priceTv;
        private TextView countTv;

        public ViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.cl_item);
            productionIv = itemView.findViewById(R.id.iv_picture);
            nameTv = itemView.findViewById(R.id.tv_name);
            keyWordTv = itemView.findViewById(R.id.tv_key_word);
            priceTv = itemView.findViewById(R.id.tv_price);
            countTv = itemView.findViewById(R.id.tv_count);
        }
    }
}
