/*
 * Handles view clicks by running one of thirteen behaviours, chosen by the action code given at
 * construction. Each branch casts the stored target to the type it expects. Codes 0 and 1 act on
 * activities (password visibility, keyboard). Codes 2 to 6 close popups or dialogs, code 7 sends a
 * badge device choice over the network, and codes 8 to 11 merge selected stickers into a
 * fragment's list, save it with MMKVUtils and post a StickerAddEvent. Any other code toggles
 * selection mode on a WallSelectFragment; nothing is kept between clicks except what is written on
 * the target.
 */
package app.click

import android.app.Dialog
import android.content.Context
import android.text.method.PasswordTransformationMethod
import android.view.View
import base.BaseActivity
import app.collect.BadgeDeviceFragment
import app.collect.CoverCollectFragment
import app.collect.CoverListFragment
import app.collect.DeviceConnectCallback
import app.collect.StickerCollectFragment
import app.collect.StickerListFragment
import app.collect.WallSelectFragment
import app.eventbus.EventBusHolder
import app.filter.StickerIdFilter
import com.example.nn20.bleutils.BluetoothScanUtil
import com.example.nn20.custom.CustomJinDouTips
import com.example.nn20.custom.CustomRolecard
import com.example.nn20.custom.CustomSecondarySetNet
import com.example.nn20.custom.CustomSingleBtnTips
import com.example.nn20.eventbus.MainBottomEvent
import com.example.nn20.eventbus.StickerAddEvent
import com.example.nn20.eventbus.WallSelectEvent
import com.example.nn20.model.Sticker
import com.example.nn20.network.NetworkManager
import com.example.nn20.network.model.SelectBadgeDeviceRequest
import com.example.nn20.utils.KLog
import com.example.nn20.utils.MMKVUtils
import com.google.gson.Gson
import com.guangshen.beambox.R
import com.hjq.toast.Toaster

/**
 * The target and action stay fixed for the listener's life, and their pairing is only checked when
 * a click arrives: if the target is not the type the action's branch casts to, onClick throws
 * ClassCastException.
 */
