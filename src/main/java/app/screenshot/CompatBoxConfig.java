/*
 * Picks per-app and per-screen adjustments for a scrolling multi-page screenshot feature by
 * matching the foreground package name and activity class name against lookup tables. The tables
 * are static lists and maps, so every instance shares them. They are filled once with built-in
 * entries by init, and loadDownloadedConfig can append to them or overwrite them from a downloaded
 * XML file. On each activity change, onActivityChanged resets per-instance flags and the offsets
 * held in ScreenShotRegions and ScreenshotData. It then matches the package first and the activity
 * second, so an activity-level value overwrites a package-level one. Callers read the results
 * through the boolean getters, while the other effects go straight into ScreenShotRegions and
 * ScreenshotData.
 */
package app.screenshot;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.android.cust.HwCfgFilePolicy;

import app.compat.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import util.ScreenShotLog;
import util.Utils;

/**
 * Holds only static tables and per-instance match results. The class lock (CompatBoxConfig.class)
 * guards the tables while downloaded entries are merged, while an activity is matched, and inside
 * the two synchronized browser lookups.
 */
public final class CompatBoxConfig {
    private static final String TAG = "CompatBox";
    /**
     * Mutable ArrayList, not a fixed-size Arrays.asList view, because applyDownloadedConfig
     * appends to it under the key BrowserBottomMidMarginList. It is read only through
     * isMidMarginBrowser.
     */
    private static ArrayList<String> browserMidMarginList = new ArrayList<>(Arrays.asList("com.UCMobile", "sogou.mobile.explorer", "com.mmbox.xbrowser.pro", "com.ledu.ebrowser", "com.qihoo.contents", "com.baidu.searchbox", "com.baidu.browser.apps", "com.baidu.searchbox.lite"));
    /**
     * Filled from the key BrowserBottomLarMarginList and read only by isLargeMarginBrowser.
     * Lookups use exact List.contains, so a value must match the caller's string exactly.
     */
    private static ArrayList<String> browserLarMarginList = new ArrayList<>(Arrays.asList("com.tencent.mtt", "com.quark.browser", "com.qihoo.browser", "com.sina.weibo", "com.hihonor.phoneservice"));
    /**
     * Fixed-size list from Arrays.asList with no config key mapped to it, so it only ever holds
     * its one built-in name. An exact match in applyActivityRules sets mIsMapPage.
     */
    private static List<String> mapActivityList = Arrays.asList("com.baidu.baidumaps.MapsActivity");
    /**
     * Names matched exactly against both the package and the activity. A hit on either sets
     * mIsCompareCompactMatched, which isCompareWhiteListed returns. The initial capacity of 5 is
     * only a sizing hint; init adds many more entries.
     */
    private static ArrayList<String> compareWhiteList = new ArrayList<>(5);
    /**
     * Maps a package or activity name to a start offset. A match sets the both-down region flag
     * and passes the value to ScreenshotData.setStartOffset.
     */
    private static HashMap<String, Integer> moveBothDownMap = new HashMap<>(5);
    /**
     * Same shape as moveBothDownMap, and it also writes the start offset. Its check runs after the
     * both-down check, so when a name is in both maps this map's value is the one left in
     * ScreenshotData.
     */
    private static HashMap<String, Integer> moveTopDownMap = new HashMap<>(5);
    /**
     * Maps a name to an end offset passed to ScreenshotData.setEndOffset. It is the only table
     * that sets the end offset, so a name missing from it leaves the end offset at the 0 that
     * onActivityChanged wrote.
     */
    private static HashMap<String, Integer> moveBottomUpMap = new HashMap<>(5);
    /**
     * Activity names that switch on moving the compare rect's bottom side up. Only
     * applyActivityRules checks it, so a package name placed here has no effect.
     */
    private static ArrayList<String> moveUpRectBottomList = new ArrayList<>(5);
    /**
     * Names, package or activity, whose match sets mIsUseDefaultScrollRect. Downloaded entries
     * flagged isSpecialPage are added only when DisplayUtils.isHtmlInSettings holds.
     */
    private static ArrayList<String> defaultScrollRectList = new ArrayList<>(5);
    /**
     * A match sets mIsUseDefaultScrollRect and also enables the default right scroll rect in
     * ScreenShotRegions.
     */
    private static ArrayList<String> defaultRightScrollRectList = new ArrayList<>(5);
    /**
     * Same as defaultRightScrollRectList except that it calls the ForPad enabler in
     * ScreenShotRegions. A name in both lists triggers both enablers.
     */
    private static ArrayList<String> defaultRightScrollRectPadList = new ArrayList<>(5);
    /**
     * Activity names for which ScreenShotRegions.enableSwipeHeightCheck is called; only
     * applyActivityRules reads it.
     */
    private static ArrayList<String> separateList = new ArrayList<>(5);
    /**
     * Matched exactly against the package and as a prefix of the activity name. Any hit clears
     * mIsUseAnalysis. For example, the entry com.android.gallery3d turns analysis off for every
     * activity whose name starts with it.
     */
    private static ArrayList<String> notUseAnalysisList = new ArrayList<>(5);
    /**
     * Exact package or activity names that set mIsNotUseSwipe.
     */
    private static ArrayList<String> notUseSwipeList = new ArrayList<>(5);
    /**
     * Exact activity names for which ScreenShotRegions.setOverrideEnabled(true) is called.
     */
    private static ArrayList<String> specialFirstSwipeList = new ArrayList<>(5);
    /**
     * Activity name mapped to a view class name. isInAnalysisBlackMap reports a hit only when both
     * the key and the value match.
     */
    private static HashMap<String, String> analysisBlackMap = new HashMap<>(5);
    /**
     * Activity name mapped to a distance. applyActivityRules passes that distance, or 0 when
     * nothing matches, to ScreenshotData.setRequestCode.
     */
    private static HashMap<String, Integer> moveDownTopSideMap = new HashMap<>(5);
    /**
     * Activity names whose match calls SwipeByInjectEvent.setFoldMode every time.
     */
    private static ArrayList<String> customSwipeLineList = new ArrayList<>(5);
    /**
     * Activity names whose swipe line is reset outside the gesture-navigation area, but only while
     * the secure_gesture_navigation setting reads 1.
     */
    private static ArrayList<String> customSwipeLineOutsideNavList = new ArrayList<>(5);
    /**
     * Names whose match turns on slow swipe steps. The package check clears the flag first, so
     * only a current match leaves it on.
     */
    private static ArrayList<String> swipeStepSlowList = new ArrayList<>(5);
    /**
     * Activity names for which ScreenShotRegions.enableBottomReduce is called.
     */
    private static ArrayList<String> getUpChoiceRectBottomList = new ArrayList<>(5);
    /**
     * Filled by init and by the HwRecycleViewList key.
     */
    private static ArrayList<String> recycleViewList = new ArrayList<>(5);
    /**
     * Names whose match calls ScreenshotData.setScrollDone. The config key spells it
     * ExpendRightPaddingList.
     */
    private static ArrayList<String> expandRightPaddingList = new ArrayList<>(5);
    /**
     * Matched exactly against the package and as a prefix of the activity name. Either match turns
     * on emulated swipe in ScreenShotRegions.
     */
    private static ArrayList<String> emulateSwipeList = new ArrayList<>(5);
    /**
     * Substrings, not full names. Any activity name that contains one of them gets
     * mIsUseDefaultScrollRect. Entries are added only when the device lacks high-frequency
     * support, unless a downloaded entry says isSupportHighFreq.
     */
    private static ArrayList<String> rapidSwipeShortNameList = new ArrayList<>(5);
    /**
     * Exact activity names that turn on slow swipe steps. It uses the same high-frequency gate as
     * the short-name list for both built-in and downloaded entries, except for two built-in names
     * that are always added.
     */
    private static ArrayList<String> rapidSwipeFullNameList = new ArrayList<>(5);
    /**
     * Activity names for which applyActivityRules only writes a log line.
     */
    private static ArrayList<String> measureShotMsgHintHeightList = new ArrayList<>(5);
    /**
     * Exact activity names that set mIsNeedViewRect.
     */
    private static ArrayList<String> needUseViewRectList = new ArrayList<>(5);
    // true until init has filled the static lists once
    public static boolean configLoaded = true;
    /**
     * The keys loadDownloadedConfig reads from the parsed XML map, applied in this order. Each key
     * has to match a case label in applyDownloadedConfig to have any effect; an unmatched key
     * reaches the default branch and adds nothing.
     */
    private static final List<String> CONFIG_KEY_NAMES = Arrays.asList("BrowserBottomMidMarginList", "CompareWhiteList", "DefaultScrollRectList", "NotUseAnalysisList", "MoveUpDefaultRectBottomSide", "NotUseSwipeList", "SwipeStepSlowList", "ExpendRightPaddingList", "MoveBottomUpCmpRectMap", "MoveTopDownCmpRectMap", "DefaultRightScrollRectList", "DefaultRightScrollRectListForPad", "DefaultSeparateList", "UniformSpeedSwipeList", "HwRecycleViewList", "CustomSwipeLineOutsideGestureNavList", "CustomSwipeLineList", "SpecialFirstSwipList", "MoveBothDownCmpRectMap", "FixedCompareToleranceMap", "GetUpChoiceRectBottom", "AnalysisBlackMap", "MoveDownDefaultRectTopSideMap", "EmulateSwipeList", "RapidSwipeShortNameList", "RapidSwipeFullNameList", "MeasureShotMsgHintHeightList", "NeedUseViewRectList", "BrowserBottomLarMarginList");
    /**
     * Set only by onActivityChanged and read by isInAnalysisBlackMap, so the black-map check
     * always uses the activity from the latest change.
     */
    private String currentActivityName;
    /**
     * Holds the application context taken in init. It stays null until init runs with a non-null
     * context, and the high-frequency and settings checks depend on it.
     */
    private Context mContext;
    /**
     * The per-instance match results below start at their neutral values. onActivityChanged resets
     * all of them, including mIsMapPage, mIsUniHomeLauncher and mIsNeedViewRect, before each
     * match.
     */
    private boolean mIsCompareCompactMatched = false;
    private boolean mIsUseDefaultScrollRect = false;
    /**
     * Defaults to true, so analysis stays on unless a notUseAnalysisList entry matches the package
     * exactly or prefixes the activity name.
     */
    private boolean mIsUseAnalysis = true;
    private boolean mIsNotUseSwipe = false;
    private boolean mIsMapPage = false;
    private boolean mIsUniHomeLauncher = false;
    private boolean mIsNeedViewRect = false;

