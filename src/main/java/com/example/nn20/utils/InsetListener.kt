package com.example.nn20.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets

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
import com.facebook.login.widget.LoginButton
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.DefaultRefreshInitializer
import com.yalantis.ucrop.UCropActivity

import f8.h0_2
import f8.m0_2
import f8.n0_2
import f8.r0_2
import f8.y_2

import app.callback2.CheckedChangeListener
import app.callback2.k4

import j3.j2
import j3.z_2

import org.json.JSONException

import activityresult.c0_2
import activityresult.r_2
import activityresult.s_2
import activityresult.t0_2
import activityresult.u

/**
 * 多个回调接口的单一实现类，通过 `kind` 参数调度不同分支。
 */
class InsetListener(@JvmField val kind: Int) : LogCallback, StatisticsCallback, z_2, r7.c_2, e.b_2<f8.m_2>, r_2,
    DefaultRefreshInitializer, r7.d_2 {


    override fun c(i: Int) {
        AiMyCreationActivity.v
    }

    override fun b(result: f8.m_2) {
        LoginButton.G
    }

    /** 根据 kind 分发小而零散的回调 */
    override fun d(accepted: Boolean) {
        when (kind) {
            // Registers three listeners, for the crash, error and ANR report types, only when
            // accepted and r0_2.c() holds.
            5 -> if (accepted && r0_2.c()) {
                val instance = u.a
                u.a(CheckedChangeListener(10), s_2.CrashReport)
                u.a(CheckedChangeListener(11), s_2.ErrorReport)
                u.a(CheckedChangeListener(12), s_2.AnrReport)
            }
            // The branches below run only while z8.a_2.b reports the class as usable. A Throwable
            // is handed to z8.a_2.a with that same class.
            6 -> if (accepted && !z8.a_2.b(g8.m_2::class.java)) {
                try {
                    val callback = g8.l_2()
                    c0_2.e.add(callback)
                    c0_2.d()
                } catch (th: Throwable) {
                    z8.a_2.a(g8.m_2::class.java, th)
                }
            }
            7 -> if (accepted) y_2.m = true
            8 -> if (accepted) y_2.n = true
            9 -> if (accepted) y_2.o = true
            10 -> if (accepted && !z8.a_2.b(h8.a_2::class.java)) {
                try {
                    try {
                        // Both paths return. An Exception from execute is swallowed here, so only
                        // Errors reach the outer catch.
                        y_2.d().execute(androidx.camera.core.processing.BackgroundTaskRunner(7))
                        return
                    } catch (e: Exception) {
                        val instance = y_2.a
                        return
                    }
                } catch (th: Throwable) {
                    z8.a_2.a(h8.a_2::class.java, th)
                }
            }
            11 -> if (accepted) {
                val instance = r8.b_2.a
                if (!z8.a_2.b(r8.b_2::class.java)) {
                    try {
                        // The flag is set before the call, so it stays true even if the call
                        // throws.
                        r8.b_2.b = true
                        r8.b_2.a.b()
                    } catch (th: Throwable) {
                        z8.a_2.a(r8.b_2::class.java, th)
                    }
                }
            }
            12 -> if (accepted) {
                val instance = p8.e_2.a_4
                if (!z8.a_2.b(p8.e_2::class.java)) {
                    try {
                        val task = androidx.camera.core.processing.BackgroundTaskRunner(23)
                        try {
                            // An Exception from execute is ignored, and the task is then simply
                            // not run.
                            y_2.d().execute(task)
                        } catch (e: Exception) {
                        }
                    } catch (th: Throwable) {
                        z8.a_2.a(p8.e_2::class.java, th)
                    }
                }
            }
            13 -> if (accepted) {
                val instance = l8.b_2.a
                if (!z8.a_2.b(l8.b_2::class.java)) {
                    try {
                        l8.b_2.b = true
                        l8.b_2.a.a()
                    } catch (th: Throwable) {
                        z8.a_2.a(l8.b_2::class.java, th)
                    }
                }
            }
            14 -> if (accepted) {
                val instance = m8.j_2.a
                if (!z8.a_2.b(m8.j_2::class.java)) {
                    try {
                        // The flag is set atomically before m8.j_2.a() runs, so it stays set even
                        // if that call throws.
                        m8.j_2.b.set(true)
                        m8.j_2.a()
                    } catch (th: Throwable) {
                        z8.a_2.a(m8.j_2::class.java, th)
                    }
                }
            }
            15 -> if (accepted) {
                val instance = n8.d_2.a
                if (!z8.a_2.b(n8.d_2::class.java)) {
                    try {
                        n8.d_2.b = true
                        n8.d_2.a.a()
                    } catch (th: Throwable) {
                        z8.a_2.a(n8.d_2::class.java, th)
                    }
                }
            }
            16 -> if (accepted && !z8.a_2.b(n8.b_2::class.java)) {
                try {
                    val instance = n8.b_2.a
                    if (!z8.a_2.b(instance)) {
                        try {
                            val manager = c0_2.a
                            val appSettings = c0_2.h(y_2.b(), false)
                            // When no settings are returned, the previous n8.b_2.c is kept.
                            if (appSettings != null) n8.b_2.c = appSettings.p
                        } catch (th: Throwable) {
                            z8.a_2.a(instance, th)
                        }
                    }
                    // The flag is raised only when a value is present, whether new or left from
                    // before.
                    if (n8.b_2.c != null) n8.b_2.b = true
                } catch (th: Throwable) {
                    z8.a_2.a(n8.b_2::class.java, th)
                }
            }
            else -> {
                // 默认分支：请求 cloudbridge 设置并记录日志
                if (accepted) {
                    val loggingBehavior = n0_2.APP_EVENTS
                    try {
                        val parameters = f8.c0_2(1)
                        // The path is built from "/cloudbridge_settings" and y_2.b() using HTTP
                        // GET.
                        val request = h0_2(
                            null,
                            kotlin.jvm.internal.j_2.l("/cloudbridge_settings", y_2.b()),
                            null,
                            m0_2.GET,
                            parameters
                        )
                        val logger = t0_2.c
                        // The request is logged before d() is called, so it shows up even if
                        // sending fails.
                        k4.k(loggingBehavior, "i8.c", " \n\nCreating Graph Request: \n=============\n%s\n\n ", request)
                        request.d()
                    } catch (e: JSONException) {
                        val logger = t0_2.c
                        k4.k(loggingBehavior, "i8.c", " \n\nGraph Request Exception: \n=============\n%s\n\n ", a.a_2.u(e))
                    }
                }
            }
        }
    }

    override fun g(recyclerView: RecyclerView, i: Int) {
        StikerAttachPopup.l
    }

    /** RefreshInitializer */
    override fun initialize(context: Context, refreshLayout: RefreshLayout) {
        MyApplication.i
        // Content moves with the header and footer, and the footer follows when there is no more
        // data. Load-more stays off while content is shorter than the view, and overscroll drag is
        // disabled.
        refreshLayout.setEnableHeaderTranslationContent(true)
            .setEnableFooterTranslationContent(true)
            .setEnableFooterFollowWhenNoMoreData(true)
            .setEnableLoadMoreWhenContentNotFull(false)
            .setEnableOverScrollDrag(false)
    }

    /** FFmpeg Log Callback */
    override fun apply(log: Log) {
        // Every FFmpeg log line goes to KLog; nothing is filtered.
        KLog.a("FFmpeg 备选 GIF 日志：$log")
    }

    /** FFmpeg Statistics Callback */
    override fun apply(statistics: Statistics) {
        KLog.a("FFmpeg 备选 GIF 进度：${statistics.time}")
    }

    /** 系统窗口 Inset 回调 */
    override fun onApplyWindowInsets(v: View, insets: j2): j2 {
        when (kind) {
            2 -> return UCropActivity.q(v, insets)
            20 -> {
                // 第 20 项分支：底部距离处理
                AiCreateActivity.u
                // The fields a, b, c and d are used as left, top, right and bottom.
                val inset = insets.a.j()
                KLog.a("底部距离：${inset.d}")
                // Views whose layout params lack margins are left unchanged, but the insets are
                // still returned.
                if (v.layoutParams is ViewGroup.MarginLayoutParams) {
                    val params = v.layoutParams as ViewGroup.MarginLayoutParams
                    params.bottomMargin = inset.d
                    v.layoutParams = params
                }
                return insets
            }
            21 -> {
                // 21 项分支：状态栏高度
                AiMyCreationActivity.v
                val inset = insets.a.j()
                val top = inset.b
                KLog.a("状态栏高度：$top")
                val bottom = inset.d
                KLog.a("状态栏底部：$bottom")
                val topPadding: Int
                // Example: a top inset of 80 gives 40 + 16 = 56, and a top inset of 60 gives 30 +
                // 10 = 40.
                if (top > 68) {
                    KLog.a("状态栏高度需要调整")
                    topPadding = (top / 2) + 16
                } else {
                    topPadding = (top / 2) + 10
                }
                androidx.recyclerview.widget.c_2.t("要调整高度：", topPadding)
                v.setPadding(inset.a, topPadding, inset.c, bottom)
                return insets
            }
            23 -> {
                // 23 项分支：头部边距
                ArtworkDetailActivity.V
                val inset = insets.a.j()
                KLog.b("头部边距：${inset.b}")
                // Example: left 8, right 8 and bottom 40 give padding 20, 10, 20 and 70. The
                // system top inset is replaced by the fixed 10.
                v.setPadding(
                    inset.a + 12, TOP_INSET_PERCENTAGE, inset.c + 12,
                    inset.d + 30
                )
                return insets
            }
            24 -> {
                CommentDetailActivity.F
                val inset = insets.a.j()
                v.setPadding(
                    inset.a + 12, TOP_INSET_PERCENTAGE, inset.c + 12,
                    inset.d + 30
                )
                return insets
            }
            25 -> {
                // 25 项分支：底部距离
                CropImageActivity.C
                val inset = insets.a.j()
                androidx.recyclerview.widget.c_2.p(inset.d, StringBuilder("底部距离："))
                // The top is always 10, and the bottom gets 16 extra; for example, a bottom inset
                // of 48 gives 64.
                v.setPadding(
                    inset.a, TOP_INSET_PERCENTAGE, inset.c,
                    inset.d + 16
                )
                return insets
            }
            26 -> {
                // 26 项分支：状态栏高度
                FilmCoatingLibraryActivity.E
                val inset = insets.a.j()
                val top = inset.b
                androidx.recyclerview.widget.c_2.t("状态栏高度：", top)
                // Example: a top inset of 60 becomes a padding of 40.
                v.setPadding(inset.a, top - 20, inset.c, inset.d)
                return insets
            }
            27 -> {
                HistoryActivity.B
                val inset = insets.a.j()
                val top = inset.b
                androidx.recyclerview.widget.c_2.t("状态栏高度：", top)
                v.setPadding(inset.a, top - 20, inset.c, inset.d)
                return insets
            }
            28 -> {
                MainActivity.E
                // Combining system bars with the display cutout makes each side cover whichever of
                // the two is larger.
                val inset = insets.a.f(
                    WindowInsets.Type.systemBars()
                            or WindowInsets.Type.displayCutout()
                )
                androidx.recyclerview.widget.c_2.p(inset.d, StringBuilder("导航栏高度："))
                v.setPadding(inset.a, TOP_INSET_PERCENTAGE, inset.c, inset.d)
                return insets
            }
            else -> {
                // 默认分支：按类型掩码 7 取 inset 并整体作为内边距
                PollyWorkActivity.O
                val inset = insets.a.f(7)
                v.setPadding(inset.a, inset.b, inset.c, inset.d)
                return insets
            }
        }
    }
}

/**
 * This is a fixed pixel value, 10, used as the top padding in kinds 23, 24, 25 and 28 in place of
 * the system top inset.
 */
const val TOP_INSET_PERCENTAGE = 10
