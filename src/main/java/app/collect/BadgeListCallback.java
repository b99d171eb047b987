/*
 * Handles the badge device list response. On code 200 it turns each DataDTO into a DeviceItem with
 * an icon and formatted dates, appends it to the fragment's deviceItems, and tells deviceAdapter
 * to redraw from that list. A non-200 code shows the server message, an HTTP error or empty body
 * shows a generic failure text, and a network failure shows the throwable's text.
 */
package app.collect;

import com.example.nn20.model.DeviceItem;
import com.example.nn20.network.model.BadgeListResponse;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.KLog;
import com.google.gson.Gson;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 获取徽章设备列表
 */
public final class BadgeListCallback implements Callback {

    public final BadgeDeviceFragment fragment;

    public BadgeListCallback(BadgeDeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        Toaster.show(t.toString());
    }

    @Override
    public void onResponse(Call call, Response response) {

        if (response.isSuccessful() && response.body() != null) {
            BadgeListResponse deviceResponse = (BadgeListResponse) response.body();
            KLog.info("获取吧啦设备数据响应: " + new Gson().toJson(deviceResponse));

            // An exception thrown while building items is printed and logged, and the items after
            // it are not added.
            try {

                if (deviceResponse.getCode() == 200) {

                    ArrayList<Integer> imageList = new ArrayList<>();

                    if (deviceResponse.getData() != null) {

                        // 静态资源数组
                        int[] staticIcons = {
                                R.mipmap.icon_device_1,
                                R.mipmap.icon_device_2,
                                R.mipmap.icon_device_3,
                                R.mipmap.icon_device_4
                        };

                        Random random = new Random();


                        List<BadgeListResponse.DataDTO> sourceList = deviceResponse.getData();


                        for (int i = 0; i < sourceList.size(); i++) {
                            BadgeListResponse.DataDTO source = sourceList.get(i);
                            int randomIdx;
                            int imageRes;

                            // The first four entries get the four icons in order. From the fifth
                            // entry on, a draw below 0.7 picks icon 0 or 1, otherwise any of the
                            // four. So icons 0 and 1 each come up with probability 0.7 × 0.5 + 0.3
                            // × 0.25 = 0.425, and icons 2 and 3 each with 0.075.
                            if (i < 4) {
                                // 前四个使用静态资源（根据索引选择）
                                randomIdx = i;
                                imageRes = staticIcons[randomIdx];
                            } else {
                                // 70%概率选择前两个，30%概率选择全部四个
                                float probability = random.nextFloat();
                                if (probability < 0.7f) { // 70% 概率选择前两个
                                    randomIdx = random.nextInt(2); // 0-1
                                    imageRes = staticIcons[randomIdx];
                                } else { // 30% 概率选择全部四个
                                    randomIdx = random.nextInt(4); // 0-3
                                    imageRes = staticIcons[randomIdx];
                                }
                            }

                            long updateTime = System.currentTimeMillis();

                            // A missing update time falls back to the current time, so the year
                            // and month-day fields are never built from null.
                            if (source.getUpdateTime() != null) {
                                updateTime = source.getUpdateTime();
                            }


                            KLog.info("设备登录时间：" + updateTime);

                            // Besides the icon itself, randomIdx is stored in the item. Items are
                            // appended without clearing the list, so a second successful response
                            // adds to the cards already there.
                            fragment.deviceItems.add(new DeviceItem(
                                    source.getBadgeName(),
                                    source.getConnectMode(),
                                    imageRes,
                                    source.getUrl(),
                                    AppBaseUtils.getYear(updateTime),
                                    AppBaseUtils.formatMonthDay(updateTime),
                                    randomIdx, source.getBadgeId(),
                                    source.getSignalName()
                            ));

                        }

                        // The adapter's list is replaced by the fragment's list, so from here on
                        // both share one ArrayList.
                        fragment.deviceAdapter.items = fragment.deviceItems;
                        fragment.deviceAdapter.notifyDataSetChanged();

                    }


                } else {

                    Toaster.show(deviceResponse.getMsg());
                }

            } catch (Exception e) {
                e.printStackTrace();

                KLog.debug("异常：" + e);
            }


        } else {

            Toaster.show(fragment.getString(R.string.common_operation_fail));


        }


    }
}