    // Merges the downloaded multiscreenshot config file into the static lists.
    static void loadDownloadedConfig(CompatBoxConfig config) {
        // Asks HwCfgFilePolicy for the downloaded config under the multiscreenshot directory. The
        // code expects index 0 to hold the file path and index 1 a version string, which is only
        // logged.
        String[] downloadCfgFile = HwCfgFilePolicy.getDownloadCfgFile("/multiscreenshot", "/multiscreenshot/multiscreenshot_config.xml");
        String message;
        // Each failure path, whether a null or short result, a missing file, or an empty parse,
        // stores a message and falls through to a single logError. Only the success path returns
        // early.
        if (downloadCfgFile != null && downloadCfgFile.length >= 2) {
            String path = downloadCfgFile[0];
            ScreenShotLog.logWarn(TAG, "getConfigPagesList1 getDownloadCfgFile: path = " + path + "  version=" + downloadCfgFile[1]);
            if (new File(path).exists()) {
                // Utils.loadConfigXml parses the file into a raw HashMap keyed by config name.
                // applyDownloadedConfig expects each value to be a List of Maps.
                HashMap map = Utils.loadConfigXml(new File(path));
                if (map != null && !map.isEmpty()) {
                    // Holds the class lock for the whole merge, so onActivityChanged and the
                    // synchronized browser lookups never see a table that is half updated. The
                    // ArrayList and HashMap tables do no locking of their own.
                    synchronized (CompatBoxConfig.class) {
                        int size = CONFIG_KEY_NAMES.size();
                        for (int i = 0; i < size; i++) {
                            // The merge is an instance method call because some keys are gated on
                            // config.mContext. The instance passed in must have been given a
                            // context by init, or those gated checks run with a null context.
                            config.applyDownloadedConfig(map, CONFIG_KEY_NAMES.get(i));
                        }
                    }
                    return;
                }
                message = "getFileConfig is empty";
            } else {
                message = "file does not exist";
            }
        } else {
            message = "getDownloadCfgFile is not exist";
        }
        ScreenShotLog.logError(TAG, message);
    }

    /**
     * Exact-match lookup under the class lock, so it cannot interleave with a downloaded-config
     * merge.
     */
    public static synchronized boolean isLargeMarginBrowser(String str) {
        return browserLarMarginList.contains(str);
    }

    public static synchronized boolean isMidMarginBrowser(String str) {
        return browserMidMarginList.contains(str);
    }

    /**
     * Reads the "distance" entry of the i-th config item for the map-type keys. A missing value
     * becomes 0. A value that is not an Integer throws ClassCastException from the cast, which
     * stops the whole merge loop for that key.
     */
    private static int getDistance(List<Map> list, int i) {
        Object obj = ((Map) list.get(i)).get("distance");
        int intValue = obj != null ? ((Integer) obj).intValue() : 0;
        return intValue;
    }

