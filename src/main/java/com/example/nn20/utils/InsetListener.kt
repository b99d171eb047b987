/*
 * One class serves as several unrelated callbacks, and the kind fixed at construction decides what
 * two of them do. As a FeatureManager callback, kinds 5 to 16 each switch on one SDK feature or
 * flag once the check is accepted, and every other kind enables the cloudbridge manager. As a
 * window-insets listener, kinds 2 and 20 to 28 turn the system insets into padding or a bottom
 * margin for one screen's view, and any other kind applies the type mask 7 to all four sides. The
 * FFmpeg, refresh and item-click callbacks behave the same for every kind.
 */
package com.example.nn20.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets

import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView

import com.arthenica.ffmpegkit.Log
import com.arthenica.ffmpegkit.LogCallback
import com.arthenica.ffmpegkit.Statistics
import com.arthenica.ffmpegkit.StatisticsCallback
import com.example.nn20.MyApplication
import com.example.nn20.activity.AiCreateActivity
import com.example.nn20.activity.AiMyCreationActivity
import com.example.nn20.activity.ArtworkDetailActivity
import com.example.nn20.activity.CommentDetailActivity
import com.example.nn20.activity.CropImageActivity
import com.example.nn20.activity.FilmCoatingLibraryActivity
import com.example.nn20.activity.HistoryActivity
import com.example.nn20.activity.MainActivity
import com.example.nn20.activity.PollyWorkActivity
import com.example.nn20.xpopup.StikerAttachPopup
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsManager
import com.facebook.appevents.aam.MetadataIndexer
import com.facebook.appevents.cloudbridge.AppEventsCAPIManager
import com.facebook.appevents.eventdeactivation.EventDeactivationManager
import com.facebook.appevents.iap.InAppPurchaseManager
import com.facebook.appevents.integrity.MACARuleMatchingManager
import com.facebook.appevents.integrity.ProtectedModeManager
import com.facebook.appevents.ml.ModelManager
import com.facebook.appevents.restrictivedatafilter.RestrictiveDataManager
import com.facebook.internal.FeatureManager
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.DefaultRefreshInitializer

import app.callback2.CheckedChangeListener
import app.listener.ItemClickListener

/**
 * 多个回调接口的单一实现类，通过 `kind` 参数调度不同分支。
 */
