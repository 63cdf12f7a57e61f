/*
 * Checks HomeFragment as hosted in HomeActivity: the goods grid filled from the server, which
 * keeps its items when a later request fails, and the login gate on each entry button and grid
 * item. It also checks the pages those entries open once a user is logged in, and the ad pager's
 * dot indicator. home() launches a fresh activity and stores it in the activity field, which later
 * steps use to click tabs and read display metrics. Each test therefore calls home() before
 * anything else.
 */
package com.lordarel.application.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lordarel.application.AppTest;
import com.lordarel.application.R;
import com.lordarel.application.contacts.ContactsActivity;
import com.lordarel.application.login.LoginActivity;
import com.lordarel.application.webview.TTDWebActivity;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator;

import org.junit.Test;

public class HomeFragmentTest extends AppTest {

    /**
     * Set by home(); it stays null until home() has run.
     */
    private HomeActivity activity;

    private View home() {
        activity = launch(HomeActivity.class);
        // Looks the fragment up by a tag equal to its class name, so HomeActivity has to add the
        // fragment under that tag.
        return activity.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()).getView();
    }

    private RecyclerView grid(View home) throws InterruptedException {
        RecyclerView grid = home.findViewById(R.id.rv_production);
        // Waits until the adapter holds two goods and both rows are laid out as child views. Only
        // then does getChildAt(0) or getChildAt(1) return a bound row; the tests expect exactly
        // two goods.
        await(() -> grid.getAdapter().getItemCount() == 2 && grid.getChildCount() == 2);
        return grid;
    }

    @Test
    public void goodsGridFillsFromTheServerAndKeepsItsItemsWhenARequestFails() throws Exception {
        RecyclerView grid = grid(home());
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("小米", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("剩余48件", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_count)).getText().toString());

        // With the backend stopped, switching to the Me tab and back gives the fragment a chance
        // to request the goods again and fail. The assertion then shows that the failure left the
        // earlier items in place.
        stopBackend();
        activity.findViewById(R.id.rb_me).performClick();
        idle();
        activity.findViewById(R.id.rb_home).performClick();
        // Thirty rounds of a 10 ms sleep followed by idle() give roughly 300 ms for the failing
        // response to arrive and reach the main thread.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void entriesAskForALoginFirst() throws Exception {
        View home = home();
        // While logged out, each of these four entries shows the login toast and starts
        // LoginActivity. nextStarted() is read after every click, so each assertion sees only that
        // click's intent.
        int[] entries = {R.id.iv_change_user_info, R.id.btn_call_user, R.id.btn_market, R.id.btn_post_staion};
        for (int id : entries) {
            home.findViewById(id).performClick();
            assertEquals("请先登录", toast());
            assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
        // A grid item is gated by login too; this assertion checks only the screen it starts.
        grid(home).getChildAt(0).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void entriesOpenTheirPagesForALoggedInUser() throws Exception {
        login();
        View home = home();
        // urls lines up with entries index by index. The call-user button is left out because it
        // opens ContactsActivity instead of a web page.
        int[] entries = {R.id.iv_change_user_info, R.id.btn_market, R.id.btn_post_staion};
        String[] urls = {"https://shop.example/#/personalData?from=APP", "https://shop.example/#/shop/index?from=APP",
                "https://shop.example/#/postCetPage?from=APP"};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            Intent web = nextStarted();
            assertEquals(TTDWebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(urls[i], web.getStringExtra("url"));
        }
        grid(home).getChildAt(1).performClick();
        // Tapping a goods row appends its goodsId to the shop URL; 102 is the id expected for the
        // second row.
        assertEquals("https://shop.example/#/shop/index?from=APP&goodsId=102", nextStarted().getStringExtra("url"));

        home.findViewById(R.id.btn_call_user).performClick();
        Intent contacts = nextStarted();
        assertEquals(ContactsActivity.class.getName(), contacts.getComponent().getClassName());
        assertEquals(ContactsActivity.FRAGMENT_CALL_USER, contacts.getIntExtra("type", -1));
        // The call-user button starts exactly one screen, so nothing is left in the started queue.
        assertNull(nextStarted());
    }

    @Test
    public void adDotsFollowThePagerAndSwitchIt() {
        View home = home();
        ViewPager pager = home.findViewById(R.id.vp_ad);
        // The dot indicator is the MagicIndicator's first child view.
        CircleNavigator dots = (CircleNavigator) ((MagicIndicator) home.findViewById(R.id.magic_indicator)).getChildAt(0);
        // The dots are expected to follow a pager holding three ads.
        assertEquals(3, pager.getAdapter().getCount());

        pager.setCurrentItem(2);
        assertEquals(2, dots.getCurrentIndex());

        // step is 14 dp converted to pixels; at density 2 it is 28 px. The test assumes the three
        // dots sit 14 dp apart around the centre. A tap one step left of the middle therefore
        // lands on the first dot, moving the pager from item 2 to item 0.
        float step = 14 * activity.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_UP event is sent, at y = 5, and it is enough for the navigator to change
        // the pager's page.
        dots.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, dots.getWidth() / 2f - step, 5, 0));
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, dots.getCurrentIndex());
    }
}