    /**
     * Fills the offset maps, the small activity lists and the rapid-swipe lists with built-in
     * entries. HashMap.put replaces any earlier value for a key, so when a name is put twice the
     * later value wins. For example, one web-view activity is put into moveTopDownMap with 200 and
     * again with 400, and ends at 400.
     */
    private void initDefaultLists() {
        specialFirstSwipeList.add("com.android.deskclock.AlarmsMainActivity");
        specialFirstSwipeList.add("com.sankuai.waimai.business.restaurant.poicontainer.WMRestaurantActivity");
        specialFirstSwipeList.add("com.didi.es.orderflow.OrderFlowActivity");
        // Values are offsets handed to ScreenshotData.setStartOffset. moveBothDownMap also holds
        // bare package names, which only matchCompactPackage can hit, since applyActivityRules
        // compares full activity names.
        moveBothDownMap.put("com.tencent.gamehelper.ui.main.MainActivity", Integer.valueOf(100));
        moveBothDownMap.put("com.hihonor.betaclub", Integer.valueOf(100));
        moveBothDownMap.put("com.qq.ac.android", Integer.valueOf(100));
        moveBothDownMap.put("com.tencent.news.webview.CustomWebBrowserForItemActivity", Integer.valueOf(200));
        // The largest built-in top-down offsets are 800. Keys without a dot-separated class part
        // are package names and are matched only in matchCompactPackage.
        moveTopDownMap.put("dev.xesam.chelaile.app.module.user.UserHomePageActivity", Integer.valueOf(300));
        moveTopDownMap.put("com.unionpay.activity.UPActivityMain", Integer.valueOf(300));
        moveTopDownMap.put("com.hihonor.systemmanager.netassistant.traffic.trafficranking.TrafficRankingListActivity", Integer.valueOf(200));
        moveTopDownMap.put("com.larus.bmhome.chat.immerse.ChatImmersActivity", Integer.valueOf(500));
        moveTopDownMap.put("com.wuba.zhuanzhuan.activity.MainActivity", Integer.valueOf(300));
        moveTopDownMap.put("com.sankuai.waimai.store.drug.home.NewDrugHomeActivity", Integer.valueOf(300));
        moveTopDownMap.put("com.kugou.android.app.MediaActivity", Integer.valueOf(100));
        moveTopDownMap.put("me.ele.application.ui.Launcher.LauncherActivity", Integer.valueOf(100));
        moveTopDownMap.put("com.achievo.vipshop.homepage.activity.MainActivity", Integer.valueOf(100));
        moveTopDownMap.put("com.systoon.toon.apps.view.AppDisplayActivity", Integer.valueOf(100));
        moveTopDownMap.put("com.tencent.mm.plugin.webview.ui.tools.WebviewMpUI", Integer.valueOf(200));
        moveTopDownMap.put("com.tencent.mm.plugin.webview.ui.tools.WebViewUI", Integer.valueOf(200));
        moveTopDownMap.put("com.achievo.vipshop.productlist.activity.VerticalBrandProductListActivity", Integer.valueOf(200));
        moveTopDownMap.put("ctrip.android.publicproduct.home.view.CtripHomeActivity", Integer.valueOf(200));
        moveTopDownMap.put("cn.gov.tax.its.MainActivity", Integer.valueOf(200));
        moveTopDownMap.put("com.mqunar.atom.alexhome.ui.activity.MainActivity", Integer.valueOf(300));
        moveTopDownMap.put("com.sina.news.module.hybrid.activity.HybridContainerActivity", Integer.valueOf(300));
        moveTopDownMap.put("com.xunmeng.pinduoduo.activity.NewPageActivity", Integer.valueOf(300));
        moveTopDownMap.put("com.meituan.android.hotel.reuse.detail.HotelPoiDetailActivity", Integer.valueOf(300));
        moveTopDownMap.put("com.mihoyo.hyperion.web2.MiHoYoWebActivity", Integer.valueOf(300));
        moveTopDownMap.put("com.jd.lib.productdetail.ProductDetailActivity", Integer.valueOf(800));
        moveTopDownMap.put("com.alipay.mobile.nebulax.xriver.activity.XRiverActivity", Integer.valueOf(800));
        moveTopDownMap.put("com.achievo.vipshop.productlist.activity.NewBrandProductListActivity", Integer.valueOf(500));
        moveTopDownMap.put("com.cmbchina.ccd.pluto.cmbActivity", Integer.valueOf(500));
        moveTopDownMap.put("com.cmbchina.ccd.pluto.cmbActivity.repaymentBillv2.activity.cmbC3QPPD", Integer.valueOf(500));
        moveTopDownMap.put("com.baidu.searchbox.godeye.CodeScannerActivity", Integer.valueOf(500));
        moveTopDownMap.put("com.alipay.mobile.nebulax.integration.mpaas.activity.NebulaActivity$Main", Integer.valueOf(600));
        moveTopDownMap.put("com.MobileTicket", Integer.valueOf(300));
        moveTopDownMap.put("com.idlefish.flutterbridge.flutterboost.boost.FishFlutterBoostActivity", Integer.valueOf(400));
        moveTopDownMap.put("com.shineyue.sjgjj.main.activity.WebActivity", Integer.valueOf(500));
        moveTopDownMap.put("com.douban.frodo.group.activity.GroupTopicActivity", Integer.valueOf(100));
        moveTopDownMap.put("com.ss.android.auto.activity.UploadBrowserActivity", Integer.valueOf(300));
        moveTopDownMap.put("com.baidu.homework.activity.search.whole.PicManySearchActivity", Integer.valueOf(300));
        moveTopDownMap.put("com.baidu.homework.activity.search.singlequestion.PicSearchActivity", Integer.valueOf(500));
        moveTopDownMap.put("com.yitong.mobile.biz.launcher.app.web.TMFWebViewActivity", Integer.valueOf(200));
        moveTopDownMap.put("com.tencent.mm.plugin.appbrand.ui.AppBrandUI00", Integer.valueOf(200));
        moveTopDownMap.put("com.tencent.mm.plugin.webview.ui.tools.WebViewUI", Integer.valueOf(400));
        moveTopDownMap.put("com.tencent.mm.plugin.webview.ui.tools.MMWebViewUI", Integer.valueOf(300));
        moveTopDownMap.put("com.bilibili.video.videodetail.VideoDetailsActivity", Integer.valueOf(600));
        moveTopDownMap.put("com.ss.android.newmedia.activity.browser.BrowserActivity", Integer.valueOf(200));
        moveTopDownMap.put("com.tencent.mm.plugin.brandservice.ui.timeline.BizTimeLineUI", Integer.valueOf(200));
        moveTopDownMap.put("com.tencent.mm.plugin.brandservice.ui.flutter.BizFlutterTLFlutterViewActivity", Integer.valueOf(200));
        moveTopDownMap.put("com.tencent.mm.plugin.flutter.ui.MMFlutterViewActivity", Integer.valueOf(200));
        moveTopDownMap.put("com.ss.android.ugc.aweme.newdetail.DitoPoiDetailActivity", Integer.valueOf(200));
        moveTopDownMap.put("com.xingin.alioth.search.GlobalSearchActivity", Integer.valueOf(200));
        moveTopDownMap.put("com.xingin.matrix.notedetail.v3.NoteDetailActivityV3", Integer.valueOf(200));
        moveTopDownMap.put("ctrip.android.reactnative.preloadv2.CRNBaseActivityV2", Integer.valueOf(200));
        moveTopDownMap.put("ctrip.android.reactnative.CRNBaseActivity", Integer.valueOf(200));
        moveTopDownMap.put("com.hihonor.quickengine.activity.LauncherActivity$Launcher0", Integer.valueOf(200));
        moveTopDownMap.put("com.hihonor.honorchoice.basic.ui.QxGoodsDetailsActivity", Integer.valueOf(400));
        moveTopDownMap.put("com.hihonor.betaclub.task.ui.activity.ChildTaskListActivity", Integer.valueOf(100));
        moveTopDownMap.put("com.hihonor.appmarket.module.mine.appupdate.UpdateManagerActivity", Integer.valueOf(300));
        moveTopDownMap.put("com.ss.android.article.news.activity.MainActivity", Integer.valueOf(200));
        moveTopDownMap.put("cn.damai.trade.newtradeorder.ui.projectdetail.ui.activity.ProjectDetailActivity", Integer.valueOf(300));
        // Example trace: for com.android.settings.Settings$WifiSettingsActivity,
        // applyActivityRules sets moveTopDown and a start offset of 400. Because init also lists
        // this name in defaultScrollRectList, mIsUseDefaultScrollRect is set as well.
        moveTopDownMap.put("com.android.settings.Settings$WifiSettingsActivity", Integer.valueOf(400));
        moveTopDownMap.put("com.vmall.client.base.fragment.SinglePageActivity", Integer.valueOf(200));
        moveTopDownMap.put("com.hihonor.phoneservice.common.views.CommonWebShareMenuActivity", Integer.valueOf(400));
        moveTopDownMap.put("me.ele.foodchannel.page.WMChannelNativeActivity", Integer.valueOf(300));
        moveTopDownMap.put("me.ele.muise.page.WeexPageActivity", Integer.valueOf(500));
        moveTopDownMap.put("com.dianping.nova.picasso.DPPicassoBoxActivity", Integer.valueOf(300));
        moveTopDownMap.put("com.meituan.android.pt.homepage.activity.MainActivity", Integer.valueOf(300));
        moveTopDownMap.put("com.alipay.mobile.nebulacore.ui.H5Activity", Integer.valueOf(600));
        moveTopDownMap.put("com.bytedance.ugc.innerfeed.impl.PostInnerFeedActivity", Integer.valueOf(200));
        moveTopDownMap.put("com.sankuai.titans.adapter.mtapp.KNBWebViewActivity", Integer.valueOf(300));
        moveTopDownMap.put("com.tencent.mobileqq.activity.SplashActivity", Integer.valueOf(100));
        moveTopDownMap.put("com.tencent.mtt.MainActivity", Integer.valueOf(200));
        moveTopDownMap.put("com.sankuai.waimai.business.restaurant.poicontainer.WMRestaurantActivity", Integer.valueOf(400));
        moveTopDownMap.put("com.ss.android.homed.pm_app_base.MainTabActivity", Integer.valueOf(400));
        moveTopDownMap.put("com.showstartfans.activity.activitys.products.DetailsOfThePerformanceActivity", Integer.valueOf(200));
        moveTopDownMap.put("com.jia.zixun.ui.home.HomeActivity", Integer.valueOf(400));
        moveTopDownMap.put("com.wm.dmall.MainActivity", Integer.valueOf(200));
        moveTopDownMap.put("com.tencent.mm.plugin.lite.ui.WxaLiteAppLiteUI", Integer.valueOf(300));
        moveTopDownMap.put("com.hihonor.quickengine.activity.LauncherActivity$Launcher1", Integer.valueOf(200));
        moveTopDownMap.put("com.alipay.mobile.nebulax.xriver.activity.XRiverActivity$XRiverLite1", Integer.valueOf(200));
        moveTopDownMap.put("com.ucpro.BrowserActivity", Integer.valueOf(400));
        moveTopDownMap.put("com.android.settings.Settings$HighPowerApplicationsActivity", Integer.valueOf(300));
        moveTopDownMap.put("com.hihonor.parentcontrol.ui.activity.AppManageActivity", Integer.valueOf(300));
        moveTopDownMap.put("com.hihonor.android.thememanager.wallpaper.WallPaperManagerActivity", Integer.valueOf(400));
        moveTopDownMap.put("com.hihonor.android.thememanager.theme.AodManagerActivity", Integer.valueOf(400));
        moveTopDownMap.put("com.hihonor.android.thememanager.font.FontManagerActivity", Integer.valueOf(400));
        moveTopDownMap.put("com.taobao.browser.BrowserActivity", Integer.valueOf(100));
        moveTopDownMap.put("com.bilibili.ship.theseus.detail.UnitedBizDetailsActivity", Integer.valueOf(600));
        moveTopDownMap.put("com.hihonor.express.presentation.ui.activity.ExpressListActivity", Integer.valueOf(200));
        moveTopDownMap.put("com.ss.android.auto.activity.BrowserActivityWithBottomBar", Integer.valueOf(300));
        moveTopDownMap.put("com.taobao.android.tbabilitykit.pop.StdPopActivityGroup", Integer.valueOf(100));
        moveTopDownMap.put("com.hihonor.hnouc.mvp.activity.FirmwareNewVersionActivity", Integer.valueOf(200));
        moveTopDownMap.put("com.hihonor.hnouc.mvp.activity.CurrentVersionActivity", Integer.valueOf(200));
        moveTopDownMap.put("com.hihonor.trafficcard.activity.TrafficCardTradeRecordActivity", Integer.valueOf(100));
        moveTopDownMap.put("com.pwrd.steam.esports.ui.activity.web.PWx5WebActivity", Integer.valueOf(200));
        moveTopDownMap.put("com.honor.iretail.salesassistant.isrp.ui.ordermanager.OrderManagerActivity", Integer.valueOf(200));
        moveTopDownMap.put("com.tencent.weread.WeReadFragmentActivity", Integer.valueOf(200));
        moveTopDownMap.put("com.wudaokou.hippo.hybrid.webview.HMWebViewActivity", Integer.valueOf(200));
        moveTopDownMap.put("com.cubic.autohome.MainActivity", Integer.valueOf(200));
        moveTopDownMap.put("com.taobao.trip.flutter.TripFlutterActivity", Integer.valueOf(200));
        moveTopDownMap.put("com.dz.business.main.ui.MainActivity", Integer.valueOf(400));
        moveTopDownMap.put("com.ea.game.fmp.FMPActivity", Integer.valueOf(200));
        moveTopDownMap.put("com.thestore.main.app.web.WebActivity", Integer.valueOf(100));
        moveTopDownMap.put("com.tencent.mm.ui.halfscreen.HalfScreenTransparentActivity", Integer.valueOf(500));
        moveTopDownMap.put("com.jd.lib.cart.ShoppingCartNewActivity", Integer.valueOf(200));
        moveTopDownMap.put("com.hupu.comp_basic_webview_container.FrameworkWebViewActivity", Integer.valueOf(200));
        moveTopDownMap.put("com.baidu.swan.apps.SwanAppActivity", Integer.valueOf(200));
        moveTopDownMap.put("com.baidu.swan.apps.SwanAppActivity1", Integer.valueOf(200));
        moveTopDownMap.put("com.baidu.swan.apps.SwanAppActivity2", Integer.valueOf(200));
        moveTopDownMap.put("com.baidu.swan.apps.SwanAppActivity3", Integer.valueOf(200));
        moveTopDownMap.put("com.baidu.swan.apps.SwanAppActivity4", Integer.valueOf(200));
        moveTopDownMap.put("com.baidu.swan.apps.SwanAppActivity5", Integer.valueOf(200));
        // Bottom-up values become the end offset. A name in both this map and moveTopDownMap gets
        // both a start and an end offset, such as the alarm clock activity, which gets end offset
        // 100 and no start offset.
        moveBottomUpMap.put("com.changba.activity.MainActivity", Integer.valueOf(200));
        moveBottomUpMap.put("com.autonavi.map.activity.NewMapActivity", Integer.valueOf(300));
        moveBottomUpMap.put("com.idlefish.flutterbridge.flutterboost.IdleFishFlutterActivity", Integer.valueOf(100));
        moveBottomUpMap.put("com.example.android.notepad.NoteEditor", Integer.valueOf(100));
        moveBottomUpMap.put("com.xunmeng.pinduoduo.activity.NewPageActivity", Integer.valueOf(100));
        moveBottomUpMap.put("com.taobao.trip.train.ui.list.TrainListActivity", Integer.valueOf(200));
        moveBottomUpMap.put("com.tencent.mm.pluginsdk.ui.tools.MiniQBReaderUI", Integer.valueOf(200));
        moveBottomUpMap.put("com.kugou.android.app.MediaActivity", Integer.valueOf(300));
        moveBottomUpMap.put("com.luojilab.component.web.ddfe.proxy.ArticleProxyActivity", Integer.valueOf(200));
        moveBottomUpMap.put("com.ss.android.article.news.activity.MainActivity", Integer.valueOf(200));
        moveBottomUpMap.put("com.douban.frodo.group.activity.GroupTopicActivity", Integer.valueOf(200));
        moveBottomUpMap.put("com.idlefish.flutterbridge.flutterboost.boost.FishFlutterBoostActivity", Integer.valueOf(200));
        moveBottomUpMap.put("com.tencent.mm.ui.LauncherUI", Integer.valueOf(100));
        moveBottomUpMap.put("com.tencent.mm.plugin.appbrand.ui.AppBrandUI00", Integer.valueOf(200));
        moveBottomUpMap.put("com.ss.android.auto.activity.UploadBrowserActivity", Integer.valueOf(100));
        moveBottomUpMap.put("com.sankuai.waimai.bussiness.order.confirm.OrderConfirmActivity", Integer.valueOf(300));
        moveBottomUpMap.put("com.ss.android.ugc.aweme.trade.goods.GoodsDetailActivity", Integer.valueOf(200));
        moveBottomUpMap.put("com.ss.android.ugc.aweme.newdetail.DitoPoiDetailActivity", Integer.valueOf(200));
        moveBottomUpMap.put("com.baiji.jianshu.MainActivity", Integer.valueOf(200));
        moveBottomUpMap.put("com.jianshu.wireless.articleV2.X5ArticleDetailActivity", Integer.valueOf(200));
        moveBottomUpMap.put("com.alibaba.wireless.container.windvane.AliWindvaneActivity", Integer.valueOf(200));
        moveBottomUpMap.put("com.tencent.mm.plugin.webview.ui.tools.WebViewUI", Integer.valueOf(100));
        moveBottomUpMap.put("com.tencent.mm.plugin.webview.ui.tools.MMWebViewUI", Integer.valueOf(200));
        moveBottomUpMap.put("com.bilibili.video.videodetail.VideoDetailsActivity", Integer.valueOf(200));
        moveBottomUpMap.put("com.ss.android.newmedia.activity.browser.BrowserActivity", Integer.valueOf(300));
        moveBottomUpMap.put("com.ctrip.ct.ui.activity.WebViewActivity", Integer.valueOf(200));
        moveBottomUpMap.put("com.xingin.matrix.notedetail.v3.NoteDetailActivityV3", Integer.valueOf(200));
        moveBottomUpMap.put("com.hihonor.quickengine.activity.LauncherActivity$Launcher0", Integer.valueOf(200));
        // A UniHomeLauncher activity gets end offset 500 from this map. Its name also contains the
        // substring UniHomeLauncher, so applyActivityRules sets mIsUniHomeLauncher.
        moveBottomUpMap.put("com.hihonor.android.launcher.unihome.UniHomeLauncher", Integer.valueOf(500));
        moveBottomUpMap.put("com.hihonor.android.launcher.newsimpleui.NewSimpleLauncher", Integer.valueOf(500));
        moveBottomUpMap.put("com.meituan.mmp.lib.mp.MPActivity0", Integer.valueOf(500));
        moveBottomUpMap.put("com.alipay.mobile.nebulax.xriver.activity.XRiverActivity", Integer.valueOf(200));
        moveBottomUpMap.put("com.ss.android.detail.feature.detail2.view.NewDetailActivity", Integer.valueOf(200));
        moveBottomUpMap.put("com.hihonor.betaclub.task.ui.activity.ChildTaskListActivity", Integer.valueOf(200));
        moveBottomUpMap.put("com.hihonor.appmarket.module.mine.appupdate.UpdateManagerActivity", Integer.valueOf(200));
        moveBottomUpMap.put("cn.damai.trade.newtradeorder.ui.projectdetail.ui.activity.ProjectDetailActivity", Integer.valueOf(100));
        moveBottomUpMap.put("com.vmall.client.base.fragment.SinglePageActivity", Integer.valueOf(200));
        moveBottomUpMap.put("me.ele.application.ui.Launcher.LauncherActivity", Integer.valueOf(200));
        moveBottomUpMap.put("com.alipay.mobile.nebulacore.ui.H5Activity", Integer.valueOf(200));
        moveBottomUpMap.put("com.bytedance.ugc.innerfeed.impl.PostInnerFeedActivity", Integer.valueOf(300));
        moveBottomUpMap.put("com.baidu.newapp.home.MainActivity", Integer.valueOf(200));
        moveBottomUpMap.put("com.sankuai.waimai.business.restaurant.poicontainer.WMRestaurantActivity", Integer.valueOf(200));
        moveBottomUpMap.put("com.ss.android.homed.pm_app_base.MainTabActivity", Integer.valueOf(200));
        moveBottomUpMap.put("com.jia.zixun.ui.home.HomeActivity", Integer.valueOf(400));
        moveBottomUpMap.put("com.moji.mjweather.MainActivity", Integer.valueOf(100));
        moveBottomUpMap.put("cool.dingstock.mobile.activity.index.HomeIndexActivity", Integer.valueOf(200));
        moveBottomUpMap.put("com.ct.client.activity.MainActivity", Integer.valueOf(200));
        moveBottomUpMap.put("com.baidu.netdisk.ui.MainActivity", Integer.valueOf(200));
        moveBottomUpMap.put("com.wondersgroup.eshimin.home.activity.MainActivity", Integer.valueOf(400));
        moveBottomUpMap.put("com.wm.dmall.MainActivity", Integer.valueOf(200));
        moveBottomUpMap.put("com.nantian.iBank.ui.activity.container.ProgramSingleWindowActivity", Integer.valueOf(200));
        moveBottomUpMap.put("ctrip.android.reactnative.CRNBaseActivity", Integer.valueOf(200));
        moveBottomUpMap.put("com.hoge.android.factory.NewsDetailStyle3Activity", Integer.valueOf(200));
        moveBottomUpMap.put("com.hihonor.quickengine.activity.LauncherActivity$Launcher1", Integer.valueOf(200));
        moveBottomUpMap.put("com.kuaikan.comic.infinitecomic.view.ComicInfiniteActivity", Integer.valueOf(300));
        moveBottomUpMap.put("com.alipay.mobile.nebulax.xriver.activity.XRiverActivity$XRiverLite1", Integer.valueOf(200));
        moveBottomUpMap.put("com.ucpro.BrowserActivity", Integer.valueOf(100));
        moveBottomUpMap.put("com.meituan.android.mrn.container.MRNBaseActivity", Integer.valueOf(300));
        moveBottomUpMap.put("com.ss.android.ugc.aweme.bullet.SearchSynthesisBulletActivity", Integer.valueOf(200));
        moveBottomUpMap.put("com.sf.activity.MainActivity", Integer.valueOf(100));
        moveBottomUpMap.put("com.hihonor.magicvoice.startup.MagicFloatActivity", Integer.valueOf(200));
        moveBottomUpMap.put("com.sankuai.waimai.foundation.core.base.activity.transfer.TransferActivity", Integer.valueOf(100));
        moveBottomUpMap.put("com.bilibili.ship.theseus.detail.UnitedBizDetailsActivity", Integer.valueOf(100));
        moveBottomUpMap.put("com.hihonor.contacts", Integer.valueOf(200));
        moveBottomUpMap.put("com.manmanbuy.bijia.MainActivity", Integer.valueOf(200));
        moveBottomUpMap.put("com.ss.android.auto.activity.BrowserActivityWithBottomBar", Integer.valueOf(200));
        moveBottomUpMap.put("com.xtc.watchappmanager.activity.timelimit.AppManagerNetworkManagerActivity", Integer.valueOf(200));
        moveBottomUpMap.put("com.taobao.android.tbabilitykit.pop.StdPopActivityGroup", Integer.valueOf(100));
        // com.android.deskclock.AlarmsMainActivity shows how many tables can hit one screen:
        // special first swipe, bottom-up end offset 100, move-up rect bottom side, move-down top
        // side 50, and default scroll rect.
        moveBottomUpMap.put("com.android.deskclock.AlarmsMainActivity", Integer.valueOf(100));
        moveBottomUpMap.put("com.hihonor.baidu.browser", Integer.valueOf(300));
        moveBottomUpMap.put("com.vmall.client.framework.FlutterAppActivity", Integer.valueOf(100));
        moveBottomUpMap.put("com.hihonor.trafficcard.activity.TrafficCardTradeRecordActivity", Integer.valueOf(100));
        moveBottomUpMap.put("com.ruguoapp.jike.bu.comment.ui.MessageActivity", Integer.valueOf(100));
        moveBottomUpMap.put("com.douban.frodo.subject.structure.activity.MovieActivity", Integer.valueOf(100));
        moveBottomUpMap.put("ctrip.android.reactnative.preloadv2.CRNBaseActivityV2", Integer.valueOf(200));
        moveBottomUpMap.put("com.xingin.alioth.search.GlobalSearchActivity", Integer.valueOf(100));
        moveBottomUpMap.put("com.taobao.tao.welcome.Welcome", Integer.valueOf(200));
        moveBottomUpMap.put("com.android.mms.ui.ComposeMessageActivity", Integer.valueOf(200));
        moveBottomUpMap.put("com.ruguoapp.jike.bu.main.ui.MainActivity", Integer.valueOf(200));
        moveBottomUpMap.put("com.dz.business.main.ui.MainActivity", Integer.valueOf(200));
        moveBottomUpMap.put("com.bytedance.ugc.UgcDetailInfoActivity", Integer.valueOf(200));
        moveBottomUpMap.put("com.netease.cloudmusic.music.biz.comment.activity.CommentActivity", Integer.valueOf(100));
        moveBottomUpMap.put("com.qiweisoft.babyname.analysis_name.AnalysisNameActivity", Integer.valueOf(200));
        moveBottomUpMap.put("com.shopee.app.react.ReactActivity", Integer.valueOf(100));
        moveBottomUpMap.put("cn.wps.moffice.pdf.multiactivity.PDFReader1", Integer.valueOf(200));
        // Holds exact activity names, because the only check on this list uses the activity name.
        moveUpRectBottomList.add("com.android.deskclock.AlarmsMainActivity");
        // Both names are exact activity classes checked only in applyActivityRules.
        getUpChoiceRectBottomList.add("com.vmall.client.customerService.fragment.RobotOnlineSeviceActivity");
        getUpChoiceRectBottomList.add("com.vmall.client.service.activity.RobotOnlineSeviceActivity");
        // A match here sets mIsNotUseSwipe.
        notUseSwipeList.add("com.hihonor.motionsettings.tutorial.MotionScenesSettings");
        // A black-map entry pairs an activity with one view class name, and isInAnalysisBlackMap
        // needs both to match. An activity can map to only one view class, because a second put
        // would replace the first.
        analysisBlackMap.put("com.baidu.baidumaps.MapsActivity", "android.widget.ScrollView");
        // Top-side distances: the calendar activity gets 200 and the alarm activity 50. Any
        // activity not listed gets 0.
        moveDownTopSideMap.put("com.android.calendar.AllInOneActivity", Integer.valueOf(200));
        moveDownTopSideMap.put("com.android.deskclock.AlarmsMainActivity", Integer.valueOf(50));
        // Emulated-swipe entries are tried both as exact package names and as activity-name
        // prefixes. com.android.chrome therefore hits through the package check and through any
        // activity whose name starts with it.
        emulateSwipeList.add("com.android.chrome");
        emulateSwipeList.add("com.MobileTicket");
        emulateSwipeList.add("com.alibaba.android.dingtalk.doc.ui.activity.DingTalkDocActivity");
        emulateSwipeList.add("com.google.android.apps.viewer.PdfViewerActivity");
        emulateSwipeList.add("com.bilibili.comic.home.view.FlutterMainActivity");
        emulateSwipeList.add("com.tencent.mm.plugin.brandservice.ui.flutter.BizFlutterTLFlutterViewActivity");
        emulateSwipeList.add("com.taobao.trip.flutter.TripFlutterActivity");
        emulateSwipeList.add("com.qinsilk.appUniverse.MainActivity");
        emulateSwipeList.add("com.mqunar.atom.alexhome.ui.activity.MainActivity");
        // Exact activity names that set mIsNeedViewRect. That flag is cleared on each activity
        // change.
        needUseViewRectList.add("com.tencent.mm.ui.LauncherUI");
        needUseViewRectList.add("com.tencent.mm.ui.chatting.ChattingUI");
        needUseViewRectList.add("com.tencent.mm.ui.conversation.ConvBoxServiceConversationUI");
        needUseViewRectList.add("com.tencent.mobileqq.activity.ChatActivity");
        needUseViewRectList.add("com.tencent.mobileqq.activity.SplashActivity");
        needUseViewRectList.add("com.ss.android.ugc.aweme.main.MainActivity");
        needUseViewRectList.add("com.ss.android.ugc.aweme.im.sdk.chat.ChatRoomActivity");
        needUseViewRectList.add("com.larus.bmhome.chat.immerse.ChatImmersActivity");
        // Reads mContext, so init must assign the context before calling this. With a null context
        // the whole high-frequency block is skipped, and the gated rapid-swipe entries are never
        // added.
        Context context = this.mContext;
        if (context != null && !Utils.isHighFreqSupported(context)) {
            ScreenShotLog.logInfo(TAG, "initMixList screen, device not support high freq.");
            // Added only on devices without high-frequency support. This single entry is a prefix
            // ending in a dot, and applyActivityRules matches it with String.contains against the
            // activity name.
            rapidSwipeShortNameList.add("com.tencent.mm.plugin.");
            rapidSwipeFullNameList.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI4");
            rapidSwipeFullNameList.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI3");
            rapidSwipeFullNameList.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI2");
            rapidSwipeFullNameList.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI1");
            rapidSwipeFullNameList.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI");
            rapidSwipeFullNameList.add("com.tencent.mm.plugin.appbrand.ui.AppBrandPluginUI");
            rapidSwipeFullNameList.add("com.tencent.mm.plugin.topstory.ui.home.TopStoryHomeUI");
            rapidSwipeFullNameList.add("com.idlefish.flutterbridge.flutterboost.IdleFishFlutterActivity");
        }
        // These two full names are added on every device, whatever the high-frequency check
        // returns.
        rapidSwipeFullNameList.add("com.tencent.mm.plugin.brandservice.ui.timeline.preload.ui.TmplWebViewTooLMpUI");
        rapidSwipeFullNameList.add("com.tencent.mm.plugin.webview.ui.tools.WebviewMpUI");
        // Membership here only produces a log line in applyActivityRules.
        measureShotMsgHintHeightList.add("com.netease.nr.biz.news.detailpage.NewsPageActivity");
        measureShotMsgHintHeightList.add("com.achievo.vipshop.productlist.activity.VerticalBrandProductListActivity");
        measureShotMsgHintHeightList.add("com.achievo.vipshop.productlist.activity.NewBrandProductListActivity");
    }

