/*
 * Runs in three steps: requestModels fetches model metadata, loadModels stores it, and initialize
 * enables ModelManager only if something was stored. If initialize runs before any load, it sees
 * the empty object and enables nothing.
 */
package model

import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.appevents.ml.ModelManager
import org.json.JSONObject

/**
 * The on-device models of app events: fetched from the Graph API, kept per use case, and the
 * model features switched on once they are loaded.
 */
object MtmlEngine {
    @JvmStatic
    val instance: MtmlEngine
        get() = this

    /**
     * Volatile, so a load on one thread is visible to initialize on another.
     */
    @Volatile
    private var models: JSONObject = JSONObject()

    /** The app's model assets keyed by use case, or null when the request failed. */
    fun requestModels(): JSONObject? {
        val request = GraphRequest.newGraphPathRequest(null, "${FacebookSdk.getApplicationId()}/model_asset", null)
        request.parameters.putString("fields", "use_case,version_id,asset_uri,rules_uri,thresholds")
        // executeAndWait blocks the calling thread. A response without JSON or without a data
        // array gives null.
        val data = request.executeAndWait().jsonObject?.optJSONArray("data") ?: return null
        val byUseCase = JSONObject()
        for (i in 0 until data.length()) {
            val model = data.optJSONObject(i) ?: continue
            val useCase = model.optString("use_case")
            // Models without a use_case are dropped; a repeated use case keeps the later model,
            // because put replaces the earlier one.
            if (useCase.isNotEmpty()) byUseCase.put(useCase, model)
        }
        return byUseCase
    }

    fun loadModels(models: JSONObject) {
        this.models = models
    }

    /** Switches on the features served by the loaded models. */
    fun initialize() {
        if (models.length() > 0) {
            ModelManager.enable()
        }
    }
}
