/*
 * Builds the home tab from three parts wired up in initView: entry buttons, an ad pager bound to a
 * dot indicator, and a product grid filled from a network request. Each resume and each un-hide
 * runs initData, which fetches the recommended goods again. The OkHttp callback parses the reply
 * off the main thread with Gson. It then posts the swap of productionList and the adapter's data
 * to the main-thread handler. Web entries open through TTDWebActivity with a page address, and the
 * call-user entry opens ContactsActivity instead.
 */
package com.lordarel.application.home;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordarel.application.R;
import com.lordarel.application.TTDLog;
import com.lordarel.application.contacts.ContactsActivity;
import com.lordarel.application.mvp.BaseFragment;
import com.lordarel.application.user.UserManager;
import com.lordarel.application.util.JsonUtil;
import com.lordarel.application.util.OkHttpUtils;
import com.lordarel.application.util.RouteUtil;
import com.lordarel.application.webview.TTDWebActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Home tab: an ad pager with dot indicator, a two-column grid of recommended goods, and entry
 * buttons. Every entry and grid item first checks isLogin(); when no user is logged in it shows a
 * toast and routes to the login page instead of opening anything.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Ad images in display order. The length sets both the pager's page count and the indicator's
     * dot count, so adding an image here adds a page and a dot together.
     */
    private static final int[] AD_DRAWABLES = new int[] {R.mipmap.home_ad_b1, R.mipmap.home_ad_b2, R.mipmap.home_ad_b3};

    private ViewPager adViewPager;
    private ImageView changeUserInfoIv;
    private TextView callUserTv;
    private TextView marketTv;
    private TextView postStationTv;
    private RecyclerView productionRv;

    /**
     * Replaced rather than mutated on each successful fetch, and handed to the adapter through
     * setDatas, so the grid shows whichever list was assigned last.
     */
    private List<ProductionBean> productionList = new ArrayList<>();
    /**
     * Bound to the main looper so the network callback, which runs on an OkHttp worker thread, can
     * update the adapter on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private static final String TAG = "HomeFragment";
    private ProductionAdapter productionAdapter;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_home;
    }

    /**
     * Clicks on all four entry views go to onClick below, which tells them apart by view id. The
     * pager and grid are then set up from the same root.
     */
    @Override
    protected void initView(View root) {
        changeUserInfoIv = root.findViewById(R.id.iv_change_user_info);
        callUserTv = root.findViewById(R.id.btn_call_user);
        marketTv = root.findViewById(R.id.btn_market);
        postStationTv = root.findViewById(R.id.btn_post_staion);

        callUserTv.setOnClickListener(this);
        marketTv.setOnClickListener(this);
        postStationTv.setOnClickListener(this);
        changeUserInfoIv.setOnClickListener(this);

        initViewPager(root);
        initRecycleView(root);
    }

    private void initRecycleView(View root) {
        productionRv = root.findViewById(R.id.rv_production);
        Context context = getContext();
        // Without an attached context the grid gets no layout manager or adapter. The view is
        // still looked up first so productionRv is assigned either way.
        if (context == null) {
            return;
        }
        // Two columns fill left to right, so list items 0 and 1 share the first row, items 2 and 3
        // the second, and so on.
        productionRv.setLayoutManager(new GridLayoutManager(context, 2));
        productionAdapter = new ProductionAdapter(context, productionList);
        productionAdapter.setOnItemClickListener(new ProductionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ProductionBean productionBean) {
                if (!isLogin()) {
                    showToast("请先登录");
                    RouteUtil.gotoActivity(getActivity(), RouteUtil.PAGE_LOGIN);
                    return;
                }
                // The clicked item's goodsId goes in as the last query parameter of the shop page
                // address, so the web page opens on that product.
                String url = "https://shop.example/#/shop/index?from=APP&goodsId=" + productionBean.getGoodsId();
                TTDWebActivity.startTTDWebActivity(getActivity(), url);
            }
        });
        productionRv.setAdapter(productionAdapter);

    }

    private void initViewPager(View root) {
        adViewPager = root.findViewById(R.id.vp_ad);
        adViewPager.setAdapter(new HomeAdAdapter());

        MagicIndicator indicator = root.findViewById(R.id.magic_indicator);
        // One dot per ad image. Tapping a dot jumps the pager to that index, and
        // ViewPagerHelper.bind below moves the highlighted dot as the pager scrolls, so both
        // directions stay in step.
        CircleNavigator navigator = new CircleNavigator(getActivity());
        navigator.setCircleCount(AD_DRAWABLES.length);
        navigator.setCircleColor(Color.GRAY);
        navigator.setCircleClickListener(new CircleNavigator.OnCircleClickListener() {
            @Override
            public void onClick(int index) {
                adViewPager.setCurrentItem(index);
            }
        });
        indicator.setNavigator(navigator);
        ViewPagerHelper.bind(indicator, adViewPager);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The goods list is fetched again on every resume. The host's tab bar is shown again too,
        // because MeFragment's onPageFinished can hide it for its inner pages.
        initData();
        FragmentActivity activity = getActivity();
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).showHomeTab();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // When tabs are switched by showing and hiding fragments, onResume does not run as a tab
        // becomes visible again, so the same refresh and tab-bar restore run here on un-hide.
        if (!hidden) {
            initData();
            FragmentActivity activity = getActivity();
            if (activity instanceof HomeActivity) {
                ((HomeActivity) activity).showHomeTab();
            }
        }
    }

    private void initData() {
        initProductionData();
    }

    private void initProductionData() {

        // Asynchronous GET whose callbacks run on an OkHttp thread. A failure is only logged, so
        // the grid keeps its previous items.
        OkHttpUtils.getInstance().doGet("https://admin.shop.example/shop/goods/Recommend", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                TTDLog.d(TAG, "initProductionData error:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                if (body == null) return;
                try {
                    Gson gson = JsonUtil.getGson();
                    // Expects the body to be a top-level JSON array of goods, e.g. a two-object
                    // array yields a two-element list. A body that is not such an array throws,
                    // and the catch below only prints the trace.
                    List<ProductionBean> productionBeanList = gson.fromJson(body.string(), new TypeToken<List<ProductionBean>>(){}.getType());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only a non-null parse result replaces the grid data. An empty array
                            // does replace it and leaves the grid empty.
                            if (productionBeanList != null) {
                                productionList = new ArrayList<>();
                                productionList.addAll(productionBeanList);
                                // setDatas only swaps the reference, so notifyDataSetChanged is
                                // what makes the RecyclerView rebind its rows.
                                productionAdapter.setDatas(productionList);
                                productionAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void unInitPresenter() {

    }

    @Override
    public void onClick(View v) {
        // An id that matches none of the four branches does nothing.
        int id = v.getId();
        if (id == R.id.iv_change_user_info) {
            if (!isLogin()) {
                showToast("请先登录");
                RouteUtil.gotoActivity(getActivity(), RouteUtil.PAGE_LOGIN);
                return;
            }
            String url = "https://shop.example/#/personalData?from=APP";
            TTDWebActivity.startTTDWebActivity(getActivity(), url);
        } else if (id == R.id.btn_call_user) {

            if (!isLogin()) {
                showToast("请先登录");
                RouteUtil.gotoActivity(getActivity(), RouteUtil.PAGE_LOGIN);
                return;
            }
            // This entry opens the native contacts screen, selected by the FRAGMENT_CALL_USER
            // constant, rather than a web page.
            ContactsActivity.startContactsActivity(getActivity(), ContactsActivity.FRAGMENT_CALL_USER);
        } else if (id == R.id.btn_market) {

            if (!isLogin()) {
                showToast("请先登录");
                RouteUtil.gotoActivity(getActivity(), RouteUtil.PAGE_LOGIN);
                return;
            }
            String url = "https://shop.example/#/shop/index?from=APP";
            TTDWebActivity.startTTDWebActivity(getActivity(), url);
        } else if (id == R.id.btn_post_staion) {
            if (!isLogin()) {
                showToast("请先登录");
                RouteUtil.gotoActivity(getActivity(), RouteUtil.PAGE_LOGIN);
                return;
            }
            String url = "https://shop.example/#/postCetPage?from=APP";
            TTDWebActivity.startTTDWebActivity(getActivity(), url);
        }
    }

    /**
     * Serves the fixed AD_DRAWABLES images. Each page is a new ImageView, created when the pager
     * asks for that position and removed when the pager drops it.
     */
    public class HomeAdAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return AD_DRAWABLES.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The page key is the view itself, because instantiateItem returns the ImageView it
            // added.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView iv = new ImageView(getActivity());
            // FIT_XY stretches each image to the page size and ignores its aspect ratio.
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            // Glide loads the drawable resource into the view asynchronously, with the request
            // tied to the activity.
            Glide.with(getActivity()).load(AD_DRAWABLES[position]).into(iv);
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Logged in means UserManager currently holds a non-null user. Every entry, and each grid
     * item, checks this before opening anything.
     */
    public boolean isLogin() {
        return UserManager.getInstance().getCurrentUser() != null;
    }
}