    /**
     * Matches the exact activity name against the activity-level tables, in a fixed order, and
     * writes each result into an instance flag or into ScreenShotRegions or ScreenshotData. It
     * runs after matchCompactPackage, so its offset and slow-swipe writes overwrite the
     * package-level ones. It calls startsWith on activityName, which requires a non-null name;
     * onActivityChanged guarantees this by rejecting empty names.
     */
    private void applyActivityRules(String activityName) {
        if (specialFirstSwipeList.contains(activityName)) {
            ScreenShotRegions.setOverrideEnabled(true);
            ScreenShotLog.logInfo(TAG, "This app first swipe is special");
        }
        ScreenShotLog.logInfo(TAG, "current activityName is: " + activityName);
        // Linear scan instead of a map lookup. It skips entries with an empty key or a null value,
        // and takes the first key equal to the activity. The result falls back to 0 when no entry
        // matches.
        Iterator iterator = moveDownTopSideMap.entrySet().iterator();
        int topSideDistance;
        while (true) {
            if (!iterator.hasNext()) {
                topSideDistance = 0;
                break;
            }
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            Integer value = (Integer) entry.getValue();
            if (!TextUtils.isEmpty(key) && value != null && key.equals(activityName)) {
                ScreenShotLog.logInfo(TAG, "This app needs to move down compare rect top side");
                ScreenShotRegions.enableMidOffset();
                topSideDistance = value;
                break;
            }
        }
        // Always written, even when the result is 0, so a distance left over from the previous
        // activity never carries over. For example, leaving the alarm activity (50) for an
        // unlisted screen writes 0.
        ScreenshotData.setRequestCode(topSideDistance);
        if (moveUpRectBottomList.contains(activityName)) {
            ScreenShotRegions.enableMockScroll();
            ScreenShotLog.logInfo(TAG, "This app needs to move up compare rect bottom side");
        }
        if (getUpChoiceRectBottomList.contains(activityName)) {
            ScreenShotRegions.enableBottomReduce();
        }
        if (defaultScrollRectList.contains(activityName)) {
            ScreenShotLog.logInfo(TAG, "This app uses default scroll rect");
            this.mIsUseDefaultScrollRect = true;
        }
        // Any of the three default-rect lists sets the same mIsUseDefaultScrollRect flag. The
        // right-side and pad variants additionally call their own ScreenShotRegions enabler.
        if (defaultRightScrollRectList.contains(activityName)) {
            ScreenShotLog.logInfo(TAG, "This app uses default right scroll rect");
            this.mIsUseDefaultScrollRect = true;
            ScreenShotRegions.enableLeftCrop();
        }
        if (defaultRightScrollRectPadList.contains(activityName)) {
            ScreenShotLog.logInfo(TAG, "This app uses default right scroll rect");
            this.mIsUseDefaultScrollRect = true;
            ScreenShotRegions.enableSplit();
        }
        if (separateList.contains(activityName)) {
            ScreenShotLog.logInfo(TAG, "This app uses default rect when handle scroll");
            ScreenShotRegions.enableSwipeHeightCheck();
        }
        if (needUseViewRectList.contains(activityName)) {
            ScreenShotLog.logInfo(TAG, "Currently on the page need view rect list");
            this.mIsNeedViewRect = true;
        }
        // A substring test rather than a list lookup, so any activity whose name contains
        // UniHomeLauncher sets the flag, whatever its package.
        if (activityName != null && activityName.contains("UniHomeLauncher")) {
            ScreenShotLog.logInfo(TAG, "Currently on the UniHomeLauncher");
            this.mIsUniHomeLauncher = true;
        }
        if (mapActivityList.contains(activityName)) {
            this.mIsMapPage = true;
        }
        if (notUseSwipeList.contains(activityName)) {
            this.mIsNotUseSwipe = true;
        }
        if (customSwipeLineList.contains(activityName)) {
            ScreenShotLog.logInfo(TAG, "need reset swip line position");
            com.hihonor.HnMultiScreenShot.SwipeByInjectEvent.setFoldMode();
        }
        // Needs both list membership and gesture navigation being on. Settings.Secure.getInt with
        // a default of 0 treats a missing setting as off, and a null mContext skips the check
        // entirely.
        if (customSwipeLineOutsideNavList.contains(activityName)) {
            Context context = this.mContext;
            // only when gesture navigation is switched on
            if (context != null && Settings.Secure.getInt(context.getContentResolver(), "secure_gesture_navigation", 0) == 1) {
                ScreenShotLog.logInfo(TAG, "need reset swip line position outside of GestureNavLeft");
                com.hihonor.HnMultiScreenShot.SwipeByInjectEvent.setFoldExpanded();
            }
        }
        // May turn slow steps on after matchCompactPackage has set the flag for the package. A
        // second true from the full-name check below changes nothing.
        if (swipeStepSlowList.contains(activityName)) {
            ScreenshotData.setSwipeStepSlow(true);
            ScreenShotLog.logInfo(TAG, "need swipe step slow, activityName:" + activityName);
        }
        if (!TextUtils.isEmpty(activityName)) {
            // Substring match: an activity such as ...plugin.appbrand.ui.AppBrandUI2 contains the
            // built-in prefix, so it gets the default scroll rect. Empty prefixes are skipped,
            // because every string contains the empty string. The loop stops at the first hit.
            for (String shortName : rapidSwipeShortNameList) {
                if (!TextUtils.isEmpty(shortName) && activityName.contains(shortName)) {
                    this.mIsUseDefaultScrollRect = true;
                    break;
                }
            }
            if (rapidSwipeFullNameList.contains(activityName)) {
                ScreenshotData.setSwipeStepSlow(true);
            }
        }
        recycleViewList.contains(activityName);
        if (expandRightPaddingList.contains(activityName)) {
            ScreenshotData.setScrollDone();
        }
        if (compareWhiteList.contains(activityName)) {
            ScreenShotLog.logInfo(TAG, "It is compare compact activity ");
            this.mIsCompareCompactMatched = true;
        }
        // Overwrites any start offset that matchCompactPackage set for the package with this
        // activity's value.
        if (moveBothDownMap.containsKey(activityName)) {
            ScreenShotRegions.setTopOffsetEnabled(true);
            int intValue = ((Integer) moveBothDownMap.getOrDefault(activityName, Integer.valueOf(100))).intValue();
            ScreenshotData.setStartOffset(intValue);
            ScreenShotLog.logInfo(TAG, "This activity needs to move down : " + activityName + " " + intValue);
        }
        // Checked after the both-down map, so when an activity appears in both, this value is the
        // start offset that remains.
        if (moveTopDownMap.containsKey(activityName)) {
            ScreenShotRegions.setBTopSpaceEnabled(true);
            int intValue = ((Integer) moveTopDownMap.getOrDefault(activityName, Integer.valueOf(100))).intValue();
            ScreenshotData.setStartOffset(intValue);
            ScreenShotLog.logInfo(TAG, "This activity needs to move top down : " + activityName + " " + intValue);
        }
        // Sets the end offset. For example, an activity listed with 200 here and with 100 in
        // moveTopDownMap ends with start 100 and end 200.
        if (moveBottomUpMap.containsKey(activityName)) {
            ScreenShotRegions.setBottomCutEnabled(true);
            int intValue = ((Integer) moveBottomUpMap.getOrDefault(activityName, Integer.valueOf(100))).intValue();
            ScreenshotData.setEndOffset(intValue);
            ScreenShotLog.logInfo(TAG, "This activity needs to move bottom up : " + activityName + " " + intValue);
        }
        // The exact check is covered by the prefix loop below, since every string starts with
        // itself. The loop adds prefix matching: for example, entry com.android.gallery3d matches
        // com.android.gallery3d.app.GalleryActivity.
        if (notUseAnalysisList.contains(activityName)) {
            this.mIsUseAnalysis = false;
        }
        for (String prefix : notUseAnalysisList) {
            if (activityName.startsWith(prefix)) {
                this.mIsUseAnalysis = false;
            }
        }
        // Every matching prefix logs a line. The flag is only ever set to true here;
        // onActivityChanged does not reset it.
        for (String prefix : emulateSwipeList) {
            if (activityName.startsWith(prefix)) {
                ScreenShotRegions.setGestureAvoidEnabled(true);
                ScreenShotLog.logInfo(TAG, "is emulate swipe, activityName:" + activityName + " pattenName:" + prefix);
            }
        }
        StringUtils.appendAndLog(new StringBuilder().append("current activityName is: ").append(activityName).append(" mIsUseAnalysis:").append(this.mIsUseAnalysis)
                .append(" mNotUseSwipe:"), this.mIsNotUseSwipe, TAG);
        if (measureShotMsgHintHeightList.contains(activityName)) {
            ScreenShotLog.logInfo(TAG, "This activity needs to measured ShotMsgHint height");
        }
    }