class ClickHandler(val target: Any, val action: Int) : View.OnClickListener {
    
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val activity = target as PasswordFieldHolder
                val passwordField = activity.passwordField
                if (passwordField != null) {
                    // The caret offset is read before the transformation changes so it can be put
                    // back afterwards; selectionEnd is -1 when the field has no selection.
                    val selectionStart = passwordField.selectionEnd
                    // Shows the text when it is masked and masks it otherwise, so repeated clicks
                    // alternate between the two states.
                    if (activity.passwordField?.transformationMethod is PasswordTransformationMethod) {
                        activity.passwordField!!.transformationMethod = null
                    } else {
                        activity.passwordField!!.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    // Only a real offset is restored; with -1 the setSelection call is skipped.
                    if (selectionStart >= 0) {
                        activity.passwordField!!.setSelection(selectionStart)
                    }
                    // Runs last, after the field already has its new transformation and caret.
                    activity.refresh()
                }
            }
            1 -> {
                val activity = target as BaseActivity
                // Passes the currently focused view, which is null when nothing in the window
                // holds focus.
                activity.hideKeyboard(activity.currentFocus)
            }
            2 -> {
                val popupView = target as CustomJinDouTips
                val isConfirmed = CustomJinDouTips.DEFAULT_CODE
                // Only closes the popup; no callback is invoked for this code.
                popupView.dismiss()
            }
            3 -> {
                val popupView = target as CustomRolecard
                // Clears htmlContent before dismissing, so the popup keeps no content after this
                // click.
                popupView.htmlContent = null
                popupView.dismiss()
            }
            4 -> {
                val popupView = target as CustomSecondarySetNet
                // The cancel callback runs first, then the Bluetooth scan is stopped, then the
                // popup closes; a null callback skips only the first step.
                popupView.callback?.onCancel()
                BluetoothScanUtil.getInstance().stopScan()
                popupView.dismiss()
            }
            5 -> {
                val popupView = target as CustomSingleBtnTips
                // The confirm callback fires before content is cleared and the popup dismissed, so
                // it can still read content.
                popupView.callback?.onConfirm()
                popupView.content = null

                popupView.dismiss()
            }
            6 -> {
                val dialog = target as Dialog
                // Uses cancel rather than dismiss, so a cancel listener set on the dialog also
                // runs before it closes.
                dialog.cancel()
            }
            7 -> {
                val fragment = target as BadgeDeviceFragment
                // Without a chosen device only a toast is shown; nothing is saved or sent.
                if (fragment.selectedDevice == null) {
                    Toaster.show(fragment.getString(R.string.common_tips_1))
                } else {
                    // If the fragment is not attached to an activity, the click is dropped
                    // silently.
                    val context = fragment.activity ?: return
                    // The device_selected flag is written before the request is sent and is not
                    // reset here, so it stays true even if the request later fails.
                    context.getSharedPreferences("BeamboxPrefs", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("device_selected", true)
                        .apply()
                    val deviceId = fragment.selectedDevice.badgeId
                    // Falls back to an empty token when no httpToken is stored.
                    val token = MMKVUtils.getString("httpToken","")
                    val request = SelectBadgeDeviceRequest(deviceId)
                    val apiService = NetworkManager.getApiService()
                    // The call is queued instead of run on this thread; its outcome is handled by
                    // DeviceConnectCallback, which holds the fragment.
                    apiService.selectDevice(token, request)
                        .enqueue(DeviceConnectCallback(fragment))
                }
            }
            8 -> {
                val fragment = target as CoverListFragment
                val isEnabled = CoverListFragment.initialValue

                KLog.log("点击了添加按钮")
                val selectedUrls = fragment.selectedUrls
                KLog.log("点击了添加按钮")
                val selectedIds = fragment.selectedIds

                // Ids and URLs are paired by index, so both lists must be non-empty and the same
                // length, or nothing is added. For example, 3 ids with 2 URLs is rejected.
                if (selectedIds.isEmpty() || selectedUrls.isEmpty() || selectedIds.size != selectedUrls.size) {
                    Toaster.show( "没有选择贴纸")
                } else {
                    // records can be null before first use, so it is created here before its size
                    // is taken.
                    if (fragment.records == null) {
                        fragment.records = ArrayList<Any?>()
                    }

                    val initialSize = fragment.records.size
                    var hasNewSticker = false

                    for (i in selectedIds.indices) {
                        val stickerId = selectedIds[i]
                        val imageUrl = selectedUrls[i]

                        // 过滤重复的贴纸
                        val exists = fragment.records.stream()
                            .anyMatch(StickerIdFilter(stickerId, 3))

                        // A record counts as existing when the StickerIdFilter built from this id
                        // accepts it. New stickers go into the same list inside the loop, so later
                        // ids in the batch are checked against them too. If the filter matches
                        // equal ids, records [A] with selection [A, B, B] adds only the first B,
                        // giving an addedCount of 1.
                        if (!exists) {
                            val sticker = Sticker()
                            sticker.local = false
                            // Both selected values must be Strings; the casts throw otherwise.
                            sticker.stickerId = stickerId as String
                            sticker.setImageUrl(imageUrl as String)

                            fragment.records.add(sticker)
                            KLog.log("添加新贴纸：$stickerId")
                            hasNewSticker = true
                        } else {
                            KLog.log("贴纸已存在，跳过：$stickerId")
                        }
                    }

                    // Only when at least one sticker was added is the list saved, the toast shown
                    // and selection mode left. If every choice already existed, the adapter mode
                    // and the bottom layout are left as they were.
                    if (hasNewSticker) {
                        KLog.log("当前贴纸列表大小：${fragment.records.size}")
                        // Example: 2 records before the loop and 3 after gives an addedCount of 1.
                        val addedCount = fragment.records.size - initialSize
                        // The following save serialises the whole records list and replaces
                        // whatever coverSaveData held, not just the new stickers.
                        KLog.log("✅ 添加贴纸成功，新增数量：$addedCount")

                        // 保存贴纸数据到MMKV
                        MMKVUtils.putString(
                            "coverSaveData", Gson()
                                .toJson(fragment.records)
                        )
                        Toaster.show(fragment.getString(R.string.common_operation_succes))

                        // 更新UI状态
                        val adapter = fragment.adapter
                        // The mode is switched off before notifyDataSetChanged, so the redraw uses
                        // the new mode.
                        adapter.selectionMode = false
                        adapter.notifyDataSetChanged()

                        // 隐藏底部布局
                        fragment.bottomLayout.visibility = android.view.View.GONE

                        // 发送贴纸添加事件
                        EventBusHolder.getBus().post(StickerAddEvent())
                    } else {

                        Toaster.show( "没有新贴纸需要添加")


                    }
                }
            }
            9 -> {
                // Same merge as action 8 but over the fragment's stickers list, which is used
                // without a null check, with toasts from resources. It writes to the same
                // coverSaveData key as action 8, so whichever runs last decides the saved value.
                val fragment = target as CoverCollectFragment
                val isEnabled = CoverCollectFragment.INITIAL_VALUE

                // 添加日志：按钮点击
                KLog.log("点击了添加按钮")
                val selectedUrls = fragment.selectedUrls

                // 添加日志：按钮点击
                KLog.log("点击了添加按钮")
                val selectedIds = fragment.selectedIds

                if (selectedIds.isEmpty() || selectedUrls.isEmpty() || selectedIds.size != selectedUrls.size) {
                    Toaster.show(  fragment.getString(R.string.toaster_tips_4))
                } else {
                    val existingCount = fragment.stickers.size
                    var hasNewData = false

                    for (i in selectedIds.indices) {
                        val stickerId = selectedIds[i]
                        val imageUrl = selectedUrls[i]
                        // As in action 8, stickers appended earlier in this loop are part of the
                        // list checked here.
                        val exists = fragment.stickers.stream()
                            .anyMatch(StickerIdFilter(stickerId, 4))

                        if (!exists) {
                            val sticker = Sticker()
                            sticker.local = false
                            sticker.stickerId = stickerId as String
                            sticker.setImageUrl(imageUrl as String)

                            fragment.stickers.add(sticker)
                            KLog.log("添加新贴纸：$stickerId")
                            hasNewData = true
                        } else {
                            KLog.log("贴纸已存在，跳过：$stickerId")
                        }
                    }

                    if (hasNewData) {
                        KLog.log("当前贴纸列表大小：${fragment.stickers.size}")
                        // 添加日志：操作结果
                        val addedCount = fragment.stickers.size - existingCount
                        KLog.log("✅ 添加贴纸成功，新增数量：$addedCount")

                        MMKVUtils.putString(
                            "coverSaveData", Gson()
                                .toJson(fragment.stickers)
                        )
                        Toaster.show(  fragment.getString(R.string.common_operation_succes))

                        // 更新UI状态
                        val adapter = fragment.adapter
                        // showCheck is turned off before the refresh, so the redrawn items use the
                        // new setting.
                        adapter.showCheck = false
                        adapter.notifyDataSetChanged()
                        fragment.bottomLayout.visibility = android.view.View.GONE

                        // 发送贴纸添加事件
                        EventBusHolder.getBus().post(StickerAddEvent())
                    } else {
                        Toaster.show(fragment.getString(R.string.toaster_tips_3))
                    }
                }
            }
            10 -> {
                // Same merge as action 8 over records, created when null, but saved under
                // stickerSaveData, a key shared with action 11.
                val fragment = target as StickerListFragment
                val selectedUrls = fragment.selectedUrls
                KLog.log("点击了添加按钮")
                val selectedIds = fragment.selectedIds
                if (selectedIds.isEmpty() || selectedUrls.isEmpty() || selectedIds.size != selectedUrls.size) {
                    Toaster.show( fragment.getString(R.string.toaster_tips_6))
                } else {
                    if (fragment.records == null) {
                        fragment.records = ArrayList<Any?>()
                    }
                    val initialSize = fragment.records.size
                    var hasUpdate = false
                    for (i in selectedIds.indices) {
                        val stickerId = selectedIds[i]
                        val imageUrl = selectedUrls[i]
                        val exists = fragment.records.stream().anyMatch(StickerIdFilter(stickerId, 5))
                        if (!exists) {
                            val sticker = Sticker()
                            sticker.local = false
                            sticker.stickerId = stickerId as String
                            sticker.setImageUrl(imageUrl as String)
                            fragment.records.add(sticker)
                            KLog.log("添加新贴纸：$stickerId")
                            hasUpdate = true
                        } else {
                            KLog.log("贴纸已存在，跳过：$stickerId")
                        }
                    }
                    if (hasUpdate) {
                        KLog.log("当前贴纸列表大小：${fragment.records.size}")
                        val addedCount = fragment.records.size - initialSize
                        KLog.log("✅ 添加贴纸成功，新增数量：$addedCount")
                        MMKVUtils.putString("stickerSaveData", Gson().toJson(fragment.records))
                        Toaster.show( fragment.getString(R.string.common_operation_succes))

                        val adapter = fragment.adapter
                        // Disabling the adapter before notifyDataSetChanged means the redraw uses
                        // the new setting.
                        adapter.enabled = false
                        adapter.notifyDataSetChanged()
                        fragment.bottomLayout.visibility = android.view.View.GONE
                        EventBusHolder.getBus().post(StickerAddEvent())
                    } else {
                        Toaster.show( fragment.getString(R.string.toaster_tips_5))
                    }
                }
            }
            11 -> {
                // Reads selectedIds and selectedUrls from the fragment on each access instead of
                // holding them locally; otherwise the merge and the stickerSaveData key match
                // action 10.
                val fragment = target as StickerCollectFragment
                val isEnabled = StickerCollectFragment.INITIAL_VALUE
                KLog.log("点击了添加按钮")
                if (fragment.selectedIds.isEmpty() || fragment.selectedUrls.isEmpty() || fragment.selectedIds.size != fragment.selectedUrls.size) {
                    Toaster.show( fragment.getString(R.string.toaster_tips_6))
                } else {
                    val initialSize = fragment.stickers.size
                    var isAdded = false
                    for (i in fragment.selectedIds.indices) {
                        val stickerId = fragment.selectedIds[i]
                        val imageUrl = fragment.selectedUrls[i]
                        // The duplicate check sees stickers added earlier in this same loop, so a
                        // repeated id in one selection is added once at most.
                        val exists = fragment.stickers.stream().anyMatch(StickerIdFilter(stickerId, 6))
                        if (!exists) {
                            val sticker = Sticker()
                            sticker.local = false
                            sticker.stickerId = stickerId as String
                            sticker.setImageUrl(imageUrl as String)
                            fragment.stickers.add(sticker)
                            KLog.log("添加新贴纸：$stickerId")
                            isAdded = true
                        } else {
                            KLog.log("贴纸已存在，跳过：$stickerId")
                        }
                    }
                    if (isAdded) {
                        KLog.log("当前贴纸列表大小：${fragment.stickers.size}")
                        val addedCount = fragment.stickers.size - initialSize
                        KLog.log("✅ 添加贴纸成功，新增数量：$addedCount")
                        MMKVUtils.putString("stickerSaveData", Gson().toJson(fragment.stickers))
                        Toaster.show( fragment.getString(R.string.common_operation_succes))

                        val adapter = fragment.adapter
                        // Selection mode is left before the refresh, and the bottom layout is
                        // hidden after it.
                        adapter.isSelectMode = false
                        adapter.notifyDataSetChanged()
                        fragment.bottomLayout.visibility = android.view.View.GONE
                        EventBusHolder.getBus().post(StickerAddEvent())
                    } else {
                        Toaster.show( fragment.getString(R.string.toaster_tips_5))
                    }
                }
            }
            else -> {
                // Any action outside 0 to 11 reaches this branch, so such a listener needs a
                // WallSelectFragment target.
                val fragment = target as WallSelectFragment
                val isSelected = WallSelectFragment.START_INDEX

                KLog.log("点击了选择按钮")
                // Each click flips selectMode. The button text then names what the next click will
                // do: cancel while selecting, select otherwise.
                val newIsSelected = !fragment.selectMode
                fragment.selectMode = newIsSelected
                // When entering selection the select event is posted before the bottom event; when
                // leaving, the bottom event goes first. Both carry the current page index, which
                // the pages compare with their own type; selectedItems are not cleared here.
                if (newIsSelected) {
                    fragment.selectText.text = fragment.getString(R.string.common_cancel)
                    EventBusHolder.getBus()
                        .post(WallSelectEvent(true, fragment.currentIndex))
                    EventBusHolder.getBus().post(MainBottomEvent(true))
                } else {
                    EventBusHolder.getBus().post(MainBottomEvent(false))
                    EventBusHolder.getBus().post(WallSelectEvent(false, fragment.currentIndex))
                    fragment.selectText.text = fragment.getString(R.string.common_select)

                    KLog.log("需要取消选中")
                }
            }
        }
    }
}
