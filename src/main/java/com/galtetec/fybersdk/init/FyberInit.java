/*
 * Starts FairBid mediation, reports memory and network startup results to AppsFlyer, and keeps
 * interstitial and rewarded placements filled by polling. setActivity must come first, because
 * starting FairBid, the memory queries and every AppsFlyer call use the stored activity.
 * init(appId) posts message initIndex so that FairBid starts when the handler runs, then resets
 * both placement lists. interstitialId and rewardedId then add placement IDs, and start() begins a
 * loop. Each INDEX message asks FyberAdUtils whether each placement is cached, loads those that
 * are not, and posts itself again after time milliseconds. initLog starts FairBid at once with
 * logs enabled and begins polling on its own after 3000 ms.
 */
package com.galtetec.fybersdk.init;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.fyber.FairBid;
import com.fyber.fairbid.ads.mediation.MediatedNetwork;
import com.fyber.fairbid.ads.mediation.MediationStartedListener;
import com.fyber.fairbid.user.UserInfo;
import com.ironsource.mediationsdk.IronSource;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FyberInit {
    /**
     * Message codes read by the handler's switch; they must stay distinct or one case would
     * swallow the other.
     */
    private final static int initIndex = 4386;
    private final static int INDEX = 17;
    private String appId;
    /**
     * Delay between polling rounds in milliseconds, so 50000 is one round every 50 seconds.
     */
    private int time = 50000;
    private List<String> isInterstitialAdList;
    private List<String> rewardedAdList;
    Activity activity;
    private static FyberInit fyberInit;

    public static FyberInit getInstance() {
        if (fyberInit == null) {
            fyberInit = new FyberInit();
        }
        return fyberInit;
    }

    /**
     * Sends total memory in MB and available memory as a formatted string as the "sdk_memory"
     * event.
     */
    private void getMemory() {
        long MemorySum = getTotalMemory(getActivity());
        String MemoryAvi = getAvailMemory(getActivity());
        Map<String, Object> memoryValues = new HashMap<>();
        memoryValues.put("TotalMemory",MemorySum+"");
        memoryValues.put("AvailMemory",MemoryAvi+"");
        afEvent("sdk_memory",memoryValues);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this instance, so
     * getInstance must first run on a thread that has one, such as the main thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case initIndex:
                    FairBid.configureForAppId(appId).withMediationStartedListener(mediationStartedListener).start(getActivity());
                    break;
                case INDEX:
                    Log.e("fyber","定时查询开始");
                    getinterstitialCash();
                    getRewarded();
                    // Each INDEX message posts one more, so every call to start() adds its own
                    // chain that repeats until the process ends.
                    handler.sendEmptyMessageDelayed(INDEX,time);
                    break;
            }
        }
    };

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * appId is stored before the message is posted because the handler reads it when the message
     * runs. The private init() below replaces both lists, so placement IDs must be added after
     * this call.
     */
    public FyberInit init(String appId) {
        this.appId = appId;
        handler.sendEmptyMessage(initIndex);
        getMemory();
        init();
        FyberAdUtils.getInstance().init();
        Log.e("fyber","开始初始化广告");
        return this;
    }
    public FyberInit init(String appId,String appKey) {
        init(appId);
        return this;
    }

    /**
     * Reports each mediated network's startup through af, as "fyber_sdk_list_sucess" on success or
     * "fyber_sdk_list_error" with the error text.
     */
    MediationStartedListener mediationStartedListener = new MediationStartedListener() {
        @Override
        public void onNetworkStarted(MediatedNetwork network) {
            af("onNetworkStarted"+network.toString(),"fyber_sdk_list_sucess");
        }

        @Override
        public void onNetworkFailedToStart(MediatedNetwork network, String errorMessage) {
            af("onNetworkStarted"+network.toString()+":::"+errorMessage,"fyber_sdk_list_error");
        }
    };

    public void fyberNetwork() {
    }

    /**
     * Unlike init(appId), FairBid starts on the calling thread, and the first poll is already
     * queued, so calling start() as well adds a second polling chain.
     */
    public FyberInit initLog(String appId) {
        FairBid.configureForAppId(appId).enableLogs().withMediationStartedListener(mediationStartedListener).start(getActivity());
        this.appId = appId;
        handler.sendEmptyMessageDelayed(INDEX,3000);
        init();
        FyberAdUtils.getInstance().init();
        return this;
    }

    private void init(){
        isInterstitialAdList = new ArrayList<>();
        rewardedAdList = new ArrayList<>();
    }
    public  List<String>  getIsInterstitialAdList() {
        return isInterstitialAdList;
    }

    public List<String> getRewardedAdList() {
        return rewardedAdList;
    }

    /**
     * Appends in order and keeps duplicates, so an ID added twice is queried twice in each round.
     */
    public FyberInit interstitialId(String... date){
        if (isInterstitialAdList == null){
            isInterstitialAdList = new ArrayList<>();
        }
        Collections.addAll(isInterstitialAdList, date);
        return this;
    }

    public FyberInit rewardedId(String... date){
        if (rewardedAdList == null){
            rewardedAdList = new ArrayList<>();
        }
        Collections.addAll(rewardedAdList, date);
        return this;
    }

    public FyberInit start(){
        handler.sendEmptyMessage(INDEX);
        return this;
    }

    /**
     * Asks FyberAdUtils about each interstitial ID in turn and requests a load only for those
     * reported as not cached.
     */
    private void getinterstitialCash(){
        if (isInterstitialAdList != null && isInterstitialAdList.size() != 0){
            for (String str: isInterstitialAdList ) {
                boolean iscash = FyberAdUtils.getInstance().queryInterstitial(str);
                Log.e("fyber",str+"插页查询结果"+iscash);
                if (!iscash){//没缓存
                    FyberAdUtils.getInstance().loadInterstitial(str);
                }
            }
        }
    }
    private void getRewarded(){
        if (rewardedAdList != null && rewardedAdList.size() != 0){
            for (String str: rewardedAdList ) {
                boolean iscash = FyberAdUtils.getInstance().queryRewarded(str);
                Log.e("fyber",str+"激励查询结果"+iscash);
                if (!iscash){//没缓存
                    FyberAdUtils.getInstance().loadRewarded(str);
                }
            }
        }
    }
    public void showTestSuite(){
        FairBid.showTestSuite(getActivity());
    }
    public  void af(String av,String event_name){
        HashMap<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("key",av);
        afEvent(event_name,eventValues);
    }

    /**
     * Reads the first line of /proc/meminfo, for example "MemTotal: 3809600 kB". fields[1] is
     * 3809600, times 1024 gives bytes, and the two divisions by 1024 return 3720 MB. On an
     * IOException it returns 0.
     */
    public static long getTotalMemory(Context context) {
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String firstLine = "";
        long initial_memory = 0;
        try {
            FileReader fileReader = new FileReader(memInfoPath);
            BufferedReader reader = new BufferedReader(
                    fileReader, 8192);
            firstLine = reader.readLine();// 读取meminfo第一行，系统总内存大小
            String[] fields = firstLine.split("\\s+");
            for (String num : fields) {
                Log.i(firstLine, num + "\t");
            }
            initial_memory = Integer.parseInt(fields[1]);
            initial_memory = initial_memory * 1024;
            reader.close();
        } catch (IOException e) {
        }
        return initial_memory / 1024 / 1024;
    }

    /**
     * availMem is in bytes; Formatter turns it into readable text such as "1.50 GB", which is why
     * this method returns a String.
     */
    public static String getAvailMemory(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // 当前系统的可用内存
        return Formatter.formatFileSize(context, mi.availMem);// 将获取的内存大小规格化

    }

    /**
     * Passes the same consent flag to both FairBid and IronSource so the two SDKs agree.
     */
    public void setGDPR(boolean consent){
        UserInfo.setGdprConsent(consent, getActivity());
        IronSource.setConsent(consent);
    }

    /**
     * Every AppsFlyer event in this class passes through here with the stored activity.
     */
    public void afEvent(String event,Map<String, Object> eventValues){
        AppsFlyerLib.getInstance().logEvent(getActivity(), event, eventValues);
    }
}