    /**
     * Applies the tables that are keyed by package name, and runs before applyActivityRules. It
     * also clears slow swipe unconditionally, which makes it the point where the previous screen's
     * slow-swipe setting is dropped.
     */
    private void matchCompactPackage(String packageName) {
        ScreenShotLog.logInfo(TAG, "matchCompactPackage current packageName is: " + packageName);
        // Example: package com.android.vending is in compareWhiteList and notUseAnalysisList, so
        // any of its activities starts with mIsCompareCompactMatched true and mIsUseAnalysis
        // false.
        if (compareWhiteList.contains(packageName)) {
            ScreenShotLog.logInfo(TAG, "It is whitelist app ");
            this.mIsCompareCompactMatched = true;
        }
        if (defaultScrollRectList.contains(packageName)) {
            ScreenShotLog.logInfo(TAG, "This app uses default scroll rect");
            this.mIsUseDefaultScrollRect = true;
        }
        if (defaultRightScrollRectList.contains(packageName)) {
            ScreenShotLog.logInfo(TAG, "This app uses default right scroll rect");
            this.mIsUseDefaultScrollRect = true;
            ScreenShotRegions.enableLeftCrop();
        }
        if (defaultRightScrollRectPadList.contains(packageName)) {
            ScreenShotLog.logInfo(TAG, "This app uses default right scroll rect");
            this.mIsUseDefaultScrollRect = true;
            ScreenShotRegions.enableSplit();
        }
        // Package-level offsets are provisional: a matching activity entry checked later in
        // applyActivityRules overwrites them.
        if (moveBothDownMap.containsKey(packageName)) {
            ScreenShotRegions.setTopOffsetEnabled(true);
            int intValue = ((Integer) moveBothDownMap.getOrDefault(packageName, Integer.valueOf(100))).intValue();
            ScreenshotData.setStartOffset(intValue);
            ScreenShotLog.logInfo(TAG, "This app needs to move down :  " + intValue);
        }
        if (moveTopDownMap.containsKey(packageName)) {
            ScreenShotRegions.setBTopSpaceEnabled(true);
            int intValue2 = ((Integer) moveTopDownMap.getOrDefault(packageName, Integer.valueOf(100))).intValue();
            ScreenshotData.setStartOffset(intValue2);
            ScreenShotLog.logInfo(TAG, "This app needs to move top down :  " + intValue2);
        }
        if (moveBottomUpMap.containsKey(packageName)) {
            ScreenShotRegions.setBottomCutEnabled(true);
            int intValue3 = ((Integer) moveBottomUpMap.getOrDefault(packageName, Integer.valueOf(100))).intValue();
            ScreenshotData.setEndOffset(intValue3);
            ScreenShotLog.logInfo(TAG, "This app needs to move bottom up :  " + intValue3);
        }
        if (notUseAnalysisList.contains(packageName)) {
            this.mIsUseAnalysis = false;
        }
        if (notUseSwipeList.contains(packageName)) {
            this.mIsNotUseSwipe = true;
        }
        recycleViewList.contains(packageName);
        if (expandRightPaddingList.contains(packageName)) {
            ScreenshotData.setScrollDone();
        }
        // Resetting here, before the package check and before the activity rules, means only the
        // current package or activity can leave slow swipe on.
        ScreenshotData.setSwipeStepSlow(false);
        if (swipeStepSlowList.contains(packageName)) {
            ScreenshotData.setSwipeStepSlow(true);
            ScreenShotLog.logInfo(TAG, "need swipe step slow, packageName:" + packageName);
        }
        // Only an exact package match is checked here; prefix matching of the same list happens on
        // the activity name in applyActivityRules.
        if (emulateSwipeList.contains(packageName)) {
            ScreenShotRegions.setGestureAvoidEnabled(true);
        }
    }

