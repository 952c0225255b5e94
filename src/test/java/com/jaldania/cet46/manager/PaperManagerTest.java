/*
 * Tests the paper model of PaperManager on free paper 401, which loadFreePaper downloads before
 * every test. That paper has one intro page plus five question pages of four options each, spread
 * over three question types. The tests read and replace package-level fields directly (pages,
 * questions, answers, pageInfos, userAnswers, userAnswerMap). They rebuild or clear these fields
 * to check numbering, scoring, the analysis views, the encoded cache and the all-bought rule.
 */
package com.jaldania.cet46.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jaldania.cet46.AppTestBase;
import com.jaldania.cet46.bean.PageInfo;
import com.jaldania.cet46.net.medel.Page;
import com.jaldania.cet46.net.medel.PageAnswer;
import com.jaldania.cet46.net.medel.PageQuestion;
import com.jaldania.cet46.net.param.PaperPojo;
import com.jaldania.cet46.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stub.CetServer;

public class PaperManagerTest extends AppTestBase {
    private PaperManager pm;

    @Before
    public void loadFreePaper() throws Exception {
        pm = PaperManager.getInstance();
        final Boolean[] loaded = new Boolean[1];
        pm.getPaperContent(401L, (result, message) -> loaded[0] = result);
        waitFor(() -> loaded[0] != null);
        assertTrue(loaded[0]);
    }

    @Test
    public void theEncryptedCacheReadsBackWithoutTheServer() throws Exception {
        // The cached file must not contain the plain key pages. With the data cleared and the
        // server stopped, reading 401 restores the same page count, while 402 was never cached and
        // returns false.
        String cached = FileUtils.readText(FileUtils.getCacheDir() + "401_paper_data");
        assertFalse(cached.contains("pages"));
        int pages = pm.pageInfos.size();
        pm.clearPaperData();
        CetServer.stop();
        try {
            assertTrue(pm.getPaperContentFromLocal(401L));
            assertEquals(pages, pm.pageInfos.size());
            assertFalse(pm.getPaperContentFromLocal(402L));
        } finally {
            CetServer.start();
        }
    }

    @Test
    public void pagesAndQuestionsAreNumberedInOrderAndGroupedByType() {
        assertEquals(6, pm.pageInfos.size());
        assertEquals(6, pm.getPageNum());
        // Page numbers start at 1, and the intro page has question number 0. Page n+1 holds
        // question n, so page 2 maps to question 1, and question 4 maps to page 5 and to list
        // index 4.
        PageInfo intro = pm.pageInfos.get(0);
        assertEquals(Integer.valueOf(1), intro.getPageNum());
        assertEquals(Integer.valueOf(0), intro.getQuestionNum());
        for (int i = 1; i < 6; i++) {
            assertEquals(Integer.valueOf(i + 1), pm.pageInfos.get(i).getPageNum());
            assertEquals(Integer.valueOf(i), pm.pageInfos.get(i).getQuestionNum());
            assertEquals(4, pm.pageInfos.get(i).getPageAnswers().size());
        }
        assertEquals(Integer.valueOf(1), pm.changePageNum2QueNum(2));
        assertEquals(Integer.valueOf(4), pm.changeQueNum2ListNum(4));
        assertEquals(Integer.valueOf(5), pm.changeQueNum2PageNum(4));
        // Answers are grouped by type in the order the types first appear. The second group holds
        // two answers, starting with question 3.
        assertEquals(3, pm.getTypeCount());
        assertEquals(Arrays.asList("听力理解", "阅读理解", "词汇"), Arrays.asList(pm.userAnswerMap.get(0).getType(),
                pm.userAnswerMap.get(1).getType(), pm.userAnswerMap.get(2).getType()));
        assertEquals(2, pm.userAnswerMap.get(1).getUserAnswerList().size());
        assertEquals(Integer.valueOf(3), pm.userAnswerMap.get(1).getUserAnswerList().get(0).getAnswerNum());
    }