class InsetListener(@JvmField val kind: Int) : LogCallback, StatisticsCallback, OnApplyWindowInsetsListener,
    ItemClickListener, DefaultRefreshInitializer, FeatureManager.Callback {


    /**
     * Ignores i; the body only reads a static member and discards it.
     */
    fun c(i: Int) {
        AiMyCreationActivity.v
    }

    /** 根据 kind 分发小而零散的回调: the SDK's feature checks (FeatureManager.Callback) */
    override fun onCompleted(accepted: Boolean) {
        // Kinds outside 5 to 16, including the ones the insets listener uses, all reach the else
        // branch.
        when (kind) {
            // Registers three listeners, for the crash, error and ANR report types, only when
            // accepted and automatic event logging is on.
            5 -> if (accepted && FacebookSdk.getAutoLogAppEventsEnabled()) {
                FeatureManager.checkFeature(FeatureManager.Feature.CrashReport, CheckedChangeListener(10))
                FeatureManager.checkFeature(FeatureManager.Feature.ErrorReport, CheckedChangeListener(11))
                FeatureManager.checkFeature(FeatureManager.Feature.AnrReport, CheckedChangeListener(12))
            }
            // The branches below start one part of app event logging each; the SDK guards each
            // of them against its own crashes.
            6 -> if (accepted) AppEventsManager.start()
            // These flags are only ever set to true here; a refused check leaves whatever value
            // they already had.
            7 -> if (accepted) FacebookSdk.hasCustomTabsPrefetching = true
            8 -> if (accepted) FacebookSdk.ignoreAppSwitchToLoggedOut = true
            9 -> if (accepted) FacebookSdk.bypassAppSwitch = true
            // The rules are fetched on the SDK's executor; a failure to schedule is ignored.
            10 -> if (accepted) MetadataIndexer.enable()
            11 -> if (accepted) RestrictiveDataManager.enable()
            12 -> if (accepted) ModelManager.enable()
            13 -> if (accepted) EventDeactivationManager.enable()
            14 -> if (accepted) InAppPurchaseManager.enableAutoLogging()
            15 -> if (accepted) ProtectedModeManager.enable()
            // Reads the rule-matching setting from the app settings; with none, nothing is
            // switched on.
            16 -> if (accepted) MACARuleMatchingManager.enable()
            else -> {
                // 默认分支：请求 cloudbridge 设置并记录日志 (GET /cloudbridge_settings of the app)
                if (accepted) {
                    AppEventsCAPIManager.enable()
                }
            }
        }
    }

    /**
     * Ignores the view, the position and kind.
     */
    override fun onItemClick(recyclerView: RecyclerView, i: Int) {
        StikerAttachPopup.l
    }

    /** RefreshInitializer */
    override fun initialize(context: Context, refreshLayout: RefreshLayout) {
        MyApplication.i
        // The chain returns the same layout each time: content moves with header and footer, the
        // footer stays in view once there is no more data, load-more stays off while the list
        // doesn't fill the screen, and overscroll drag is disabled.
        refreshLayout.setEnableHeaderTranslationContent(true)
            .setEnableFooterTranslationContent(true)
            .setEnableFooterFollowWhenNoMoreData(true)
            .setEnableLoadMoreWhenContentNotFull(false)
            .setEnableOverScrollDrag(false)
    }

    /** FFmpeg Log Callback */
    override fun apply(log: Log) {
        // The whole Log object is interpolated, so its toString decides what appears; every
        // message is logged whatever the kind.
        KLog.a("FFmpeg 备选 GIF 日志：$log")
    }

    /** FFmpeg Statistics Callback */
    override fun apply(statistics: Statistics) {
        // Only the statistics time is logged; the other figures in Statistics are dropped.
        KLog.a("FFmpeg 备选 GIF 进度：${statistics.time}")
    }

    /** 系统窗口 Inset 回调 */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Every branch returns the insets it received unchanged, so none are consumed and child
        // views still get them.
        when (kind) {
            2 -> {
                // The crop screen's bar moves below the status bar.
                val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                // Only the top padding is replaced, so repeated inset passes don't pile up; a 63
                // px status bar gives a top padding of 63.
                v.setPadding(v.paddingLeft, bars.top, v.paddingRight, v.paddingBottom)
                return insets
            }
            20 -> {
                // 第 20 项分支：底部距离处理
                AiCreateActivity.u
                // systemWindowInsets gives the system window insets as one Insets value; only its
                // bottom is used here.
                val inset = insets.systemWindowInsets
                KLog.a("底部距离：${inset.bottom}")
                // The margin is only set when the layout params support margins; otherwise the
                // bottom inset is just logged. Reassigning layoutParams makes the view lay out
                // again.
                if (v.layoutParams is ViewGroup.MarginLayoutParams) {
                    val params = v.layoutParams as ViewGroup.MarginLayoutParams
                    params.bottomMargin = inset.bottom
                    v.layoutParams = params
                }
                return insets
            }
            21 -> {
                // 21 项分支：状态栏高度
                AiMyCreationActivity.v
                val inset = insets.systemWindowInsets
                val top = inset.top
                KLog.a("状态栏高度：$top")
                val bottom = inset.bottom
                KLog.a("状态栏底部：$bottom")
                val topPadding: Int
                // Worked: top 80 gives 80/2+16 = 56; top 68 is not above the limit and gives 34+10
                // = 44; integer division drops halves, so 75 gives 37+16 = 53.
                if (top > 68) {
                    KLog.a("状态栏高度需要调整")
                    topPadding = (top / 2) + 16
                } else {
                    topPadding = (top / 2) + 10
                }
                androidx.recyclerview.widget.AppHelpers.logNumber("要调整高度：", topPadding)
                // Left, right and bottom take the raw insets, replacing any padding the layout
                // set.
                v.setPadding(inset.left, topPadding, inset.right, bottom)
                return insets
            }
            23 -> {
                // 23 项分支：头部边距
                ArtworkDetailActivity.V
                val inset = insets.systemWindowInsets
                KLog.b("头部边距：${inset.top}")
                // The top is the fixed constant and ignores inset.top; insets of 0, 80, 0, 48 give
                // padding 12, 10, 12, 78.
                v.setPadding(
                    inset.left + 12, TOP_INSET_PERCENTAGE, inset.right + 12,
                    inset.bottom + 30
                )
                return insets
            }
            24 -> {
                // Same padding as kind 23, without the log line.
                CommentDetailActivity.F
                val inset = insets.systemWindowInsets
                v.setPadding(
                    inset.left + 12, TOP_INSET_PERCENTAGE, inset.right + 12,
                    inset.bottom + 30
                )
                return insets
            }
            25 -> {
                // 25 项分支：底部距离
                CropImageActivity.C
                val inset = insets.systemWindowInsets
                androidx.recyclerview.widget.AppHelpers.appendAndLog(inset.bottom, StringBuilder("底部距离："))
                // Only the bottom gets extra room: a 48 px inset becomes 64.
                v.setPadding(
                    inset.left, TOP_INSET_PERCENTAGE, inset.right,
                    inset.bottom + 16
                )
                return insets
            }
            26 -> {
                // 26 项分支：状态栏高度
                FilmCoatingLibraryActivity.E
                val inset = insets.systemWindowInsets
                val top = inset.top
                androidx.recyclerview.widget.AppHelpers.logNumber("状态栏高度：", top)
                // The top is the inset less 20, so a 63 px inset gives 43 and a top below 20 gives
                // a negative padding.
                v.setPadding(inset.left, top - 20, inset.right, inset.bottom)
                return insets
            }
            27 -> {
                // Same padding as kind 26.
                HistoryActivity.B
                val inset = insets.systemWindowInsets
                val top = inset.top
                androidx.recyclerview.widget.AppHelpers.logNumber("状态栏高度：", top)
                v.setPadding(inset.left, top - 20, inset.right, inset.bottom)
                return insets
            }
            28 -> {
                MainActivity.E
                // Platform masks for system bars and display cutout are combined into one int for
                // the compat getInsets, so the padding also clears a cutout.
                val inset = insets.getInsets(
                    WindowInsets.Type.systemBars()
                            or WindowInsets.Type.displayCutout()
                )
                androidx.recyclerview.widget.AppHelpers.appendAndLog(inset.bottom, StringBuilder("导航栏高度："))
                // Top padding is the fixed constant while the sides and bottom follow the insets.
                v.setPadding(inset.left, TOP_INSET_PERCENTAGE, inset.right, inset.bottom)
                return insets
            }
            else -> {
                // 默认分支：按类型掩码 7 取 inset 并整体作为内边距
                PollyWorkActivity.O
                // The mask is passed as a plain int, and the result replaces the padding on all
                // four sides.
                val inset = insets.getInsets(7)
                v.setPadding(inset.left, inset.top, inset.right, inset.bottom)
                return insets
            }
        }
    }
}

/**
 * Used as a fixed top padding in pixels by kinds 23, 24, 25 and 28.
 */
const val TOP_INSET_PERCENTAGE = 10