    /**
     * Merges one config key's entries into the matching static table. Each entry must be a Map
     * with packageNameOrClassName; toString is called on it directly, so a missing name throws
     * NullPointerException and stops the caller's loop. The continue statements inside the switch
     * jump to the next entry of the for loop, skipping the shared add at the end.
     */
    private void applyDownloadedConfig(HashMap hashMap, String str) {
        Object obj = hashMap.get(str);
        if (obj instanceof List) {
            List list = (List) obj;
            for (int i = 0; i < list.size(); i++) {
                String name = ((Map) list.get(i)).get("packageNameOrClassName").toString();
                ArrayList<String> arrayList;
                // List-type keys pick a target list and break to the shared add. Map-type keys put
                // the name with its distance and continue. ArrayList keeps duplicates, so a
                // downloaded name that is already built in is stored twice, which contains
                // ignores.
                switch (str) {
                    case "MeasureShotMsgHintHeightList":
                        arrayList = measureShotMsgHintHeightList;
                        break;
                    case "DefaultSeparateList":
                        arrayList = separateList;
                        break;
                    case "HwRecycleViewList":
                        arrayList = recycleViewList;
                        break;
                    case "BrowserBottomLarMarginList":
                        arrayList = browserLarMarginList;
                        break;
                    // Map-type keys replace any built-in distance for the same name. A missing
                    // distance stores 0.
                    case "MoveBottomUpCmpRectMap":
                        moveBottomUpMap.put(name, Integer.valueOf(getDistance(list, i)));
                        continue;
                    case "SwipeStepSlowList":
                        arrayList = swipeStepSlowList;
                        break;
                    case "MoveUpDefaultRectBottomSide":
                        arrayList = moveUpRectBottomList;
                        break;
                    case "BrowserBottomMidMarginList":
                        arrayList = browserMidMarginList;
                        break;
                    // isSpecialPage marks an entry that only applies when
                    // DisplayUtils.isHtmlInSettings holds. A missing or false flag always adds the
                    // entry; a true flag on other devices skips it.
                    case "DefaultScrollRectList": {
                        Object isSpecialPage = ((Map) list.get(i)).get("isSpecialPage");
                        // The cast to Boolean throws ClassCastException if the XML supplied some
                        // other type for isSpecialPage.
                        if (isSpecialPage == null || !((Boolean) isSpecialPage).booleanValue() || DisplayUtils.isHtmlInSettings(this.mContext)) {
                            arrayList = defaultScrollRectList;
                            break;
                        }
                        continue;
                    }
                    case "CustomSwipeLineList":
                        arrayList = customSwipeLineList;
                        break;
                    case "DefaultRightScrollRectListForPad":
                        arrayList = defaultRightScrollRectPadList;
                        break;
                    case "GetUpChoiceRectBottom":
                        arrayList = getUpChoiceRectBottomList;
                        break;
                    case "ExpendRightPaddingList":
                        arrayList = expandRightPaddingList;
                        break;
                    case "NotUseSwipeList":
                        arrayList = notUseSwipeList;
                        break;
                    // Foldable-only gate: an entry with isFoldable true is added only when
                    // DisplayUtils.IS_FOLDABLE is set. Entries without the flag apply on every
                    // device.
                    case "NotUseAnalysisList": {
                        Object isFoldable = ((Map) list.get(i)).get("isFoldable");
                        if (isFoldable == null || !((Boolean) isFoldable).booleanValue() || DisplayUtils.IS_FOLDABLE) {
                            arrayList = notUseAnalysisList;
                            break;
                        }
                        continue;
                    }
                    case "DefaultRightScrollRectList":
                        arrayList = defaultRightScrollRectList;
                        break;
                    // A missing analysisView is stored as an empty string. isInAnalysisBlackMap
                    // skips entries with an empty value, so such an entry can never match.
                    case "AnalysisBlackMap": {
                        Object analysisView = ((Map) list.get(i)).get("analysisView");
                        analysisBlackMap.put(name, analysisView != null ? analysisView.toString() : "");
                        continue;
                    }
                    // Kept when the entry itself says isSupportHighFreq is true, or when the
                    // device lacks high-frequency support. So an entry without the flag is used
                    // only on devices without it, matching the gate on the built-in rapid-swipe
                    // entries.
                    case "RapidSwipeShortNameList": {
                        Object isSupportHighFreq = ((Map) list.get(i)).get("isSupportHighFreq");
                        if ((isSupportHighFreq != null && ((Boolean) isSupportHighFreq).booleanValue()) || !Utils.isHighFreqSupported(this.mContext)) {
                            arrayList = rapidSwipeShortNameList;
                            break;
                        }
                        continue;
                    }
                    // Uses the same foldable gate as NotUseAnalysisList.
                    case "CompareWhiteList": {
                        Object isFoldable = ((Map) list.get(i)).get("isFoldable");
                        if (isFoldable == null || !((Boolean) isFoldable).booleanValue() || DisplayUtils.IS_FOLDABLE) {
                            arrayList = compareWhiteList;
                            break;
                        }
                        continue;
                    }
                    case "MoveDownDefaultRectTopSideMap":
                        moveDownTopSideMap.put(name, Integer.valueOf(getDistance(list, i)));
                        continue;
                    case "SpecialFirstSwipList":
                        arrayList = specialFirstSwipeList;
                        break;
                    case "MoveTopDownCmpRectMap":
                        moveTopDownMap.put(name, Integer.valueOf(getDistance(list, i)));
                        continue;
                    case "MoveBothDownCmpRectMap":
                        moveBothDownMap.put(name, Integer.valueOf(getDistance(list, i)));
                        continue;
                    // Same high-frequency gate as RapidSwipeShortNameList, applied to full
                    // activity names.
                    case "RapidSwipeFullNameList": {
                        Object isSupportHighFreq = ((Map) list.get(i)).get("isSupportHighFreq");
                        if ((isSupportHighFreq != null && ((Boolean) isSupportHighFreq).booleanValue()) || !Utils.isHighFreqSupported(this.mContext)) {
                            arrayList = rapidSwipeFullNameList;
                            break;
                        }
                        continue;
                    }
                    case "NeedUseViewRectList":
                        arrayList = needUseViewRectList;
                        break;
                    case "CustomSwipeLineOutsideGestureNavList":
                        arrayList = customSwipeLineOutsideNavList;
                        break;
                    case "EmulateSwipeList":
                        arrayList = emulateSwipeList;
                        break;
                    // Keys with no case of their own land here and add nothing.
                    default:
                        continue;
                }
                // Reached only through a break; every continue above bypasses it.
                arrayList.add(name);
            }
        }
    }

