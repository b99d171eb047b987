package app.tasks

import android.app.ActivityManager
import android.content.Intent
import android.net.ConnectivityManager
import android.os.IBinder
import android.os.Parcel
import android.os.RemoteException
import android.support.v4.media.session.a0_2
import android.util.Log
import android.view.View
import androidx.compose.material.ripple.RippleHostView
import androidx.recyclerview.widget.c_2
import appevents.EventFlusher
import app.healthconnect.FlushReason
import app.callback2.BrowserWebViewClient
import app.callback2.CapiLogger
import app.callback2.MultiCallback
import app.callback2.SignQueryCallback
import app.callback2.SignQueryCallback2
import app.callback2.AppUpdateCallback
import capi.ConversionEventType
import capi.ConversionMappings
import capi.ConversionsApi
import capi.CustomEventParam
import capi.EventField
import capi.FieldSource
import capi.ParamKey
import com.example.nn20.activity.AboutActivity
import com.example.nn20.activity.AiCreateActivity
import com.example.nn20.activity.AiMyCreationActivity
import com.example.nn20.activity.ArtworkDetailActivity
import com.example.nn20.activity.CommentDetailActivity
import com.example.nn20.activity.CropImageActivity
import com.example.nn20.activity.ForgotPasswordActivity
import com.example.nn20.activity.HistoryActivity
import com.example.nn20.activity.PetsNetSetActivity
import com.example.nn20.activity.PollyHomeActivity
import com.example.nn20.activity.PollyWorkActivity
import com.example.nn20.activity.RegisterActivity
import com.example.nn20.activity.RegisterActivity2
import com.example.nn20.activity.TablePartnerActivity
import com.example.nn20.activity.UnifiedLoginActivity
import com.example.wifitransfer.manager.MessageCallback
import com.example.nn20.network.NetworkManager
import com.example.nn20.network.model.AppUpdateRequest
import com.example.nn20.network.model.BaseResponse
import com.example.nn20.network.model.EmailCaptchaResponse
import com.example.nn20.utils.AppBaseUtils
import com.example.nn20.utils.KLog
import com.example.nn20.utils.MMKVUtils
import com.google.android.gms.internal.cast.s6_2
import com.google.android.material.sidesheet.SideSheetBehavior
import com.guangshen.beambox.R
import com.hjq.toast.Toaster
import common.stackTraceOf
import compat.ColorUtils
import compat.DrawableUtils
import app.selsaria.SelsariaSessionTask
import app.selsaria.SelsariaClientImpl
import dialog.AlertDialogHolder
import handlers.ResponseHandler
import ipc.binder.ForegroundCallback
import health.ForegroundCallbackProxy
import holders.ActivityHolder
import logging.BackgroundLogger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import safety.CrashShield
import app.cast.BitmapCallback
import sdk.ConversionEventRequest
import sdk.LogCategory
import app.core.SheetSettler
import app.callback3.SharedCallback
import state.StateSetParser
import activityresult.JsonConverter
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException

