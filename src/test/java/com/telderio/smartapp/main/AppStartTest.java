/*
 * Checks that LoginActivity, with a token already stored by signIn, starts MainActivity. The test
 * then checks that MainActivity shows four tabs with the expected titles and fragment classes. The
 * intent LoginActivity started is reused to build MainActivity, so it gets the same extras.
 * Selecting each tab makes the view pager create that page's fragment, which is then found by tag.
 */
package com.telderio.smartapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.telderio.smartapp.Backend;
import com.telderio.smartapp.MainActivity;
import com.telderio.smartapp.R;
import com.telderio.smartapp.auth.LoginActivity;
import com.telderio.smartapp.history.HistoryFragment;
import com.telderio.smartapp.more.MoreFragment;
import com.telderio.smartapp.profile.ProfileFragment;
import com.telderio.smartapp.sale.SaleFragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The launcher with a stored token opens MainActivity and its four tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AppStartTest {

    @ClassRule
    public static final Backend backend = new Backend();

    @Test
    public void storedTokenOpensMainActivityWithItsFourTabs() throws Exception {
        backend.signIn(RuntimeEnvironment.getApplication(), "79001234567");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Returns the intent passed to startActivity during setup; if none was started it is null
        // and getComponent throws.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        // titles and kinds are parallel arrays indexed by tab position.
        String[] titles = {"ПРОФИЛЬ", "АКЦИИ", "ИСТОРИЯ", "ЕЩЕ"};
        Class<?>[] kinds = {ProfileFragment.class, SaleFragment.class, HistoryFragment.class, MoreFragment.class};
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            tabs.getTabAt(i).select();
            // This is the tag format FragmentPagerAdapter gives its pages, "android:switcher:"
            // plus the pager id plus the position, so tab 2 ends in ":2".
            String tag = "android:switcher:" + R.id.viewpager + ":" + i;
            // The selected page's fragment may be attached later, so the lookup waits for the tag.
            Backend.await(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
            Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
            assertEquals(kinds[i], fragment.getClass());
            // A non-null view shows the fragment's view was created, not just the fragment object.
            assertNotNull(fragment.getView());
        }
    }
}