    /**
     * Returns true only when some entry's key equals the current activity and its value equals the
     * given view class name. For example, with an entry A → android.widget.ScrollView, the result
     * is true only while currentActivityName is A and the argument is exactly
     * android.widget.ScrollView. An empty argument, an empty table, or no activity yet recorded
     * gives false.
     */
    public final boolean isInAnalysisBlackMap(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Iterates the shared HashMap without taking the class lock, unlike onActivityChanged.
        if (!analysisBlackMap.isEmpty() && !TextUtils.isEmpty(this.currentActivityName)) {
            for (Map.Entry<String, String> entry : analysisBlackMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value) && key.equals(this.currentActivityName) && value.equals(str)) {
                    ScreenShotLog.logInfo(TAG, new StringBuilder("checkBlackMap match, currentActivityName:").append(this.currentActivityName).append(" className:").append(str).toString());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stores the application context and, on the first call with configLoaded still true, fills
     * the static tables with built-in entries and starts a background CompatBoxRunnable. Later calls
     * only replace mContext. A null context does nothing, not even storing a context, and leaves
     * configLoaded true.
     */
    public final void init(Context context) {
        if (context != null) {
            // Keeps the application context rather than the caller's context. mContext must be set
            // before initDefaultLists and the isHtmlInSettings check below, because both read it.
            this.mContext = context.getApplicationContext();
            if (configLoaded) {
                ScreenShotLog.logInfo(TAG, "initCompactList enter.");
                compareWhiteList.add("com.tencent.mobileqq");
                compareWhiteList.add("com.android.browser");
                compareWhiteList.add("com.tencent.wework");
                compareWhiteList.add("com.eg.android.AlipayGphone");
                compareWhiteList.add("com.alibaba.dingtalk.cspace.activity.SpacePreviewActivity");
                compareWhiteList.add("com.alibaba.android.dingtalk.doc.ui.activity.DingTalkDocActivity");
                compareWhiteList.add("com.sankuai.meituan");
                compareWhiteList.add("com.android.vending");
                compareWhiteList.add("com.tencent.mm.plugin.brandservice.ui");
                compareWhiteList.add("com.tencent.mm.plugin.sns.ui");
                compareWhiteList.add("com.google.android.apps.chrome.Main");
                compareWhiteList.add("com.hihonor.betaclub.launch.PolicyActivity");
                compareWhiteList.add("com.android.contacts.activities.PeopleActivity");
                compareWhiteList.add("com.tencent.gamehelper.ui.main.MainActivity");
                compareWhiteList.add("com.plan.kot32.tomatotime.activity.MainActivity");
                compareWhiteList.add("com.jingdong.app.mall.MainFrameActivity");
                compareWhiteList.add("com.jd.lib.productdetail.ProductDetailActivity");
                compareWhiteList.add("com.jingdong.app.mall.WebActivity");
                compareWhiteList.add("com.tencent.mobileqq.activity.QQBrowserActivity");
                compareWhiteList.add("cn.gov.tax.its.MainActivity");
                compareWhiteList.add("com.android.email.activity.Welcome");
                compareWhiteList.add("com.netease.newsreader.common.base.activity.SingleFragmentActivity");
                compareWhiteList.add("com.tencent.qqmusic.activity.AppStarterActivity");
                compareWhiteList.add("com.google.android.apps.viewer.PdfViewerActivity");
                compareWhiteList.add("com.bilibili.comic.home.view.FlutterMainActivity");
                compareWhiteList.add("com.hihonor.baidu.browser");
                compareWhiteList.add("com.zhihu.android.app.training.detail.EduDetailActivity");
                compareWhiteList.add("com.taobao.trip.flutter.TripFlutterActivity");
                compareWhiteList.add("cn.samsclub.app.product.ProductDetailsActivity");
                defaultScrollRectList.add("com.zhihu.android");
                defaultScrollRectList.add("com.kugou.android.app.MediaActivity");
                defaultScrollRectList.add("org.qiyi.android.video.MainActivity");
                defaultScrollRectList.add("com.android.deskclock.AlarmsMainActivity");
                defaultScrollRectList.add("com.example.android.notepad.NotePadActivity");
                defaultScrollRectList.add("com.xiaomi.miot.store.ui.MiotStoreMainActivity");
                defaultScrollRectList.add("com.sina.weibo.page.SuperPageActivity");
                defaultScrollRectList.add("com.jd.lib.search.view.Activity.ProductListActivity");
                defaultScrollRectList.add("com.xingin.matrix.v2.notedetail.NoteDetailActivity");
                defaultScrollRectList.add("com.jd.lib.productdetail.ProductDetailActivity");
                defaultScrollRectList.add("com.android.settings.HWSettings");
                defaultScrollRectList.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI4");
                defaultScrollRectList.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI3");
                defaultScrollRectList.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI2");
                defaultScrollRectList.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI1");
                defaultScrollRectList.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI");
                defaultScrollRectList.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI00");
                defaultScrollRectList.add("com.tencent.mm.plugin.sns.ui.SnsTimeLineUI");
                defaultScrollRectList.add("com.tencent.mm.plugin.brandservice.ui.timeline.preload.ui.TmplWebViewTooLMpUI");
                defaultScrollRectList.add("com.tencent.mm.plugin.webview.ui.tools.WebviewMpUI");
                defaultScrollRectList.add("com.tencent.mm.plugin.sns.ui.SnsUserUI");
                defaultScrollRectList.add("me.ele.application.ui.Launcher.LauncherActivity");
                defaultScrollRectList.add("com.systoon.toon.apps.view.AppDisplayActivity");
                defaultScrollRectList.add("com.ss.android.auto.activity.UploadBrowserActivity");
                defaultScrollRectList.add("com.hihonor.magicvoice.startup.MagicFloatActivity");
                defaultScrollRectList.add("com.baidu.searchbox.MainActivity");
                // This entry depends on the device, so it is added only when
                // DisplayUtils.isHtmlInSettings holds. Downloaded entries flagged isSpecialPage
                // use the same check.
                if (DisplayUtils.isHtmlInSettings(this.mContext)) {
                    defaultScrollRectList.add("com.android.htmlviewer.HTMLViewerActivity");
                }
                defaultRightScrollRectList.add("com.achievo.vipshop.homepage.activity.MainActivity");
                defaultRightScrollRectList.add("com.achievo.vipshop.productlist.activity.VerticalBrandProductListActivity");
                defaultRightScrollRectList.add("com.sankuai.waimai.business.restaurant.poicontainer.WMRestaurantActivity");
                defaultRightScrollRectList.add("com.vmall.client.base.fragment.VmallWapActivity");
                defaultRightScrollRectList.add("cn.wps.moffice.pdf.multiactivity.PDFReader1");
                defaultRightScrollRectPadList.add("com.hihonor.magicvoice.startup.MagicFloatActivity");
                defaultRightScrollRectPadList.add("com.baidu.searchbox.MainActivity");
                // The only built-in separate entry, an activity name matched exactly in
                // applyActivityRules.
                separateList.add("org.chromium.chrome.browser.ChromeTabbedActivity");
                // Bare package entries in this list, such as com.sina.weibo, are hit only by
                // matchCompactPackage. Full class names are hit only by applyActivityRules.
                defaultScrollRectList.add("com.sina.weibo");
                defaultScrollRectList.add("com.ss.android.newmedia.activity.browser.BrowserActivity");
                defaultScrollRectList.add("com.ss.android.detail.feature.detail2.view.NewDetailActivity");
                defaultScrollRectList.add("com.douban.frodo.group.activity.GroupTopicActivity");
                defaultScrollRectList.add("cn.samsclub.app.search.SearchGoodsShowActivity");
                defaultScrollRectList.add("com.bilibili.app.authorspace.ui.AuthorSpaceActivity");
                defaultScrollRectList.add("com.vmall.client.base.fragment.SinglePageActivity");
                defaultScrollRectList.add("com.xingin.matrix.notedetail.NoteDetailActivity");
                defaultScrollRectList.add("com.android.bytedance.search.SearchActivity");
                defaultScrollRectList.add("com.cmccit.webview.ac.CommonHtml5Activity");
                defaultScrollRectList.add("com.bilibili.video.videodetail.VideoDetailsActivity");
                defaultScrollRectList.add("com.coolapk.market.view.node.DynamicNodePageActivity");
                defaultScrollRectList.add("com.tencent.mm.plugin.webview.ui.tools.MMWebViewUI");
                defaultScrollRectList.add("com.tencent.mm.plugin.brandservice.ui.timeline.preload.ui.TmplWebViewMMUI");
                defaultScrollRectList.add("com.vmall.client.product.fragment.ProductDetailActivity");
                defaultScrollRectList.add("com.tencent.mm.plugin.webview.ui.tools.fts.MMSosWebViewUI");
                defaultScrollRectList.add("com.ss.android.ugc.aweme.profile.ui.UserProfileActivity");
                defaultScrollRectList.add("com.taobao.tao.TBMainActivity");
                defaultScrollRectList.add("com.ctrip.ct.ui.activity.WebViewActivity");
                defaultScrollRectList.add("com.tencent.mm.plugin.brandservice.ui.timeline.BizTimeLineUI");
                defaultScrollRectList.add("com.tencent.mm.plugin.brandservice.ui.flutter.BizFlutterTLFlutterViewActivity");
                defaultScrollRectList.add("com.tencent.mm.plugin.flutter.ui.MMFlutterViewActivity");
                defaultScrollRectList.add("com.ss.android.ugc.aweme.newdetail.DitoPoiDetailActivity");
                defaultScrollRectList.add("com.xingin.alioth.search.GlobalSearchActivity");
                defaultScrollRectList.add("com.xingin.matrix.notedetail.v3.NoteDetailActivityV3");
                defaultScrollRectList.add("ctrip.android.reactnative.preloadv2.CRNBaseActivityV2");
                defaultScrollRectList.add("ctrip.android.reactnative.CRNBaseActivity");
                defaultScrollRectList.add("com.hihonor.quickengine.activity.LauncherActivity$Launcher0");
                defaultScrollRectList.add("com.hihonor.honorchoice.basic.ui.QxGoodsDetailsActivity");
                defaultScrollRectList.add("com.meituan.mmp.lib.mp.MPActivity0");
                defaultScrollRectList.add("com.hihonor.betaclub.task.ui.activity.ChildTaskListActivity");
                defaultScrollRectList.add("com.android.settings.Settings$WifiSettingsActivity");
                defaultScrollRectList.add("com.baidu.searchbox.MainActivity");
                defaultScrollRectList.add("com.MobileTicket");
                defaultScrollRectList.add("com.meituan.android.pt.homepage.activity.MainActivity");
                defaultScrollRectList.add("com.bilibili.comic.home.view.FlutterMainActivity");
                defaultScrollRectList.add("com.android.jsbcmasterapp.activity.common.CommonDetailActivity");
                defaultScrollRectList.add("com.ss.android.homed.pm_app_base.MainTabActivity");
                defaultScrollRectList.add("com.sankuai.waimai.business.restaurant.poicontainer.WMRestaurantActivity");
                defaultScrollRectList.add("com.jia.zixun.ui.home.HomeActivity");
                defaultScrollRectList.add("cool.dingstock.mobile.activity.index.HomeIndexActivity");
                defaultScrollRectList.add("com.ct.client.activity.MainActivity");
                defaultScrollRectList.add("com.wondersgroup.eshimin.home.activity.MainActivity");
                defaultScrollRectList.add("com.kmxs.reader.home.ui.HomeActivity");
                defaultScrollRectList.add("com.wm.dmall.MainActivity");
                defaultScrollRectList.add("com.tencent.mm.plugin.lite.ui.WxaLiteAppLiteUI");
                defaultScrollRectList.add("com.nantian.iBank.ui.activity.container.ProgramSingleWindowActivity");
                defaultScrollRectList.add("com.hihonor.quickengine.activity.LauncherActivity$Launcher1");
                defaultScrollRectList.add("com.kuaikan.comic.infinitecomic.view.ComicInfiniteActivity");
                defaultScrollRectList.add("com.alipay.mobile.nebulax.xriver.activity.XRiverActivity$XRiverLite1");
                defaultScrollRectList.add("com.xingin.xhs.index.v2.IndexActivityV2");
                defaultScrollRectList.add("com.google.android.apps.viewer.PdfViewerActivity");
                defaultScrollRectList.add("com.ucpro.BrowserActivity");
                defaultScrollRectList.add("com.achievo.vipshop.homepage.activity.MainActivity");
                defaultScrollRectList.add("com.android.mms.ui.ComposeMessageActivity");
                defaultScrollRectList.add("com.sankuai.waimai.foundation.core.base.activity.transfer.TransferActivity");
                defaultScrollRectList.add("com.bilibili.ship.theseus.detail.UnitedBizDetailsActivity");
                defaultScrollRectList.add("com.vmall.client.base.fragment.VmallWapActivity");
                defaultScrollRectList.add("com.zhihu.android.app.training.detail.EduDetailActivity");
                defaultScrollRectList.add("cmb.pb.app.h5container.webviewcontainer.PBWebContainerActivity");
                defaultScrollRectList.add("com.manmanbuy.bijia.MainActivity");
                defaultScrollRectList.add("com.ss.android.ugc.aweme.bullet.ui.BulletContainerActivity");
                defaultScrollRectList.add("com.grab.pax.food.home.Food");
                defaultScrollRectList.add("com.ss.android.auto.activity.BrowserActivityWithBottomBar");
                defaultScrollRectList.add("com.kwai.videoeditor");
                defaultScrollRectList.add("com.hihonor.hnouc.mvp.activity.FirmwareNewVersionActivity");
                defaultScrollRectList.add("com.hihonor.hnouc.mvp.activity.CurrentVersionActivity");
                defaultScrollRectList.add("com.yozo.pdf.multiprocess.PDFPhoneActivity0");
                defaultScrollRectList.add("com.taobao.trip.flutter.TripFlutterActivity");
                defaultScrollRectList.add("com.dz.business.main.ui.MainActivity");
                defaultScrollRectList.add("com.tencent.weread");
                defaultScrollRectList.add("org.fdroid.fdroid.views.AppDetailsActivity");
                defaultScrollRectList.add("com.hihonor.betaclub.ranking.RankingActivity");
                defaultScrollRectList.add("com.ruguoapp.jike.bu.main.ui.MainActivity");
                defaultScrollRectList.add("com.zhipuai.qingyan.homepager.HomePagerActivity");
                defaultScrollRectList.add("cn.samsclub.app.product.ProductDetailsActivity");
                defaultScrollRectList.add("com.alibaba.triver.container.TriverMainActivity");
                defaultScrollRectList.add("com.alipay.mobile.nebulacore.ui.H5Activity");
                defaultScrollRectList.add("com.hihonor.android.thememanager.HwThemeManagerActivity");
                defaultScrollRectList.add("com.thestore.main.app.web.WebActivity");
                defaultScrollRectList.add("com.tianyancha.skyeye.MainActivity");
                defaultScrollRectList.add("bubei.tingshu.home.ui.HomeActivity");
                defaultScrollRectList.add("com.changba.activity.MainActivity");
                defaultScrollRectList.add("com.netease.cloudmusic.activity.MainActivity");
                defaultScrollRectList.add("com.xunlei.downloadprovider.personal.user.feedback.FeedbackActivity");
                defaultScrollRectList.add("com.bytedance.ugc.publishaggr.activity.AggrPublishActivity");
                defaultScrollRectList.add("com.baidu.baidumaps.MapsActivity");
                defaultScrollRectList.add("com.tencent.qqmusic.activity.AppStarterActivity");
                // Entries here serve as exact package names in matchCompactPackage and as
                // activity-name prefixes in applyActivityRules. A short package-like entry
                // therefore covers every activity of that package.
                notUseAnalysisList.add("com.android.vending");
                notUseAnalysisList.add("com.tencent.mm.plugin.brandservice.ui");
                notUseAnalysisList.add("com.tencent.mm.plugin.sns.ui");
                notUseAnalysisList.add("com.zhihu.android.app.ui.activity.MainActivity");
                notUseAnalysisList.add("com.taobao.android.detail.wrapper.activity.DetailActivity");
                notUseAnalysisList.add("com.taobao.search.sf.MainSearchResultActivity");
                notUseAnalysisList.add("com.google.android.apps.chrome.Main");
                notUseAnalysisList.add("org.chromium.chrome.browser.ChromeTabbedActivity");
                notUseAnalysisList.add("com.android.gallery3d");
                notUseAnalysisList.add("com.hihonor.betaclub.launch.PolicyActivity");
                notUseAnalysisList.add("com.ss.android.detail.feature.detail2.view.NewDetailActivity");
                notUseAnalysisList.add("com.ss.android.newmedia.activity.browser.BrowserActivity");
                notUseAnalysisList.add("com.android.contacts.activities.PeopleActivity");
                notUseAnalysisList.add("com.android.contacts.activities.ContactDetailActivity");
                notUseAnalysisList.add("com.uc.browser.InnerUCMobile");
                notUseAnalysisList.add("com.tencent.gamehelper.ui.main.MainActivity");
                notUseAnalysisList.add("com.plan.kot32.tomatotime.activity.MainActivity");
                notUseAnalysisList.add("com.jingdong.app.mall.MainFrameActivity");
                notUseAnalysisList.add("com.jd.lib.productdetail.ProductDetailActivity");
                notUseAnalysisList.add("com.tencent.mobileqq.activity.QQBrowserActivity");
                notUseAnalysisList.add("cn.gov.tax.its.MainActivity");
                notUseAnalysisList.add("com.android.email.activity.Welcome");
                notUseAnalysisList.add("com.tencent.news.webview.CustomWebBrowserForItemActivity");
                notUseAnalysisList.add("com.netease.newsreader.common.base.activity.SingleFragmentActivity");
                notUseAnalysisList.add("com.sina.news.module.hybrid.activity.HybridContainerActivity");
                notUseAnalysisList.add("com.xunmeng.pinduoduo");
                notUseAnalysisList.add("com.tencent.qqmusic.activity.AppStarterActivity");
                notUseAnalysisList.add("com.hihonor.android.launcher.drawer.DrawerLauncher");
                notUseAnalysisList.add("com.jingdong.app.mall.WebActivity");
                notUseAnalysisList.add("com.MobileTicket");
                notUseAnalysisList.add("com.mihoyo.hyperion.web2.MiHoYoWebActivity");
                notUseAnalysisList.add("com.idlefish.flutterbridge.flutterboost.boost.FishFlutterBoostActivity");
                notUseAnalysisList.add("com.alipay.mobile.nebulax.xriver.activity.XRiverActivity");
                notUseAnalysisList.add("cn.samsclub.app.search.SearchGoodsShowActivity");
                notUseAnalysisList.add("com.google.android.apps.viewer.PdfViewerActivity");
                notUseAnalysisList.add("com.bilibili.comic.home.view.FlutterMainActivity");
                notUseAnalysisList.add("com.hihonor.baidu.browser");
                notUseAnalysisList.add("com.zhihu.android.app.training.detail.EduDetailActivity");
                notUseAnalysisList.add("com.taobao.trip.flutter.TripFlutterActivity");
                notUseAnalysisList.add("cn.samsclub.app.product.ProductDetailsActivity");
                recycleViewList.add("com.android.settings.HWSettings");
                recycleViewList.add("com.android.settings.Settings$DeviceInfoSettingsActivity");
                recycleViewList.add("com.hihonor.photos");
                // The same activity is in both custom swipe-line lists, so it always gets
                // setFoldMode, and also gets the outside-navigation reset when gesture
                // navigation is on.
                customSwipeLineOutsideNavList.add("com.android.settings.HwColorModeActivity");
                customSwipeLineList.add("com.android.settings.HwColorModeActivity");
                customSwipeLineList.add("com.android.settings.Settings$ScreenZoomFontSizeActivity");
                customSwipeLineList.add("com.hihonor.systemmanager.mainscreen.MainScreenActivity");
                customSwipeLineList.add("com.android.deskclock.alarmclock.SetAlarm");
                // Runs after the compare, scroll-rect and analysis lists are filled, and after
                // mContext is set, which it needs for the high-frequency check.
                initDefaultLists();
                swipeStepSlowList.add("com.ucpro.BrowserActivity");
                // Starts CompatBoxRunnable on a new thread with this instance after all built-in
                // entries are in place, so anything that task merges is added on top of the
                // defaults.
                new Thread(new CompatBoxRunnable(this)).start();
                // Cleared only after the tables are filled and the thread has started, so a later
                // init call skips all of the above.
                configLoaded = false;
            }
        }
    }

    /**
     * Reflects the last onActivityChanged: true when compareWhiteList held the package or the
     * activity.
     */
    public final boolean isCompareWhiteListed() {
        return this.mIsCompareCompactMatched;
    }

    public final boolean isNotUseSwipe() {
        return this.mIsNotUseSwipe;
    }

    public final boolean isUniHomeLauncher() {
        return this.mIsUniHomeLauncher;
    }

    /**
     * Set on a match against mapActivityList. onActivityChanged clears it before each match.
     */
    public final boolean isMapPage() {
        return this.mIsMapPage;
    }

    /**
     * False when notUseAnalysisList matched the package exactly or prefixed the activity name
     * during the last onActivityChanged.
     */
    public final boolean isUseAnalysis() {
        return this.mIsUseAnalysis;
    }

    /**
     * True after any default-rect list match, or after a rapid-swipe prefix match on the activity
     * name.
     */
    public final boolean isUseDefaultScrollRect() {
        return this.mIsUseDefaultScrollRect;
    }

    public final boolean isNeedViewRect() {
        return this.mIsNeedViewRect;
    }

    /**
     * Takes the package name first and the activity class name second, and does nothing unless
     * both are non-empty. It resets seven instance flags plus the move flags and start and end
     * offsets in ScreenShotRegions and ScreenshotData to their neutral values, records the
     * activity, then matches the package and then the activity. The order lets activity values
     * win.
     */
    public final void onActivityChanged(String str, String str2) {
        if (!TextUtils.isEmpty(str)) {
            if (!TextUtils.isEmpty(str2)) {
                this.mIsCompareCompactMatched = false;
                this.mIsUseDefaultScrollRect = false;
                this.mIsUseAnalysis = true;
                this.mIsNotUseSwipe = false;
                this.mIsMapPage = false;
                this.mIsUniHomeLauncher = false;
                this.mIsNeedViewRect = false;
                this.currentActivityName = str2;
                ScreenShotRegions.setTopOffsetEnabled(false);
                ScreenShotRegions.setBTopSpaceEnabled(false);
                ScreenShotRegions.resetActivityFlags();
                ScreenshotData.setStartOffset(0);
                ScreenShotRegions.setBottomCutEnabled(false);
                ScreenshotData.setEndOffset(0);
                // Matching holds the class lock, so a concurrent downloaded-config merge cannot
                // change a table between the package check and the activity check.
                synchronized (CompatBoxConfig.class) {
                    matchCompactPackage(str);
                    applyActivityRules(str2);
                }
            }
        }
    }
}
