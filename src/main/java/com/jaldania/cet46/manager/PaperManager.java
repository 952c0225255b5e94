/*
 * Keeps, as a single shared instance, the exam paper lists for classes 4 and 6 and the content of
 * the one paper that is open. Paper lists come from memory, then the string stored by
 * PaperListInfo, then the network, which is asked again once six hours have passed. Paper content
 * is fetched by paper id. It is saved encrypted as a cache file and can be loaded back from that
 * file. Either way it is flattened by preparePageData and then prepareUserAnswerData into
 * pageInfos, userAnswers and userAnswerMap, which the navigation, scoring and review methods read.
 * Those two steps only append, so clearPaperData must run before another paper is loaded.
 */
package com.jaldania.cet46.manager;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jaldania.cet46.Constants;
import com.jaldania.cet46.alipay.Base64;
import com.jaldania.cet46.bean.AnswerInfo;
import com.jaldania.cet46.bean.PageInfo;
import com.jaldania.cet46.bean.UserAnswer;
import com.jaldania.cet46.data.PaperListInfo;
import com.jaldania.cet46.net.NetBase;
import com.jaldania.cet46.net.NetParams;
import com.jaldania.cet46.net.RequestSend;
import com.jaldania.cet46.net.medel.Page;
import com.jaldania.cet46.net.medel.PageAnswer;
import com.jaldania.cet46.net.medel.PageQuestion;
import com.jaldania.cet46.net.param.CommReply;
import com.jaldania.cet46.net.param.PageQueryReply;
import com.jaldania.cet46.net.param.PageQueryRequest;
import com.jaldania.cet46.net.param.PaperListReply;
import com.jaldania.cet46.net.param.PaperListRequest;
import com.jaldania.cet46.net.param.PaperPojo;
import com.jaldania.cet46.utils.CommUtils;
import com.jaldania.cet46.utils.FileUtils;
import com.jaldania.cet46.utils.LogUtils;
import com.jaldania.cet46.utils.SysInfo;
import com.jaldania.cet46.utils.Trace;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaperManager {

    private static final String TAG = "PaperManager";

    private static PaperManager instance;

    /**
     * In-memory cache for class 4. It is filled lazily by getLocalPaperList and replaced by
     * setLocalPaperList.
     */
    private List<PaperPojo> cet4PaperList = new ArrayList<>();

    private List<PaperPojo> cet6PaperList = new ArrayList<>();

    public PaperPojo selectPaperPojo;

    /**
     * Raw pages, questions and answer options of the open paper. Each load replaces these lists
     * with the reply's lists.
     */
    public List<Page> pages = new ArrayList<>();

    public List<PageQuestion> questions = new ArrayList<>();

    public List<PageAnswer> answers = new ArrayList<>();

    /**
     * One entry per displayed page, in display order. prepareWrongAnsPage replaces it with a
     * filtered list.
     */
    public List<PageInfo> pageInfos = new ArrayList<>();

    /**
     * Full copy of pageInfos taken before review is filtered, so prepareAllAnsPage can restore it.
     */
    public List<PageInfo> allPageInfos = new ArrayList<>();

    /**
     * One slot per question, in question-number order: slot i belongs to question i+1. The same
     * objects sit in userAnswerMap's lists, so an answer set through either is seen in both.
     */
    public List<UserAnswer> userAnswers = new ArrayList<>();

    /**
     * Keyed 0..n-1 by type order, each holding that type's name and its answer slots.
     * allUserAnswerMap keeps the unfiltered copy during wrong-answer review.
     */
    public Map<Integer, AnswerInfo> userAnswerMap = new HashMap<>();
    public Map<Integer, AnswerInfo> allUserAnswerMap  = new HashMap<>();

    public static final Integer PAPER_MODEL_ANSWER = 0;
    public static final Integer PAPER_MODEL_ANALYSIS_ALL = 1;
    public static final Integer PAPER_MODEL_ANALYSIS_WRONG = 2;

    /**
     * Static, so it is shared by every user of the class. clearPaperData resets it to answer mode.
     */
    public static Integer paperModel = PAPER_MODEL_ANSWER;

    /**
     * Key passed to the encrypt and decrypt calls for the cached paper file. Both directions must
     * use the same value, or old cache files stop loading.
     */
    String password="12345678";


    private PaperManager() {

    }

    public static PaperManager getInstance() {
        // Unsynchronized fast path. Only the first calls reach the synchronized syncInit, which
        // checks again.
        if (instance == null)
            syncInit();
        return instance;
    }

    /**
     * Expands each page into one PageInfo per question on it. A page with no questions still gets
     * one PageInfo. Example: page A with no questions, then page B with two questions, gives page
     * numbers 1, 2, 3. The two entries from B get question numbers 1 and 2, and the entry from A
     * gets no question number.
     */
    final void preparePageData(){
        List<PageQuestion> tempList = new ArrayList<>();
        if(pages!=null){
            // j counts every PageInfo made, which is its page number. k counts only question
            // entries, which is the question number.
            int j=0,k=0;
            for(Page p:pages){
                // Scans all questions for every page, so the cost grows with pages times
                // questions.
                for(PageQuestion pq:questions){
                    if(pq.getPageId().equals(p.getId())){
                        tempList.add(pq);
                    }
                }
                if(tempList.size()==0){
                    PageInfo pageInfo = new PageInfo();
                    j++;
                    pageInfo.setPageNum(j);
                    pageInfo.setText(p.getText());
                    pageInfo.setType(p.getType());
                    pageInfo.setTypeName(p.getTypeName());
                    pageInfo.setAudio(p.getAudio());
                    pageInfo.setImage(p.getImage());
                    pageInfos.add(pageInfo);
                }else{
                for (PageQuestion pq : tempList) {
                    PageInfo pageInfo = new PageInfo();
                    j++;
                    pageInfo.setPageNum(j);
                    pageInfo.setText(p.getText());
                    pageInfo.setType(p.getType());
                    pageInfo.setTypeName(p.getTypeName());
                    pageInfo.setAudio(p.getAudio());
                    pageInfo.setImage(p.getImage());
                    pageInfo.setQuestion(pq.getQuestion());
                    pageInfo.setAnswer(pq.getAnswer());
                    pageInfo.setAnswerDesc(pq.getAnswerDesc());
                    k++;
                    pageInfo.setQuestionNum(k);
                    List<PageAnswer> answerList = new ArrayList<>();
                    // Answer options are attached by matching question id. Options that match no
                    // question are dropped.
                    for (PageAnswer pa : answers) {
                        if (pq.getId().equals(pa.getQuestionId()))
                            answerList.add(pa);
                    }
                    pageInfo.setPageAnswers(answerList);
                    pageInfos.add(pageInfo);
                }
                // Cleared here for the next page. In the other branch the list is already empty.
                tempList.clear();
                }
            }
        }
    }

    /**
     * Builds one empty answer slot per question and groups the slots by type name. Example: three
     * Listening questions followed by two Reading questions give slots 1..5, with map key 0
     * holding Listening [1,2,3] and key 1 holding Reading [4,5].
     */
    final void prepareUserAnswerData(){
        List<String> typeList = new ArrayList<>();
        List<Integer> typeCountList = new ArrayList<>();
        String typeName = "";
        for (PageInfo p : pageInfos) {
            // Only entries with a type name and a non-zero question number count. Pages without a
            // question are skipped.
            if (!TextUtils.isEmpty(p.getTypeName()) && p.getQuestionNum() != 0) {
                // A name is added whenever it differs from the previous question's type. Only runs
                // of the same type become a single group.
                if (!typeName.equals(p.getTypeName())) {
                    typeName = p.getTypeName();
                    typeList.add(typeName);
                }
            }
        }
        for (String s : typeList) {
            int count = 0;
            for (PageInfo p : pageInfos) {
                if (!TextUtils.isEmpty(p.getTypeName()) && p.getQuestionNum() != 0) {
                    if (s.equals(p.getTypeName()))
                        count++;
                }
            }
            typeCountList.add(count);
        }
        int index = 0;
        for (int i = 0; i < typeList.size(); i++) {
            List<UserAnswer> ua = new ArrayList<>();
            for (int j = 0; j < typeCountList.get(i); j++) {
                // Numbering runs on across types, so with contiguous types each slot number equals
                // the question number.
                index++;
                UserAnswer userAnswer = new UserAnswer(Integer.valueOf(index), typeList.get(i), "");
                ua.add(userAnswer);
                userAnswers.add(userAnswer);
            }
            userAnswerMap.put(i, new AnswerInfo(typeList.get(i), ua));
        }
    }

    public static interface OnResultListener {
        void onResult(Boolean result, String subject);
    }

    /**
     * Returns the question number shown on a page. It returns 0 when no page matches or the page
     * has no question.
     */
    public Integer changePageNum2QueNum(Integer pageNum){
        int result=0;
        for(PageInfo pi:pageInfos){
            if(pi.getPageNum().equals(pageNum)){
                result=pi.getQuestionNum();
                break;
            }
        }
        return result;
    }

    /**
     * Returns the position in pageInfos of the given question. It returns 0 when the question is
     * not found, the same as for the first entry.
     */
    public Integer changeQueNum2ListNum(Integer queNum){
        int result=0;
        for(PageInfo pi:pageInfos){
            if(queNum.equals(pi.getQuestionNum())){
                result=pageInfos.indexOf(pi);
                break;
            }
        }
        return result;
    }

    public Integer changeQueNum2PageNum(Integer queNum){
        int result=0;
        for(PageInfo pi:pageInfos){
            if(queNum.equals(pi.getQuestionNum())){
                result=pi.getPageNum();
                break;
            }
        }
        return result;
    }

    /**
     * Empties every per-paper list and map and returns to answer mode. Without this, the next load
     * would add a second copy of the pages and answer slots.
     */
    public void clearPaperData(){
        paperModel = PAPER_MODEL_ANSWER;
        pageInfos.clear();
        pages.clear();
        answers.clear();
        questions.clear();
        userAnswers.clear();
        userAnswerMap.clear();
        allPageInfos.clear();
        allUserAnswerMap.clear();
    }
    /**
     * 获取可用的本地juan ge
     * @return
     */
    public List<PaperPojo> getLocalPaperList(int clazz) {
        // Only 4 and 6 are known classes. Any other value returns null at once.
        List<PaperPojo> paperPojoList = null;
        switch (clazz) {
            case 4:
                paperPojoList = cet4PaperList;
                break;

            case 6:
                paperPojoList = cet6PaperList;
                break;

            default:
                return null;
        }

        // An empty memory cache falls back to the string stored by PaperListInfo. An empty stored
        // string gives null.
        if (paperPojoList == null || paperPojoList.size() == 0) {
            String paperListStr = PaperListInfo.loadPaperList(clazz);

            if (!"".equals(paperListStr)) {
                try {
                    paperPojoList = JSON.parseArray(paperListStr, PaperPojo.class);

                } catch (Exception e) {
                    e.printStackTrace();

                    // Stored data that cannot be parsed is deleted, so the next call goes to the
                    // network instead of failing again.
                    PaperListInfo.clearPaperList(clazz);
                    Trace.e(TAG, "getPaperList: 数据异常");

                    return null;
                }

                switch (clazz) {
                    case 4:
                        cet4PaperList = paperPojoList;
                        break;

                    case 6:
                        cet6PaperList = paperPojoList;
                        break;

                    default:
                        paperPojoList = null;
                        break;
                }
            } else {
                paperPojoList = null;
            }

        }
        return paperPojoList;
    }

    /**
     * 获取页数
     * @return
     */
    public int getPageNum() {
        // Counts pages the same way preparePageData does: a page with no questions counts once,
        // otherwise once per question. The earlier example (A with none, B with two) gives 3.
        int j=0;
        List<PageQuestion> tempList = new ArrayList<>();
        for(Page p:pages){
            for(PageQuestion pq:questions){
                if(pq.getPageId().equals(p.getId())){
                    tempList.add(pq);
                }
            }
            if(tempList.size()==0){
                    j++;
            }else{
                j += tempList.size();
                tempList.clear();
            }
        }
        return j;
    }

    /**
     * 按paperId 获取页信息
     * @param paperId
     * @param onResultListener
     */
    public void getPaperContent(final Long paperId, final OnResultListener onResultListener){
        PageQueryRequest pageQueryRequest = new PageQueryRequest();
        pageQueryRequest.setPaperId(paperId);
        pageQueryRequest.setImei(SysInfo.getImei());
        NetBase netBase = new NetBase(NetParams.URL_PAPER_QUERY, pageQueryRequest, PageQueryReply.class,
                new NetBase.OnResponseListener() {
                    @Override
                    public void onResponse(int resultCode, int vasgateCode, String resultDesc, CommReply commReply) {
                        // A network error reports a fixed message. Any other failure passes the
                        // server's description to the listener.
                        if (resultCode == NetBase.RESULT_CODE_NET_ERROR) {
                            if (onResultListener != null) {
                                onResultListener.onResult(false, "网络异常，请稍后再试");
                            }
                        } else {
                            if (resultCode == NetBase.RESULT_CODE_OK && vasgateCode == NetBase.REPLY_CODE_OK) {
                                PageQueryReply pageQueryReply = (PageQueryReply) commReply;
                                // The whole reply is serialized to JSON, encrypted, Base64-encoded
                                // and written to "<paperId>_paper_data" in the cache directory.
                                // getPaperContentFromLocal reverses these steps on the same file.
                                String pageData = JSON.toJSONString(pageQueryReply);
                                LogUtils.d("加密前-->" + pageData);
                                String encryString = null;
                                try {
                                    encryString = Base64.encode(CommUtils.desCrypto(pageData.getBytes("UTF-8"), password));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                LogUtils.d("加密后-->" + encryString);
                                FileUtils.writeFile(encryString, FileUtils.getCacheDir() + String.valueOf(paperId) + "_paper_data", false);
                                // The reply's lists replace the current ones, and then the two
                                // prepare steps build the page and answer data. The listener hears
                                // success only after both steps have run.
                                pages = pageQueryReply.getPages();
                                questions = pageQueryReply.getQuestions();
                                answers = pageQueryReply.getAnswers();
                                preparePageData();
                                prepareUserAnswerData();
                                if (onResultListener != null) {
                                    onResultListener.onResult(true, null);
                                }
                            } else {
                                if (onResultListener != null) {
                                    onResultListener.onResult(false, resultDesc);
                                }
                            }
                        }
                    }
                });

        RequestSend.getInstance().exec(netBase);
    }

    public Boolean getPaperContentFromLocal(final Long paperId) {
        // Reads the file written by getPaperContent. It returns false when the file is empty, or
        // when decoding, decryption or parsing throws. In those cases pages, questions and answers
        // are left unchanged.
        String localData = FileUtils.readText(FileUtils.getCacheDir() + paperId + "_paper_data");

        if (!TextUtils.isEmpty(localData)) {
            LogUtils.d("解密前-->" + localData);
            try {
                String decryString = new String(CommUtils.decrypt(Base64.decode(localData), password), "UTF-8");
                PageQueryReply reply = JSON.parseObject(decryString, PageQueryReply.class);
                pages = reply.getPages();
                questions = reply.getQuestions();
                answers = reply.getAnswers();
                preparePageData();
                prepareUserAnswerData();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * cet　几　paperList
     * @param clazz
     * @param onResultListener
     * @return  return paperList
     */
    public List<PaperPojo> getPaperList(final Integer clazz, final OnResultListener onResultListener) {
        // 根据上次更新时间决定是否需要从服务器获取新的
        boolean needUpdate = PaperListInfo.isPaperListNeedUpdate(clazz);
        // Elapsed time since boot, compared with the stored last-update time to decide freshness.
        final long now = SystemClock.elapsedRealtime();
        Trace.d(TAG, String.format("getPaperList, clazz %d, start", clazz));

        if (!needUpdate) {
            long lastUpdateTime = PaperListInfo.getLastPaperListUpdateTime(clazz);

            // The cache is treated as stale when the stored time is not before now, or when six
            // hours (21,600,000 ms) or more have passed. Example: a last update 7 hours ago forces
            // a refresh. A last update 2 hours ago with a non-empty local list returns that list.
            if (now <= lastUpdateTime || now - lastUpdateTime >= PaperManager.MAX_UPDATE_TIME_LENGTH) {
                needUpdate = true;

            } else {
                needUpdate = false;
            }

        }

        // A fresh cache with a usable local list calls the listener at once and makes no request.
        if (!needUpdate) {
            List<PaperPojo> localList = getLocalPaperList(clazz);
            if (localList != null) {
                Trace.d(TAG, "getPaperList, update from local");
                if (onResultListener != null) {
                    onResultListener.onResult(true, null);
                }
                return localList;
            }
        }

        // 需要更新或者本地没有已下载的，则后台立刻请求网络更新
        if (sUpdating) {
            Trace.d(TAG, "is updating ...");
        }
        // Set before the request and cleared first thing in its response handler.
        sUpdating = true;
        Trace.d(TAG, "getPaperList, update from network START");

        PaperListRequest paperListRequest = new PaperListRequest();
        paperListRequest.setClazz(clazz);
        paperListRequest.setImei(SysInfo.getImei());

        NetBase request = new NetBase(NetParams.URL_PAPER_LIST, paperListRequest, PaperListReply.class,
                new NetBase.OnResponseListener() {
                    @Override
                    public void onResponse(int resultCode, int vasgateCode, String resultDesc, CommReply commReply) {
                        sUpdating = false;

                        // A null reply body counts as a failure even when both codes are OK.
                        if (resultCode != NetBase.RESULT_CODE_OK || vasgateCode != NetBase.REPLY_CODE_OK || commReply == null) {
                            Trace.d(TAG, "getPaperList, update from network failed");

                            if (onResultListener != null) {
                                onResultListener.onResult(false, resultDesc);
                            }

                        } else {
                            // 保存当前的，更新并回调，用于及时更新UI
                            PaperListReply reply = (PaperListReply)commReply;
                            List<PaperPojo> newList = reply.getList();

                            List<PaperPojo> localList = getLocalPaperList(clazz);

                            // 对比本地和网络的时间
                            if(localList != null) {
                                Trace.d(TAG, "onResponse, check local paper list with latest");
                                // Compares entries by position, up to the shorter list. When an
                                // entry's update time differs, the cached content file of the
                                // local entry's id is deleted, so the next open fetches it again.
                                for (int i = 0; i < localList.size() && i < newList.size(); i++) {
                                    if (!localList.get(i).getUpdateTime().equals(newList.get(i).getUpdateTime())) {
                                        FileUtils.deleteDir(new File(FileUtils.getCacheDir() + localList.get(i).getId() + "_paper_data"));
                                    }
                                }
                            }

                            // 更新时间戳
                            PaperListInfo.setLastPaperListUpdateTime(clazz);
                            PaperListInfo.setPaperListNeedUpdate(clazz, false);

                            Trace.d(TAG, "onResponse, updatePaperList, " + String.valueOf(clazz)
                                    + ", papers no. = " + newList.size());
                            // Replaces the memory cache and persists the new list. Later
                            // getLocalPaperList calls return it.
                            setLocalPaperList(clazz, newList);

                            if (onResultListener != null) {
                                onResultListener.onResult(true, null);
                            }
                        }
                    }
                });

        request.setNeedSession(true);    // 需要session验证
        RequestSend.getInstance().exec(request);

        // Returns at once with whatever is cached locally, which may be stale or null. The
        // refreshed list arrives later through the listener and getLocalPaperList.
        List<PaperPojo> paperPojoList = getLocalPaperList(clazz);
        return paperPojoList;
    }

    public void getPeerPaperList(Integer clazz, OnResultListener onResultListener) {
        Trace.d(TAG, String.format("getPeerPaperList, clazz %d, start", clazz));
        // Marks the list as needing an update, which skips the time check and forces a network
        // request.
        PaperListInfo.needPaperListUpdate(clazz);
        getPaperList(clazz, onResultListener);
    }

    public PageInfo getPosPageInfo(int index) {
        PageInfo pageInfo = null;

        // Out-of-range indexes give null instead of throwing.
        if (index >= 0 && index < pageInfos.size()) {
            pageInfo = pageInfos.get(index);
        }

        return pageInfo;
    }

    public int getQueNum() {
        // Counts the raw questions, not the PageInfo entries.
        return questions.size();
    }

    /**
     * Finds the correct answer by question number and returns an empty string when no entry
     * matches.
     */
    public String getRightAns(int queNum) {
        String rightAns = "";
        for (PageInfo p : pageInfos) {
            if (p.getQuestionNum().equals(queNum)) {
                rightAns = p.getAnswer();
                return rightAns;
            }
        }
        return rightAns;
    }

    public int getTypeCount() {
        return userAnswerMap.size();
    }

    public String getUserAns(int pageNum) {
        String userAns = "";
        // Page number 0 or less gives an empty string. Larger values index userAnswers at
        // pageNum-1 and throw past its end.
        if (pageNum > 0 && userAnswers != null) {
            userAns = userAnswers.get(pageNum - 1).getAnswer();
        }
        return userAns;
    }

    /**
     * Marks each slot as 0 for unanswered, 1 for correct and 2 for wrong, and returns the number
     * correct. A slot's position plus one is its question number, and its answer must equal the
     * correct answer string exactly. It must run before prepareWrongAnsPage, which filters on
     * these states.
     */
    public Integer getUserAnsRightNum() {
        int j = 0;
        if (userAnswers != null) {
            for (UserAnswer ua : userAnswers) {
                if (TextUtils.isEmpty(ua.getAnswer())) {
                    ua.setAnsState(0);
                } else {
                    if (ua.getAnswer().equals(getRightAns(userAnswers.indexOf(ua) + 1))) {
                        j++;
                        ua.setAnsState(1);
                    } else {
                        ua.setAnsState(2);
                    }
                }
            }
        }
        return j;
    }

    public boolean isAllPaperBought(int clazz) {
        List<PaperPojo> paperPojoList = getLocalPaperList(clazz);
        if (paperPojoList == null || paperPojoList.size() == 0) {
            // No list, or an empty list, counts as all bought.
            return true;

        } else {
            for (PaperPojo paperPojo : paperPojoList) {
                // A paper counts as unbought only when it is explicitly marked not free and its
                // bought flag differs from Constants.PAPER_IS_BOUGHT. A null free flag is passed
                // over.
                if (paperPojo.getIsFree() != null && !paperPojo.getIsFree() && paperPojo.getIsBuy() != Constants.PAPER_IS_BOUGHT) {
                    Trace.d(TAG, "paper " + paperPojo.getId() + " is not bought");
                    return false;
                }
            }

            return true;
        }
    }

    public Boolean isFinishAnswer(){
        for(PageInfo pageInfo:pageInfos){
            // Only entries that have answer options require an answer. An empty answer on any of
            // them means the paper is not finished.
            if(pageInfo.getPageAnswers()!=null&&pageInfo.getPageAnswers().size()>0){
                if(TextUtils.isEmpty(getUserAns(pageInfo.getQuestionNum()))){
                    LogUtils.d("getUserAns"+getUserAns(pageInfo.getQuestionNum()));
                    return false;
                }
            }
        }
        return true;
    }

    public void prepareAllAnsPage(){
        // Restores only when the filtered list is shorter than the full copy, that is, after
        // prepareWrongAnsPage removed something.
        if(allPageInfos.size()>pageInfos.size()){
            pageInfos.clear();
            pageInfos.addAll(allPageInfos);
        }
        if(allUserAnswerMap.size()>0) {
            userAnswerMap.clear();
            userAnswerMap.putAll(allUserAnswerMap);
        }
    }

    /**
     * Keeps only question entries whose slot is not marked correct, so unanswered and wrong ones
     * stay, and narrows each type's slot list the same way. It first copies the full data to
     * allPageInfos and allUserAnswerMap. Calling it again before prepareAllAnsPage would copy the
     * already filtered data.
     */
    public void prepareWrongAnsPage(){
        allPageInfos.clear();
        allPageInfos.addAll(pageInfos);
        List<PageInfo>  tv = new ArrayList<>();
        for(PageInfo pi :pageInfos){
            if(pi.getQuestionNum()!=0&&userAnswers.get(pi.getQuestionNum()-1).getAnsState()!=1){

                    tv.add(pi);
            }
        }
        pageInfos = tv;
        allUserAnswerMap.clear();
        allUserAnswerMap.putAll(userAnswerMap);
        // Relies on the keys 0..n-1 written by prepareUserAnswerData.
        for(int i=0;i<userAnswerMap.size();i++){
            List<UserAnswer>  tva = new ArrayList<>();
            List<UserAnswer> ua = userAnswerMap.get(i).getUserAnswerList();
            for(UserAnswer u:ua){
                if(u.getAnsState()!=1){
                    tva.add(u);
                }
            }
            userAnswerMap.put(i, new AnswerInfo(userAnswerMap.get(i).getType(), tva));
        }
    }

    public  void saveUserAns(int pageNum,String ans){
        // Converts the page number to a question number and then to a slot index. A page without a
        // question gives index -1, which throws.
        userAnswers.get(changePageNum2QueNum(pageNum)-1).setAnswer(ans);
    }

    /**
     * Static, so the flag is shared by every request for both classes.
     */
    static boolean sUpdating = false;

    // cache 6小时更新一次
    private static final long MAX_UPDATE_TIME_LENGTH = 6 * 60 * 60 * 1000;

    private static synchronized void syncInit() {
        if (instance == null) {
            instance = new PaperManager();
        }
    }

    /**
     * Classes other than 4 and 6 skip the memory cache but are still persisted. A null list is
     * stored as null.
     */
    final void setLocalPaperList(int clazz, List<PaperPojo> paperList) {
        switch (clazz) {
            case 4:
                cet4PaperList = paperList;
                Trace.d(TAG, "setPaperList, cet4, count " + (paperList != null ? paperList.size() : 0));
                break;

            case 6:
                cet6PaperList = paperList;
                Trace.d(TAG, "setPaperList, cet6, count " + (paperList != null ? paperList.size() : 0));
                break;
        }

        PaperListInfo.savePaperList(clazz, paperList == null ? null : JSON.toJSONString(paperList));
    }
}