    @Test
    public void scoringCountsRightAnswersAndTheWrongAnalysisKeepsTheRest() {
        // Answers are saved by page number. ansState reads 1 for right, 2 for wrong and 0 for
        // unanswered.
        pm.saveUserAns(2, "B");  // question 1, right
        pm.saveUserAns(3, "A");  // question 2, wrong
        assertFalse(pm.isFinishAnswer());
        assertEquals(Integer.valueOf(1), pm.getUserAnsRightNum());
        assertEquals(Integer.valueOf(1), pm.userAnswers.get(0).getAnsState());
        assertEquals(Integer.valueOf(2), pm.userAnswers.get(1).getAnsState());
        assertEquals(Integer.valueOf(0), pm.userAnswers.get(2).getAnsState());

        // The wrong-answer view drops the intro page and the correctly answered question 1. It
        // keeps pages for questions 2 to 5, and the first type group keeps one answer.
        // prepareAllAnsPage restores all six pages.
        pm.prepareWrongAnsPage();
        assertEquals(4, pm.pageInfos.size());
        assertEquals(Integer.valueOf(2), pm.pageInfos.get(0).getQuestionNum());
        assertEquals(1, pm.userAnswerMap.get(0).getUserAnswerList().size());
        pm.prepareAllAnsPage();
        assertEquals(6, pm.pageInfos.size());
        assertEquals(2, pm.userAnswerMap.get(0).getUserAnswerList().size());

        // Saving each question's right answer completes the paper with a score of 5.
        for (int page = 2; page <= 6; page++) {
            pm.saveUserAns(page, pm.getRightAns(pm.changePageNum2QueNum(page)));
        }
        assertTrue(pm.isFinishAnswer());
        assertEquals(Integer.valueOf(5), pm.getUserAnsRightNum());
    }

    @Test
    public void aTypedPageWithoutQuestionsTakesNoAnswerAndScoringFollowsQuestionNumbers() {
        // A typed page with no questions is inserted at index 2, and the question order is
        // reversed. The model is then rebuilt, pages first and then user answers. A score of 5
        // shows that answers follow question numbers rather than list positions, and that the bare
        // page gets no answer slot.
        List<Page> pages = new ArrayList<>(pm.pages);
        Page passage = new Page();
        passage.setId(9L);
        passage.setTypeName("阅读理解");
        pages.add(2, passage);
        List<PageQuestion> questions = new ArrayList<>(pm.questions);
        Collections.reverse(questions);
        List<PageAnswer> answers = new ArrayList<>(pm.answers);
        pm.clearPaperData();
        pm.pages = pages;
        pm.questions = questions;
        pm.answers = answers;
        pm.preparePageData();
        pm.prepareUserAnswerData();

        assertEquals(5, pm.userAnswers.size());
        assertEquals(2, pm.userAnswerMap.get(1).getUserAnswerList().size());
        for (PageInfo page : pm.pageInfos) {
            // Pages with question number 0 hold no question and are skipped.
            if (page.getQuestionNum() != 0) {
                pm.saveUserAns(page.getPageNum(), page.getAnswer());
            }
        }
        assertEquals(Integer.valueOf(5), pm.getUserAnsRightNum());
    }

    @Test
    public void aNewPaperDoesNotInheritTheLastPapersAnalysisPages() {
        // After a wrong-answer view and a clear, prepareAllAnsPage must keep the single page now
        // present rather than bring back the earlier paper's pages.
        pm.prepareWrongAnsPage();
        pm.clearPaperData();
        pm.pageInfos.add(new PageInfo());
        pm.prepareAllAnsPage();
        assertEquals(1, pm.pageInfos.size());
    }

    @Test
    public void allPapersCountAsBoughtOnlyWhenNoLockedOneIsUnbought() {
        // An unbought free paper does not count against the result. The result turns true once the
        // single locked paper is bought and the list is set again.
        PaperPojo free = new PaperPojo(1L);
        free.setIsFree(true);
        free.setIsBuy(0);
        PaperPojo locked = new PaperPojo(2L);
        locked.setIsFree(false);
        locked.setIsBuy(0);
        pm.setLocalPaperList(4, Arrays.asList(free, locked));
        assertFalse(pm.isAllPaperBought(4));
        locked.setIsBuy(1);
        pm.setLocalPaperList(4, Arrays.asList(free, locked));
        assertTrue(pm.isAllPaperBought(4));
    }
}
