/*
 * Fills the home screen's pet stats from the indicator query. On a body with code 200 or 0 it uses
 * the first record. Satiety, mood, sunlight and growth go into text views and, parsed as integers,
 * into progress bars. The latest log line joins the log text with the time of day, and the level
 * picks one of three images. An empty list resets everything to zero and level 1. Parse errors are
 * caught and logged, while other codes and HTTP failures leave the screen unchanged.
 */
package app.callback2;

import com.example.nn20.activity.PollyHomeActivity;
import com.example.nn20.network.model.IndicatorPetResponse;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 宠物指标与形象等级查询结果回调
 */
public final class PetIndicatorCallback implements Callback<IndicatorPetResponse> {
    public final PollyHomeActivity activity;

    public PetIndicatorCallback(PollyHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call<IndicatorPetResponse> call, Throwable t) {
        // Connection failure: logged at level 5 with a toast, and the views keep their current
        // values.
        KLog.log(5, "网络连接失败", t);
        Toaster.show(activity.getString(R.string.common_net_connect_fail));
    }

    @Override
    public void onResponse(Call<IndicatorPetResponse> call, Response<IndicatorPetResponse> response) {
        if (response.isSuccessful()
                && response.body() != null
        ) {
            IndicatorPetResponse indicatorPetResponse = response.body();
            KLog.info("获取数据响应: " + indicatorPetResponse);
            // Both 200 and 0 count as success; any other code is ignored without a message.
            if (indicatorPetResponse.getCode() == 200 || indicatorPetResponse.getCode() == 0) {
                try {
                    List<IndicatorPetResponse.DataDTO> data = indicatorPetResponse.getData();
                    if (data != null && data.size() > 0) {
                        // Only the first record is shown, even if the list holds more.
                        IndicatorPetResponse.DataDTO dto = indicatorPetResponse.getData().get(0);
                        String satiety = dto.getSatiety();
                        String mood = dto.getMood();
                        String sunlight = dto.getSunlight();
                        String growth = dto.getGrowth();
                        String latestLogContent = dto.getLatestLog();
                        String latestLogTime = dto.getLatestLogTime();
                        // 只保留时间中的 时:分:秒 部分
                        String latestLog = latestLogContent + " "
                                + (latestLogTime != null && latestLogTime.length() >= 19
                                ? latestLogTime.substring(11, 19) : "");
                        KLog.info("互动最新一条信息：" + latestLog);
                        activity.satietyText.setText(satiety);
                        activity.moodText.setText(mood);
                        activity.sunlightText.setText(sunlight);
                        activity.growthText.setText(growth);
                        // trim() makes a result of only a space count as empty, so the placeholder
                        // string is shown when neither log text nor time is usable.
                        if (latestLog.trim().isEmpty()) {
                            activity.latestLogText.setText(activity.getString(R.string.pets_string_76));
                        } else {
                            activity.latestLogText.setText(latestLog);
                        }
                        // Integer.parseInt throws NumberFormatException on text such as "85.5",
                        // which the catch below logs. The text views above are already set by
                        // then, but the later progress bars and level image are not.
                        activity.satietyProgress.setProgress(Integer.parseInt(satiety));
                        activity.moodProgress.setProgress(Integer.parseInt(mood));
                        activity.sunlightProgress.setProgress(Integer.parseInt(sunlight));
                        activity.growthProgress.setProgress(Integer.parseInt(growth));
                        int level = dto.getLevel();
                        // Levels 2 and 3 have their own images; every other value, including 0 or
                        // anything above 3, shows level 1.
                        if (level == 2) {
                            activity.petLevelImage.setImageResource(R.mipmap.icon_polly_level_2);
                        } else if (level == 3) {
                            activity.petLevelImage.setImageResource(R.mipmap.icon_polly_level_3);
                        } else {
                            activity.petLevelImage.setImageResource(R.mipmap.icon_polly_level_1);
                        }
                    } else if (data.size() == 0) {
                        KLog.info("没有数据");
                        activity.petLevelImage.setImageResource(R.mipmap.icon_polly_level_1);
                        activity.latestLogText.setText(activity.getString(R.string.pets_string_76));
                        activity.satietyProgress.setProgress(0);
                        activity.moodProgress.setProgress(0);
                        activity.sunlightProgress.setProgress(0);
                        activity.growthProgress.setProgress(0);
                        activity.satietyText.setText("0");
                        activity.moodText.setText("0");
                        activity.sunlightText.setText("0");
                        activity.growthText.setText("0");
                    }
                } catch (Exception jsonException) {
                    jsonException.printStackTrace();
                    KLog.error("解析数据失败：" + jsonException);
                }
            }
        } else {
            // HTTP error or empty body: only the status code is logged.
            KLog.error("获取数据失败：" + response.code());
        }
    }
}
