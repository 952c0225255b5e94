/*
 * Drives a paper from the main grid through network and lock checks, answering, the answer card
 * and the analysis views, using the free first paper of the level 4 list. Helpers take the
 * fragment of the pager's current page, draw its web views and idle the looper so content that
 * loads on draw is there, then pick answers in its option list or jump by question number through
 * the answer sheet dialog. Pager items, question numbers and the page numbers that saveUserAns
 * takes are not the same thing; changePageNum2QueNum converts a page number to a question number.
 */
package com.jaldania.cet46;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldania.cet46.activity.AnswerCardActivity;
import com.jaldania.cet46.activity.LoginActivity;
import com.jaldania.cet46.activity.PaperActivity;
import com.jaldania.cet46.manager.PaperManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

public class PaperTest extends AppTestBase {

    static void clickPaper(MainActivity main, int position) {
        GridView grid = main.findViewById(R.id.gv_paper);
        // Goes through the grid's item listener with the child's view and position, then idles the
        // looper for posted work.
        grid.performItemClick(grid.getChildAt(position), position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static PaperActivity openFreePaper() throws Exception {
        MainActivity main = MainScreenTest.openMain("cet4");
        clickPaper(main, 0);
        PaperActivity paper = startNext(PaperActivity.class);
        // The pager gets an adapter only once the paper has loaded.
        waitFor(() -> ((ViewPager) paper.findViewById(R.id.vp_paper)).getAdapter() != null);
        return paper;
    }

    /** The current page, drawn as the device's renderer would draw its web views. */
    static View currentPage(PaperActivity paper) {
        ViewPager pager = paper.findViewById(R.id.vp_paper);
        // instantiateItem on a FragmentStatePagerAdapter returns the fragment already made for
        // that position, so this reads the shown page rather than making a new one.
        Fragment fragment = (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, pager.getCurrentItem());
        View page = fragment.getView();
        drawWebViews(page);
        // 100 ms of idle time lets the work scheduled by the draw run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return page;
    }

    static void drawWebViews(View view) {
        if (view instanceof WebView) {
            // A 1 by 1 bitmap is enough, as only the draw call is needed, not its pixels.
            view.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                drawWebViews(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    static void choose(PaperActivity paper, int option) {
        ListView options = currentPage(paper).findViewById(R.id.nslv_paper_answer);
        // option is a child index of the list as laid out, so 0 is the first option shown.
        options.getChildAt(option).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int currentItem(PaperActivity paper) {
        return ((ViewPager) paper.findViewById(R.id.vp_paper)).getCurrentItem();
    }

    /** Jumps through the answer sheet to a question number. */
    static void jumpTo(PaperActivity paper, int queNum) {
        click(paper, R.id.hint_custom_layout);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Idles before reading the sheet, so the work posted when it opened has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView parts = sheet.findViewById(R.id.nslv_answer_part);
        // Counts the cells of every part in order, so queNum 1 is the first cell of the first
        // part; the matching cell is clicked and counting runs on to the end.
        int number = 0;
        for (int i = 0; i < parts.getChildCount(); i++) {
            GridView grid = parts.getChildAt(i).findViewById(R.id.gv_paper_answer);
            for (int j = 0; j < grid.getChildCount(); j++) {
                if (++number == queNum) {
                    grid.getChildAt(j).performClick();
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensAPaperByNetworkStateAndGatesLockedOnes() throws Exception {
        MainActivity main = MainScreenTest.openMain("cet4");
        clickPaper(main, 0);
        assertEquals(PaperActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // On WIFI the free paper opens directly, and the selected paper's id must be 401.
        assertEquals(Long.valueOf(401), PaperManager.getInstance().selectPaperPojo.getId());

        // On a mobile network the cost warning comes first, and btDocumentSave goes on to the
        // paper.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        clickPaper(main, 0);
        assertEquals("答题可能产生流量费用。\n建议使用 WIFI 网络！", dialogText());
        publicDialog().findViewById(R.id.btDocumentSave).performClick();
        assertEquals(PaperActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // With no network, the dialog's OK opens the system settings instead.
        setNetwork(-1);
        clickPaper(main, 0);
        assertEquals("建议联网获得听力资料！", dialogText());
        confirmDialog();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app()).getNextStartedActivity().getAction());

        setNetwork(ConnectivityManager.TYPE_WIFI);
        // The locked second paper asks a guest to log in, and a logged-in user to confirm the
        // purchase.
        clickPaper(main, 1);
        assertEquals("您还未登录，请登录之后再进行购买", dialogText());
        confirmDialog();
        assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        registerAndLogin(13800000001L, "secret1");
        clickPaper(main, 1);
        assertEquals("确认购买四级全真模拟题？", dialogText());

        GridView grid = main.findViewById(R.id.gv_paper);
        // Position 5 is past the two papers and has no view, and it is reported as an invalid
        // paper.
        grid.performItemClick(null, 5, 0);
        assertEquals("无效的试卷，请刷新！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void answersClearsJumpsAndSubmitsForTheCardsCount() throws Exception {
        PaperActivity paper = openFreePaper();
        assertEquals("四级模拟题（一）", ((TextView) paper.findViewById(R.id.hint_title)).getText());
        assertEquals(View.VISIBLE, currentPage(paper).findViewById(R.id.rl_paper_start_answer).getVisibility());
        // Start answering moves from item 0 to item 1 and shows the audio button.
        currentPage(paper).findViewById(R.id.rl_paper_start_answer).performClick();
        assertEquals(1, currentItem(paper));
        assertEquals(View.VISIBLE, paper.findViewById(R.id.bt_paper_audio).getVisibility());

        choose(paper, 1);                       // question 1: B, right
        assertEquals(2, currentItem(paper));
        choose(paper, 0);                       // question 2: A, wrong
        assertEquals(3, currentItem(paper));
        choose(paper, 0);                       // question 3: A, right
        jumpTo(paper, 2);
        assertEquals(2, currentItem(paper));
        // Choosing the same option again clears the answer and keeps the pager on that question.
        choose(paper, 0);                       // A again clears question 2
        assertEquals("", PaperManager.getInstance().getUserAns(2));
        assertEquals(2, currentItem(paper));

        click(paper, R.id.hint_right_layout);
        // Submitting with a question left unanswered asks for confirmation first.
        assertEquals("还有题目未作答，确定交卷吗？", dialogText());
        confirmDialog();
        assertTrue(paper.isFinishing());
        AnswerCardActivity card = startNext(AnswerCardActivity.class);
        // Questions 1 and 3 are right and 2 was cleared, so 2 of the 5 count as right.
        assertEquals("答对2道题", ((TextView) card.findViewById(R.id.tv_answer_right)).getText().toString());
        assertEquals("共5道题", ((TextView) card.findViewById(R.id.tv_answer_total)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView parts = card.findViewById(R.id.lv_answer_part);
        // Part 1 of the card holds the listening questions; its second cell opens question 2
        // through the queNum extra.
        GridView listening = parts.getChildAt(1).findViewById(R.id.gv_pager_answer);
        listening.getChildAt(1).performClick();
        assertEquals(2, shadowOf(app()).getNextStartedActivity().getIntExtra("queNum", 0));
        // Back on the card asks for confirmation before leaving the paper.
        card.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals("是否退出四级模拟题（一）?", dialogText());
        confirmDialog();
        assertTrue(card.isFinishing());
    }

    @Test
    public void wrongAnswerAnalysisShowsTheWrongQuestionsWithTheirAnswers() throws Exception {
        PaperActivity paper = openFreePaper();
        // Saves the right answer for pages 2 to 6, except page 3, which gets A; the card then
        // counts 4 of the 5 as right.
        for (int pageNum = 2; pageNum <= 6; pageNum++) {
            PaperManager.getInstance().saveUserAns(pageNum, pageNum == 3 ? "A" : PaperManager.getInstance()
                    .getRightAns(PaperManager.getInstance().changePageNum2QueNum(pageNum)));
        }
        click(paper, R.id.hint_right_layout);
        AnswerCardActivity card = startNext(AnswerCardActivity.class);
        assertEquals("答对4道题", ((TextView) card.findViewById(R.id.tv_answer_right)).getText().toString());

        click(card, R.id.tv_analysis_wrong);
        Intent wrong = shadowOf(app()).getNextStartedActivity();
        // Wrong-answer analysis starts at question 2, the one answered A, and its pager holds only
        // that question.
        assertEquals(2, wrong.getIntExtra("queNum", 0));
        PaperActivity analysis = org.robolectric.Robolectric.buildActivity(PaperActivity.class, wrong).setup().get();
        assertEquals(1, ((ViewPager) analysis.findViewById(R.id.vp_paper)).getAdapter().getCount());
        View page = currentPage(analysis);
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_answer_state).getVisibility());
        // The right answer C and the user's A match the answer saved for page 3.
        assertEquals("正确答案C", ((TextView) page.findViewById(R.id.tv_right_answer)).getText().toString());
        assertEquals("，您的答案A。", ((TextView) page.findViewById(R.id.tv_user_answer)).getText().toString());
        assertNotNull(shadowOf((WebView) page.findViewById(R.id.wv_part_answerDesc)).getLastLoadData());
        // The submit control is hidden in analysis.
        assertEquals(View.GONE, analysis.findViewById(R.id.hint_right_layout).getVisibility());
    }

    @Test
    public void wrongAnswerAnalysisWithEveryAnswerRightSaysSoAndKeepsTheCard() throws Exception {
        PaperActivity paper = openFreePaper();
        for (int pageNum = 2; pageNum <= 6; pageNum++) {
            PaperManager.getInstance().saveUserAns(pageNum, PaperManager.getInstance()
                    .getRightAns(PaperManager.getInstance().changePageNum2QueNum(pageNum)));
        }
        click(paper, R.id.hint_right_layout);
        AnswerCardActivity card = startNext(AnswerCardActivity.class);
        assertEquals("答对5道题", ((TextView) card.findViewById(R.id.tv_answer_right)).getText().toString());

        click(card, R.id.tv_analysis_wrong);
        waitForToast("没有错题");
        // With nothing wrong, no activity starts and the card stays open.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(card.isFinishing());

        click(card, R.id.tv_analysis_all);
        Intent all = shadowOf(app()).getNextStartedActivity();
        // Full analysis starts at question 1.
        assertEquals(1, all.getIntExtra("queNum", 0));
        PaperActivity analysis = Robolectric.buildActivity(PaperActivity.class, all).setup().get();
        View page = currentPage(analysis);
        assertEquals("正确答案B", ((TextView) page.findViewById(R.id.tv_right_answer)).getText().toString());
        assertNotNull(shadowOf((WebView) page.findViewById(R.id.wv_part_answerDesc)).getLastLoadData());
    }

    @Test
    public void listeningPlaysOnThroughTheQuestionsThatShareItsRecording() throws Exception {
        // Every source reports a 60000 ms duration with no preparation delay, so the player can
        // start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        PaperActivity paper = openFreePaper();
        currentPage(paper).findViewById(R.id.rl_paper_start_answer).performClick();
        TextView audio = paper.findViewById(R.id.bt_paper_audio);
        audio.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The private mediaPlayer field is read by reflection to check its state.
        MediaPlayer player = ReflectionHelpers.getField(paper, "mediaPlayer");
        assertTrue(player.isPlaying());

        choose(paper, 1);                       // question 1, on to question 2 of the same recording
        assertEquals(2, currentItem(paper));
        // Moving on to a question of the same recording keeps it playing, and the button reads
        // pause.
        assertTrue(player.isPlaying());
        assertEquals("暂停", audio.getText().toString());

        choose(paper, 2);                       // question 2, on to question 3 of the reading part
        // Leaving the recording's questions takes the player to END and hides the audio button.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals(View.GONE, audio.getVisibility());
    }
}
