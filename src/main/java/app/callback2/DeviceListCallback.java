/*
 * Handles the Retrofit reply for the device list on the table-partner screen. A successful call
 * with code 200 and a non-null device list rebuilds the activity's roleList as RoleDataBean rows
 * and copies them into the role adapter. It then fills the header texts, feature list and two
 * background images from the first device, and finally selects the last role in the pager. A
 * transport failure, or a reply that is unsuccessful or has no body, shows the generic failure
 * toast; any other code shows the server's message.
 */
package app.callback2;

import android.graphics.drawable.Drawable;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.example.nn20.activity.TablePartnerActivity;
import com.example.nn20.model.RoleDataBean;
import com.example.nn20.network.model.NemoDeviceListResponse;
import com.example.nn20.utils.KLog;
import com.google.gson.Gson;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import app.adapter.ContentAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Its only state is the activity, and each response changes that activity's lists and views in
 * place.
 */
public final class DeviceListCallback implements Callback {

    public final TablePartnerActivity activity;

    public DeviceListCallback(TablePartnerActivity tablePartnerActivity) {
        this.activity = tablePartnerActivity;
    }

    @Override
    public void onFailure(Call call, Throwable throwable) {
        // Runs when no HTTP response was processed, as on a network or processing error; the cause
        // is only logged and the user sees the generic failure string.
        KLog.e("获取设备列表失败: " + throwable.getMessage());
        Toaster.show(activity.getString(R.string.common_operation_fail));
    }