class ConfigCheckTask(
    @JvmField val target: Any,
    @JvmField val taskId: Int
) : Runnable {

    override fun run() {
        // taskId picks both the action and the type that target must have. A target of any other
        // type makes the cast in its branch throw ClassCastException.
        when (taskId) {
            0 -> {
                val task = target as SessionTask
                // Once CrashShield has marked the class as crashing, this work is skipped. A throw
                // is recorded instead of escaping the runnable.
                if (!CrashShield.isCrashing(SessionTask::class.java)) {
                    try {
                        task.perform()
                    } catch (e: Throwable) {
                        CrashShield.handle(SessionTask::class.java, e)
                    }
                }
            }
            1 -> (target as a0_2).C(true)
            2 -> {
                val callback = target as ForegroundCallback
                try {
                    // getMyMemoryState fills the passed info, and only its importance is read.
                    val importance = ActivityManager.RunningAppProcessInfo().let {
                        ActivityManager.getMyMemoryState(it)
                        it.importance
                    }
                    // Visible and foreground-service processes count as foreground as well.
                    val isForeground = importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
                            importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE ||
                            importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
                    val callbackProxy = callback as ForegroundCallbackProxy
                    // The parcel is recycled on both the normal and the throwing path. The call is
                    // one-way, so no reply parcel is used.
                    val data = Parcel.obtain()
                    try {
                        data.writeInterfaceToken("androidx.health.platform.client.impl.sdkservice.IGetIsInForegroundCallback")
                        data.writeInt(if (isForeground) 1 else 0)
                        callbackProxy.remote.transact(1, data, null, IBinder.FLAG_ONEWAY)
                    } catch (e: Throwable) {
                        data.recycle()
                        throw e
                    }
                    data.recycle()
                } catch (e: RemoteException) {
                    // A RemoteException is only logged, and the caller gets no answer.
                    Log.e("a", "HealthDataSdkService#getIsInForeground failed: " + e.message)
                }
            }
            3 -> RippleHostView.a(target as RippleHostView)
            4 -> (target as BitmapCallback).deliver()
            5 -> {
                val reason = target as FlushReason
                if (!CrashShield.isCrashing(EventFlusher::class.java)) {
                    try {
                        EventFlusher.flush(reason)
                    } catch (e: Throwable) {
                        CrashShield.handle(EventFlusher::class.java, e)
                    }
                }
            }
            6 -> sendConversionRequest(target as ConversionEventRequest)
            7 -> {
                val logger = target as BackgroundLogger
                if (!CrashShield.isCrashing(BackgroundLogger::class.java)) {
                    try {
                        logger.flushLogs()
                    } catch (e: Throwable) {
                        CrashShield.handle(BackgroundLogger::class.java, e)
                    }
                }
            }
            8 -> {
                val sheetSettler = target as SheetSettler
                // The flag is cleared at the start of every run of this settler.
                sheetSettler.settlingPosted = false
                val sheetSettlerBehavior = sheetSettler.behavior as SideSheetBehavior<View>
                val drawer = sheetSettlerBehavior.q
                // While the drawer reports more settling, settleTo is called again with the same
                // target state. Otherwise the state is set only when p is 2.
                if (drawer != null && drawer.continueSettling(true)) {
                    sheetSettler.settleTo(sheetSettler.targetState)
                } else if (sheetSettlerBehavior.p == 2) {
                    sheetSettlerBehavior.x(sheetSettler.targetState)
                }
            }
            9 -> {
                val context = target as AboutActivity
                // Without a stored token, an empty string is sent.
                val httpToken = MMKVUtils.getString("httpToken", "")
                val currentVersion = "v" + AppBaseUtils.getVersionName(context)
                KLog.debug("当前版本：$currentVersion")
                val request = AppUpdateRequest(currentVersion, "android")
                val updateCall = NetworkManager.getInstance().checkAppUpdate(httpToken, request)
                context.call = updateCall
                updateCall.enqueue(AppUpdateCallback(context))
            }
            10 -> {
                val activity = target as AiCreateActivity
                // An empty adapter gives -1, so the list is neither shown nor scrolled.
                val lastPosition = activity.adapter.getDataCount() - 1
                if (lastPosition >= 0) {
                    activity.recyclerView.visibility = View.VISIBLE
                    activity.recyclerView.scrollToPosition(lastPosition)
                    KLog.debug("自动滚动到最新位置：$lastPosition")
                }
            }
            11 -> {
                val activity = target as AiMyCreationActivity
                activity.loadingView.hide()
                activity.contentView.visibility = View.VISIBLE
            }
            12 -> {
                val activity = target as ArtworkDetailActivity
                activity.refreshLayout.finishRefresh()
                // The page resets to 0 so the refresh reloads comments from the first page.
                activity.page = 0
                activity.loadComments(0)
                activity.loadArtwork(activity.artworkId)
            }
            13 -> {
                val clientCallback = target as BrowserWebViewClient
                val activity = clientCallback.browserActivity
                val retry = MultiCallback(clientCallback, 1)
                val connectivityManager = ColorUtils.getSystemService(
                    activity.statusLayout.context,
                    ConnectivityManager::class.java
                )
                // Without a ConnectivityManager, the code falls through to the request-error state
                // rather than the network one.
                if (connectivityManager != null) {
                    val info = connectivityManager.activeNetworkInfo
                    if (info == null || !info.isConnected) {
                        val context2 = activity.statusLayout.context
                        val drawable = DrawableUtils.getDrawable(context2, R.drawable.status_network_ic)
                        val text = context2.getString(R.string.status_layout_error_network)
                        val statusLayout = activity.statusLayout
                        statusLayout.show()
                        statusLayout.setIcon(drawable)
                        statusLayout.setHint(text)
                        statusLayout.setOnRetryListener(retry)
                        // Returning here keeps the request-error state below from replacing the
                        // network-error state.
                        return
                    }
                }
                // No connectivity service, or the network is up: the request itself failed
                val context2 = activity.statusLayout.context
                val drawable = DrawableUtils.getDrawable(context2, R.drawable.status_error_ic)
                val text = context2.getString(R.string.status_layout_error_request)
                val statusLayout = activity.statusLayout
                statusLayout.show()
                statusLayout.setIcon(drawable)
                statusLayout.setHint(text)
                statusLayout.setOnRetryListener(retry)
            }
            14 -> {
                val activity = target as CommentDetailActivity
                activity.refreshLayout.finishRefresh()
                activity.page = 0
                activity.loadReplies(activity.commentId)
            }
            15 -> {
                val activity = target as CropImageActivity
                // Zero sizes occur before layout. They would give a crop size of 0, so the
                // transform waits.
                if (activity.bitmap != null && activity.cropView.width != 0 && activity.cropView.height != 0) {
                    val viewWidth = activity.cropView.width
                    val viewHeight = activity.cropView.height
                    val bmpWidth = activity.bitmap!!.width
                    val bmpHeight = activity.bitmap!!.height
                    // The crop square is 80% of the shorter view side. A 1000x800 view gives 640.
                    val cropSize = (minOf(viewWidth, viewHeight) * 0.8f).toInt().toFloat()
                    // Taking the larger ratio makes the bitmap cover the square. A 1600x1200
                    // bitmap gets max(0.4, 0.533), so it becomes 853x640.
                    activity.scale = maxOf(cropSize / bmpWidth, cropSize / bmpHeight)
                    // The scale is then held within minScale..maxScale, which can leave the square
                    // uncovered.
                    val clampedScale = maxOf(activity.minScale, minOf(activity.scale, activity.maxScale))
                    activity.scale = clampedScale
                    activity.offsetX = c_2.a(bmpWidth.toFloat(), clampedScale, viewWidth, 2.0f)
                    activity.offsetY = c_2.a(bmpHeight.toFloat(), clampedScale, viewHeight, 2.0f)
                    activity.applyTransform()
                }
            }
            16 -> {
                val manager = target as s6_2
                // The dialog is dismissed only when e() holds, but k is cleared either way.
                if (manager.e()) {
                    (manager.k as AlertDialogHolder).dismiss()
                }
                manager.k = null
            }
            17 -> (target as ForgotPasswordActivity).errorHintView.visibility = View.GONE
            18 -> {
                val activity = (target as ActivityHolder).owner as ForgotPasswordActivity
                activity.hideLoading()
                Log.d("ForgotPasswordActivity", "邮箱设置密码成功")
                Toaster.show(activity.getString(R.string.set_password_success))
                val intent = Intent(activity, UnifiedLoginActivity::class.java)
                // CLEAR_TOP removes activities above an existing login screen. NEW_TASK allows the
                // start outside the current task.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
                activity.finish()
            }
            19 -> {
                val activity = (target as SharedCallback).host as ForgotPasswordActivity
                activity.hideLoading()
                Log.d("ForgotPasswordActivity", "手机号设置密码成功")
                Toaster.show(activity.getString(R.string.set_password_success))
                val intent = Intent(activity, UnifiedLoginActivity::class.java)
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
                activity.finish()
            }
            20 -> (target as HistoryActivity).adapter.notifyDataSetChanged()
            21 -> {
                val activity = (target as MessageCallback).owner as PetsNetSetActivity
                val cloudClient = activity.selsariaClient
                if (cloudClient != null) {
                    try {
                        val connectionManager = cloudClient.targetKt as SelsariaClientImpl
                        // The close request runs on the connection's executor. A failure is logged
                        // and does not stop the cleanup and navigation below.
                        connectionManager.executor.submit(SelsariaSessionTask(connectionManager, 3))
                    } catch (e: Exception) {
                        KLog.log(5, "requestCloseConnection exception", e)
                    }
                }
                activity.releaseClient()
                // Only device type 2 opens the Polly home screen. Any other value, including the
                // default 1, opens the table partner screen.
                if (MMKVUtils.getInt("keySelectedDeviceType", 1) == 2) {
                    PollyHomeActivity.launch(activity)
                } else {
                    TablePartnerActivity.start(activity)
                }
                activity.finish()
            }
            22 -> {
                val activity = (target as SignQueryCallback).activity
                activity.signInAdapter.setData(activity.signInList)
                KLog.info("成功加载 ${activity.signInList.size} 个签到数据")
            }
            23 -> {
                val activity = (target as SignQueryCallback2).activity
                activity.signInAdapter.setData(activity.signInList)
                KLog.info("成功加载 ${activity.signInList.size} 个签到数据")
            }
            24 -> Toaster.show((target as BaseResponse).getMsg())
            25 -> Toaster.show(((target as StateSetParser).target as PollyWorkActivity).getString(R.string.common_operation_fail))
            26 -> (target as RegisterActivity).errorHintText.visibility = View.GONE
            27 -> (target as RegisterActivity2).errorHintText.visibility = View.GONE
            28 -> {
                val response = target
                val captcha = (response as EmailCaptchaResponse).getCaptcha()
                // The captcha is never logged; only whether it is null.
                KLog.debug("邮箱验证码: ${if (captcha == null) "null" else "******"}")
            }
            else -> {
                // Every taskId not listed above, including negative values, lands here.
                val activity = (target as MessageCallback).target as RegisterActivity2
                activity.hideLoading()
                Log.d("RegisterActivity", "邮箱一键注册成功")
                Toaster.show(activity.getString(R.string.set_password_success))
                val intent = Intent(activity, UnifiedLoginActivity::class.java)
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
                activity.finish()
            }
        }
    }

    private fun sendConversionRequest(request: ConversionEventRequest) {
        // graphPath must split into exactly two parts, such as "id/activities". A null path gives
        // a null size, which also fails the check, so nothing is queued or sent.
        val graphPathComponents = request.graphPath?.split("/")

        if (graphPathComponents?.size != 2) {
            CapiLogger.log(LogCategory.DEVELOPER_ERRORS, "CAPITransformerWebRequests", "\n GraphPathComponents Error when logging: \n%s", request)
            return
        }

        // If credentials were never initialised, the request is dropped after logging, before
        // anything is queued.
        val url: String = try {
            ConversionsApi.credentials.baseUrl + "/capi/" + ConversionsApi.credentials.datasetId + "/events"
        } catch (e: UninitializedPropertyAccessException) {
            CapiLogger.log(LogCategory.DEVELOPER_ERRORS, "CAPITransformerWebRequests", "\n Credentials not initialized Error when logging: \n%s", e)
            return
        }

        var eventsToSend: List<Map<String, Any?>>? = null
        val graphObject = request.graphObject
        if (graphObject != null) {
            val requestObject = JsonConverter.toMap(graphObject).toMutableMap()
            // custom_events is added so the loop below sees it like any other key.
            requestObject["custom_events"] = request.customEvents as Any
            val stringBuilder = StringBuilder()
            for (key in requestObject.keys) {
                stringBuilder.append(key).append(" : ").append(requestObject[key])
                    .append(System.getProperty("line.separator"))
            }
            CapiLogger.log(LogCategory.APP_EVENTS, "CAPITransformerWebRequests", "\nGraph Request data: \n\n%s \n\n", stringBuilder)

            val userData: MutableMap<String, Any?> = LinkedHashMap()
            val appData: MutableMap<String, Any?> = LinkedHashMap()
            val transformedEvents: MutableList<Map<String, Any?>> = ArrayList()
            val customData: MutableMap<String, Any?> = LinkedHashMap()
            // The request must carry "event" as a String, or this cast throws. Only the two known
            // names produce anything; every other name maps to OTHER and leaves eventsToSend null.
            val eventName = requestObject["event"] as String
            val event = when (eventName) {
                "MOBILE_APP_INSTALL" -> ConversionEventType.MOBILE_APP_INSTALL
                "CUSTOM_APP_EVENTS" -> ConversionEventType.CUSTOM
                else -> ConversionEventType.OTHER
            }

            if (event != ConversionEventType.OTHER) {
                for ((key, value) in requestObject) {
                    val paramKey = ParamKey.values().firstOrNull { it.rawValue == key }
                    if (paramKey != null) {
                        val mapping = ConversionMappings.topLevelParams[paramKey]
                        if (mapping != null) {
                            val section = mapping.section.ordinal
                            // Section ordinal 0 fills user_data and ordinal 1 fills app_data. Keys
                            // in any other section are dropped.
                            if (section == 0) {
                                if (paramKey == ParamKey.USER_DATA) {
                                    try {
                                        // USER_DATA arrives as a JSON string whose fields are
                                        // merged into userData. Bad JSON is logged and skipped
                                        // without stopping the other keys.
                                        userData.putAll(JsonConverter.toMap(JSONObject(value as String)))
                                    } catch (e: JSONException) {
                                        CapiLogger.log(LogCategory.APP_EVENTS, "AppEventsConversionsAPITransformer", "\n transformEvents JSONException: \n%s\n%s", value, e)
                                    }
                                } else {
                                    val field = ConversionMappings.topLevelParams[paramKey]?.field
                                    if (field != null) {
                                        userData[field.rawValue] = value
                                    }
                                }
                            } else if (section == 1) {
                                val field = ConversionMappings.topLevelParams[paramKey]?.field
                                if (field != null) {
                                    appData[field.rawValue] = value
                                }
                            }
                        }
                    } else {
                        val isCustomEvent = key == "custom_events"
                        val isStringValue = value is String
                        // Unmapped keys only survive if they match an EventField, and then they go
                        // to customData. The custom_events string is parsed only for CUSTOM
                        // requests.
                        if (event != ConversionEventType.CUSTOM || !isCustomEvent || !isStringValue) {
                            val eventField = EventField.values().firstOrNull { it.rawValue == key }
                            if (eventField != null) {
                                customData[key] = value
                            }
                            continue
                        }
                        val appCustomEvents = value as String
                        val parsedEvents: MutableList<Map<String, Any?>> = ArrayList()
                        var transformedCustomEvents: MutableList<Map<String, Any?>>? = null
                        var hasParsingIssue = false
                        try {
                            // Each array element must itself be a JSON object string. One bad
                            // element discards every custom event of this request.
                            val rawEvents = JsonConverter.toList(JSONArray(appCustomEvents))
                            for (jsonString in rawEvents) {
                                parsedEvents.add(JsonConverter.toMap(JSONObject(jsonString as String)))
                            }
                        } catch (e: JSONException) {
                            CapiLogger.log(LogCategory.APP_EVENTS, "AppEventsConversionsAPITransformer", "\n transformEvents JSONException: \n%s\n%s", appCustomEvents, e)
                            hasParsingIssue = true
                        }
                        if (!hasParsingIssue && parsedEvents.isNotEmpty()) {
                            val customEventData: MutableList<Map<String, Any?>> = ArrayList()
                            for (eventMap in parsedEvents) {
                                val appCustomData: MutableMap<String, Any?> = LinkedHashMap()
                                val eventUserData: MutableMap<String, Any?> = LinkedHashMap()
                                for (eventKey in eventMap.keys) {
                                    val customParam = CustomEventParam.values().firstOrNull { it.rawValue == eventKey }
                                    val eventParam = if (customParam != null) ConversionMappings.customEventParams[customParam] else null
                                    if (customParam != null && eventParam != null) {
                                        val targetField = eventParam.field
                                        val fieldSource = eventParam.section
                                        if (fieldSource != null) {
                                            if (fieldSource == FieldSource.CUSTOM_DATA) {
                                                appCustomData[targetField.rawValue] = ConversionMappings.transformValue(
                                                    eventMap[eventKey] as Any,
                                                    eventKey
                                                ) as Any
                                            }
                                        } else {
                                            try {
                                                val eventKeyName = targetField.rawValue
                                                // EVENT_NAME values are renamed through eventNames
                                                // when a mapping exists. A mapping present with a
                                                // null value yields an empty name.
                                                if (customParam == CustomEventParam.EVENT_NAME && eventMap[eventKey] as String? != null) {
                                                    var customEventName = eventMap[eventKey] as String
                                                    if (ConversionMappings.eventNames.containsKey(customEventName)) {
                                                        customEventName = ConversionMappings.eventNames[customEventName]?.rawValue ?: ""
                                                    }
                                                    eventUserData[eventKeyName] = customEventName
                                                    // After the name is stored, the EVENT_TIME check is
                                                    // skipped for this key.
                                                    continue
                                                }
                                                // A non-Int time makes this cast throw. The
                                                // ClassCastException is caught below, so only this
                                                // key is skipped.
                                                if (customParam == CustomEventParam.EVENT_TIME && eventMap[eventKey] as Int? != null) {
                                                    eventUserData[eventKeyName] = ConversionMappings.transformValue(
                                                        eventMap[eventKey] as Any,
                                                        eventKey
                                                    ) as Any
                                                }
                                            } catch (e: ClassCastException) {
                                                CapiLogger.log(LogCategory.APP_EVENTS, "AppEventsConversionsAPITransformer", "\n transformEvents ClassCastException: \n %s ", stackTraceOf(e))
                                            }
                                        }
                                    }
                                }
                                // custom_data is attached only when at least one CUSTOM_DATA
                                // parameter was found.
                                if (appCustomData.isNotEmpty()) {
                                    eventUserData["custom_data"] = appCustomData
                                }
                                customEventData.add(eventUserData)
                            }
                            transformedCustomEvents = customEventData
                        }
                        if (transformedCustomEvents != null) {
                            transformedEvents.addAll(transformedCustomEvents)
                        }
                    }
                }
            }

            if (event != ConversionEventType.OTHER) {
                val installTimestamp = requestObject["install_timestamp"]
                val commonEventData: MutableMap<String, Any?> = LinkedHashMap()
                commonEventData["action_source"] = "app"
                commonEventData["user_data"] = userData
                commonEventData["app_data"] = appData
                // customData keys sit at the top level of every outgoing event, beside user_data
                // and app_data.
                commonEventData.putAll(customData)
                eventsToSend = when (event) {
                    // An install event without install_timestamp sends nothing.
                    ConversionEventType.MOBILE_APP_INSTALL -> if (installTimestamp != null) {
                        val eventMap: MutableMap<String, Any?> = LinkedHashMap()
                        eventMap.putAll(commonEventData)
                        eventMap["event_name"] = "MobileAppInstall"
                        eventMap["event_time"] = installTimestamp
                        listOf(eventMap)
                    } else {
                        null
                    }
                    ConversionEventType.CUSTOM -> if (transformedEvents.isNotEmpty()) {
                        val transformedEventList: MutableList<Map<String, Any?>> = ArrayList()
                        for (eventData in transformedEvents) {
                            val eventMap: MutableMap<String, Any?> = LinkedHashMap()
                            eventMap.putAll(commonEventData)
                            // Per-event fields are applied after the common ones, so they win on a
                            // shared key.
                            eventMap.putAll(eventData)
                            transformedEventList.add(eventMap)
                        }
                        transformedEventList
                    } else {
                        null
                    }
                    else -> null
                }
            }
        }

        if (eventsToSend == null) {
            return
        }
        ConversionsApi.transformedEvents.addAll(eventsToSend)
        // Keep only the newest 1000 queued events
        val subListIndex = maxOf(0, ConversionsApi.transformedEvents.size - 1000)
        if (subListIndex > 0) {
            ConversionsApi.transformedEvents =
                ConversionsApi.transformedEvents.drop(subListIndex) as MutableList<Map<String, Any?>>
        }
        // Send at most 10 events per request
        val chunkSize = minOf(ConversionsApi.transformedEvents.size, 10)
        val eventsChunk = ConversionsApi.transformedEvents.slice(IntRange(0, chunkSize - 1))
        ConversionsApi.transformedEvents.subList(0, chunkSize).clear()
        val eventsArray = JSONArray(eventsChunk)
        val responseContent: MutableMap<String, Any?> = LinkedHashMap()
        responseContent["data"] = eventsArray
        responseContent["accessKey"] = ConversionsApi.credentials.accessKey
        val finalObject = JSONObject(responseContent)
        // The access key goes into the sent body but is filtered out of the logged copy.
        val loggedBody = JSONObject(responseContent.filterKeys { it != "accessKey" }).toString(2)
        CapiLogger.log(
            LogCategory.APP_EVENTS, "CAPITransformerWebRequests",
            "\nTransformed_CAPI_JSON:\nURL: %s\nFROM=========\n%s\n>>>>>>TO>>>>>>\n%s\n=============\n",
            url, request, loggedBody
        )

        val stringRepresentation = finalObject.toString()
        val headersMap = mapOf("Content-Type" to "application/json")
        val requestSender = ResponseHandler(eventsChunk, 2)
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            for (header in headersMap.keys) {
                connection.setRequestProperty(header, headersMap[header])
            }
            // This is always true here, because the method was set to POST just above.
            connection.doOutput = connection.requestMethod == "POST" || connection.requestMethod == "PUT"
            // Only the connect timeout is set: 60000 ms, which is 60 s.
            connection.connectTimeout = 60000
            val outputStream = BufferedOutputStream(connection.outputStream)
            val writer = BufferedWriter(OutputStreamWriter(outputStream, "UTF-8"))
            writer.write(stringRepresentation)
            writer.flush()
            writer.close()
            outputStream.close()
            val connResponse = StringBuilder()
            // The body is read only for acceptable response codes. Any other code is passed on
            // with an empty string.
            if (ConversionsApi.acceptableResponseCodes.contains(connection.responseCode)) {
                BufferedReader(InputStreamReader(connection.inputStream, "UTF-8")).use { reader ->
                    var line = reader.readLine()
                    while (line != null) {
                        connResponse.append(line)
                        line = reader.readLine()
                    }
                }
            }
            val responseString = connResponse.toString()
            CapiLogger.log(
                LogCategory.APP_EVENTS, "CAPITransformerWebRequests",
                "\nResponse Received: \n%s\n%s", responseString, connection.responseCode
            )
            requestSender.invoke(responseString, connection.responseCode)
        } catch (exception: UnknownHostException) {
            CapiLogger.log(
                LogCategory.APP_EVENTS, "CAPITransformerWebRequests",
                "Connection failed, retrying: \n%s", exception.toString()
            )
            // An unresolvable host is reported to the handler as status 503 with no body. Other IO
            // failures are only logged, and the handler is never invoked.
            requestSender.invoke(null, 503)
        } catch (exception: IOException) {
            CapiLogger.log(
                LogCategory.DEVELOPER_ERRORS, "CAPITransformerWebRequests",
                "Send to server failed: \n%s", exception.toString()
            )
        }
    }
}
