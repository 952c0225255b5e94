/*
 * Follows a first launch from the launcher intent through the three-page guide and the level
 * choice to the main screen. It then checks that a second launch skips to MainActivity. The start
 * button appears only on the last guide page, and tapping it flips AppInfo.isAppFirstOpen from
 * false to true, which is the flag the later launch reads.
 */
package com.jaldania.cet46;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldania.cet46.activity.CetLevelChooseActivity;
import com.jaldania.cet46.data.AppInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

    @Test
    public void firstStartGoesThroughGuideAndLevelChoiceThenLaterStartsOpenMain() throws Exception {
        // Building from the launcher intent also proves that GuideActivity is the launch entry.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
        assertEquals(GuideActivity.class.getName(), launch.getComponent().getClassName());

        ViewPager pager = guide.findViewById(R.id.vp_guide_pager);
        View start = guide.findViewById(R.id.btn_guide_start_experience);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((LinearLayout) guide.findViewById(R.id.ll_guide_point_group)).getChildCount());
        assertEquals(View.GONE, start.getVisibility());
        // A swipe to the second page slides the selected dot one step, the width between two dots.
        pager.setCurrentItem(1, false);
        assertEquals(View.GONE, start.getVisibility());
        View dot = guide.findViewById(R.id.select_point);
        assertEquals(guide.basicWidth, ((RelativeLayout.LayoutParams) dot.getLayoutParams()).leftMargin);
        // A positive width makes the margin check prove that the dot moved, rather than zero
        // equalling zero.
        assertTrue(guide.basicWidth > 0);
        pager.setCurrentItem(2, false);
        assertEquals(View.VISIBLE, start.getVisibility());

        assertFalse(AppInfo.isAppFirstOpen());
        // Tapping start sets the flag, finishes the guide and starts the level chooser.
        start.performClick();
        assertTrue(AppInfo.isAppFirstOpen());
        assertTrue(guide.isFinishing());

        CetLevelChooseActivity chooser = startNext(CetLevelChooseActivity.class);
        // Choosing level 6 opens MainActivity titled for level 6. The wait confirms that the
        // screen began loading the level-6 paper list.
        click(chooser, R.id.tv_cet6);
        MainActivity main = startNext(MainActivity.class);
        assertEquals("英语六级", ((TextView) main.findViewById(R.id.tv_title_text)).getText().toString());
        waitFor(() -> com.jaldania.cet46.manager.PaperManager.getInstance().getLocalPaperList(6) != null);

        // Now that the flag is true, the guide finishes immediately and starts MainActivity.
        GuideActivity again = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }
}