    @Override
    public void onResponse(Call call, Response httpResponse) {
        TablePartnerActivity tablePartnerActivity = activity;
        // This is a reference to the activity's own list, not a copy, so the clear and add calls
        // below change what the activity holds.
        List<RoleDataBean> fullRoleList = tablePartnerActivity.roleList;

        // 处理响应
        if (httpResponse.isSuccessful() && httpResponse.body() != null) {
            // The cast is unchecked because the Callback is raw, so a body of another type would
            // throw ClassCastException here.
            NemoDeviceListResponse response = (NemoDeviceListResponse) httpResponse.body();
            Gson gson = new Gson();
            KLog.d("获取设备列表响应: " + gson.toJson(response));
            // Only code 200 counts as success. A 200 reply with null data or null tablesides
            // changes nothing and shows no message.
            if (response.getCode() == 200) {
                NemoDeviceListResponse.DataDTO data = response.getData();
                if (data != null && data.getTablesides() != null) {
                    List<NemoDeviceListResponse.DataDTO.TablesidesDTO> deviceList = data.getTablesides();

                    // The server-side total, not deviceList.size(), decides further down whether
                    // the header gets filled.
                    KLog.d("设备数量: " + data.getTotal());

                    // 清空现有数据
                    fullRoleList.clear();

                    // 遍历设备列表并输出信息
                    for (NemoDeviceListResponse.DataDTO.TablesidesDTO device : deviceList) {
                        KLog.d("设备ID: " + device.getDeviceId() +
                                ", 设备名称: " + device.getName() +
                                ", 在线状态: " + device.getOnline() +
                                ", 职业: " + device.getProfession());

                        // 转换为RoleData
                        Integer levelInt = device.getLevel() != null ? device.getLevel() : 1;
                        // A missing level defaults to 1, and that one value fills both string
                        // slots and both numeric slots.
                        String levelStr = String.valueOf(levelInt);

                        // Progress fields read as "unlocked/total", with each missing count shown
                        // as "0", so 3 unlocked with a null total gives "3/0". Status is
                        // nemo_string_5 only when getOnline() is exactly "1"; any other value,
                        // null included, picks nemo_string_6.
                        RoleDataBean roleData = new RoleDataBean(
                                device.getDeviceId(), // deviceid
                                device.getMainModelUrl(), // 主模型
                                "1".equals(device.getOnline()) ? activity.getString(R.string.nemo_string_5) : activity.getString(R.string.nemo_string_6), // 状态
                                device.getName(), // 名字
                                device.getProfession(), // 职业
                                levelStr, // 等级
                                levelStr, // 等级
                                levelInt, // 等级对应的数字
                                levelInt, // 等级对应的数字（重复）
                                (device.getUnlockStoryCount() != null ? device.getUnlockStoryCount() : "0") + "/" + (device.getStoryCount() != null ? device.getStoryCount() : "0"), // 已解锁故事数量/故事总数
                                (device.getUnlockGameCount() != null ? device.getUnlockGameCount() : "0") + "/" + (device.getGameCount() != null ? device.getGameCount() : "0"), // 已经解锁游戏数量/游戏种类
                                device.getMainBackgroundUrl()  // 主背景
                        );

                        fullRoleList.add(roleData);
                        activity.selectedPetId.equals(device.getId());
                    }
                    // 更新显示
                    ContentAdapter adapter = activity.roleAdapter;
                    // adapter.items receives its own copy of roleList's element references, so
                    // later changes to roleList do not reach it until the next copy; the whole
                    // adapter is then redrawn.
                    ArrayList items = adapter.items;
                    List content = fullRoleList;
                    if (content != null) {
                        items.clear();
                        items.addAll(content);
                        adapter.notifyDataSetChanged();
                    }

                    // 更新显示第一个设备的文案内容
                    if (data.getTotal() > 0) {
                        // 更新设备数量文案
                        String deviceNumberText = String.format(activity.getString(R.string.nemo_string_17), data.getTotal());
                        // nemo_string_17 needs a format placeholder that accepts the total, since
                        // String.format fills it with data.getTotal().
                        activity.deviceNumberText.setText(deviceNumberText);

                        // 获取第一个设备信息
                        NemoDeviceListResponse.DataDTO.TablesidesDTO firstDevice = deviceList.get(0);

                        // 更新角色信息
                        activity.roleTitleText.setText(firstDevice.getName());
                        // The title and name views both get the first device's name, in server
                        // order, while the pager later moves to the last device.
                        activity.roleNameText.setText(firstDevice.getName());
                        activity.roleText.setText(firstDevice.getProfession());

                        // 更新特长（按照、切分）
                        String features = firstDevice.getFeatures();
                        // Features are split on the enumeration comma "、", each piece is trimmed,
                        // and blank pieces are dropped, so "a、 b、、" yields [a, b]. When features
                        // is null or empty, the adapter keeps its previous data.
                        if (features != null && !features.isEmpty()) {
                            String[] featureArray = features.split("、");
                            List<String> featureList = new ArrayList<>();
                            for (String feature : featureArray) {
                                if (!feature.trim().isEmpty()) {
                                    featureList.add(feature.trim());
                                }
                            }
                            activity.multiTypeAdapter.setData(featureList);
                        }

                        // 更新成长背景图（使用mainBackgroundUrl）
                        String backgroundUrl = firstDevice.getMainBackgroundUrl();
                        // With a null or empty URL nothing is cleared and the current local
                        // background stays.
                        if (backgroundUrl != null && !backgroundUrl.isEmpty()) {
                            // 使用网络图片加载库加载背景图
                            activity.growImage.setBackgroundResource(0); // 清除本地背景图
                            // Glide is bound to the activity's lifecycle, so the load is cancelled
                            // if the activity is destroyed.
                            Glide.with((Context) activity)
                                    .load(backgroundUrl)
                                    .placeholder(R.drawable.image_loading_ic)
                                    .error(R.drawable.image_error_ic)
                                    .into(activity.growImage);
                        }

                        // 更新角色培养状态背景图（使用levelUrl）
                        String levelUrl = firstDevice.getLevelUrl();
                        // Glide's into() only accepts an ImageView, so a CustomViewTarget is used
                        // to route the placeholder, failure, cleared and final drawables onto the
                        // layout's background.
                        if (levelUrl != null && !levelUrl.isEmpty()) {
                            // 使用网络图片加载库加载背景图
                            activity.nemoLayout.setBackgroundResource(0); // 清除本地背景图
                            Glide.with((Context) activity)
                                    .load(levelUrl)
                                    .placeholder(R.drawable.image_loading_ic)
                                    .error(R.drawable.image_error_ic)
                                    .into(new CustomViewTarget<ConstraintLayout, Drawable>(activity.nemoLayout) {
                                        // The picture is the layout's background, placeholder and
                                        // error picture included.
                                        @Override
                                        protected void onResourceLoading(Drawable placeholder) {
                                            getView().setBackground(placeholder);
                                        }

                                        @Override
                                        protected void onResourceCleared(Drawable placeholder) {
                                            // Glide calls this when it releases the request, so
                                            // the downloaded drawable does not stay as the
                                            // background after release.
                                            getView().setBackground(placeholder);
                                        }

                                        @Override
                                        public void onLoadFailed(Drawable errorDrawable) {
                                            getView().setBackground(errorDrawable);
                                        }

                                        @Override
                                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                            getView().setBackground(resource);
                                        }
                                    });
                        }

                        // 更新在线状态
                        if ("1".equals(firstDevice.getOnline())) {
                            // This uses the same rule as the list rows: only "1" counts as online.
                            activity.statusText.setText(activity.getString(R.string.nemo_string_5));
                        } else {
                            activity.statusText.setText(activity.getString(R.string.nemo_string_6));
                        }

                        // 切换到最后一个设备
                        if (!fullRoleList.isEmpty()) {
                            // The index is size minus 1, so 3 devices select position 2. showRole
                            // receives the same index that the pager then moves to.
                            KLog.d("要切换显示的位置：" + (fullRoleList.size() - 1) + " ，列表大小：" + fullRoleList.size());
                            TablePartnerActivity.showRole(tablePartnerActivity ,fullRoleList.size() - 1);
                            tablePartnerActivity.rolePager.setCurrentItem(fullRoleList.size() - 1);
                        }
                    }

                    }

            } else {
                // 业务错误
                Toaster.show(response.getMsg());
            }
        } else {
            // 请求失败
            Toaster.show(activity.getString(R.string.common_operation_fail));
        }
    }
}
