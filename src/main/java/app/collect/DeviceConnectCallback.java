/*
 * Runs after a bind request for the fragment's selectedDevice. On code 200 it stores the device,
 * its signal name and its name in MMKV, then routes by name. Three fixed names go through a guest
 * check and a search of boundDevices before opening a home, partner or connect screen. Any other
 * name records a connection mode from the device type and opens MainActivity's device screen.
 * Failures only show a toast.
 */
package app.collect;

import com.example.nn20.activity.MainActivity;
import com.example.nn20.activity.PollyConectDeviceActivity;
import com.example.nn20.activity.PollyHomeActivity;
import com.example.nn20.activity.TablePartnerActivity;
import com.example.nn20.network.model.BaseResponse;
import com.example.nn20.network.model.QueryBndPetDeviceResponse;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.google.gson.Gson;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 绑定设备
 */
public final class DeviceConnectCallback implements Callback<BaseResponse> {

    public final BadgeDeviceFragment fragment;

    public DeviceConnectCallback(BadgeDeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        Toaster.show(t.toString());
    }

    @Override
    public void onResponse(Call call, Response response) {

        if (response.isSuccessful() && response.body() != null) {
            BaseResponse deviceResponse = (BaseResponse) response.body();
            KLog.info("获取吧啦设备数据响应: " + new Gson().toJson(deviceResponse));

            if (deviceResponse.getCode()==(200)) {

                // selectedDevice must be non-null here; right after it is serialized, its getters
                // are called without a check.
                MMKVUtils.putString("deviceSelectData", new Gson().toJson(fragment.selectedDevice));


                //保存信号名称
                MMKVUtils.putString("keySignalName", fragment.selectedDevice.getSignalName());


                //保存设备名称
                MMKVUtils.putString("keySelectDeviceName", fragment.selectedDevice.getDeviceName());


                String deviceName = fragment.selectedDevice.getDeviceName();
                androidx.recyclerview.widget.AppHelpers.logText("选择设备名称：", deviceName);

                // A null name skips all routing and goes straight to showDeviceScreen.
                if (deviceName != null) {
                    // Names are compared exactly, so a different spelling or letter case takes the
                    // other branch.
                    boolean isCompushPetComparer = deviceName.equals("宠物吧啦");

                    boolean isPollyComparer = deviceName.equals("POLLY");
                    boolean isNemoComparer = deviceName.equals("NEMO");


                    if (isCompushPetComparer || isPollyComparer || isNemoComparer) {

                        //判断是否为游客
                        if (AppBaseUtils.promptLoginIfGuest(fragment.getActivity(), fragment.requireContext())) {
                            return;

                        }

                        // The starting 0 is always replaced: 2 for the name matched by
                        // isPollyComparer, 1 for the other two names. That number is also saved
                        // under keySelectedDeviceType, and keyDeviceType2 is set to 3 for all
                        // three names.
                        int selectDeviceType = 0;
                        if (isPollyComparer) {
                            //宠物
                            selectDeviceType = 2;

                            MMKVUtils.putInt(2, "keySelectedDeviceType");
                        } else {
                            //桌搭子
                            MMKVUtils.putInt(1, "keySelectedDeviceType");

                            selectDeviceType = 1;
                        }
                        //连接方式
                        MMKVUtils.putInt(3, "keyDeviceType2");


                        KLog.info("宠物图片地址：" + fragment.selectedDevice.getDeviceImageUri());

                        //保存宠物图片
                        MMKVUtils.putString("keyPollyImagePath", fragment.selectedDevice.getDeviceImageUri());

                        KLog.info("绑定设备列表：" + fragment.boundDevices);

                        KLog.info("选择设备类型，2-宠物 1-桌搭子：" + selectDeviceType);


                        if (fragment.boundDevices != null) {

                            if (!fragment.boundDevices.isEmpty()) {


                                boolean deviceFound = false;

                                // Takes the first bound device whose type equals selectDeviceType,
                                // saves its PetId, and opens PollyHomeActivity for the
                                // isPollyComparer name or TablePartnerActivity otherwise. Example:
                                // a name matching isNemoComparer gives type 1; with bound types
                                // [2, 1], index 0 is skipped and index 1 matches.
                                for (int i = 0; i < fragment.boundDevices.size(); i++) {


                                    KLog.info("循环到设备类型：" + ((QueryBndPetDeviceResponse.DataDTO) fragment.boundDevices.get(i)).getType());

                                    if (((QueryBndPetDeviceResponse.DataDTO) fragment.boundDevices.get(i)).getType() == selectDeviceType) {
                                        KLog.info("找到匹配设备，PetId：" + ((QueryBndPetDeviceResponse.DataDTO) fragment.boundDevices.get(i)).getPetId());
                                        deviceFound = true;

                                        MMKVUtils.putString("keySelectedDevicePetId", ((QueryBndPetDeviceResponse.DataDTO) fragment.boundDevices.get(i)).getPetId());

                                        //跳转到对应页面

                                        if (isPollyComparer) {


                                            PollyHomeActivity.launch(fragment.requireContext());


                                        } else {

                                            TablePartnerActivity.start(fragment.requireContext());
                                        }

                                        break;
                                    }
                                }

                                // No match, an empty list and a null list all fall back to
                                // PollyConectDeviceActivity with argument 0.
                                if (!deviceFound) {
                                    KLog.error("未找到类型为 " + selectDeviceType + " 的匹配设备，跳转到连接页面");
                                    PollyConectDeviceActivity.launch(fragment.requireContext(),0);
                                }


                            } else {
                                PollyConectDeviceActivity.launch(fragment.requireContext(),0);
                            }
                        } else {
                            PollyConectDeviceActivity.launch(fragment.requireContext(),0);
                        }


                        // This return keeps these three names from reaching showDeviceScreen
                        // below.
                        return;

                    } else {

                        // For other names, BT maps to 1 and WiFi to 2 in keyDeviceType2; any other
                        // device type leaves the stored value unchanged. The comparison is case
                        // sensitive.
                        if (fragment.selectedDevice.getDeviceType().equals("BT")) {

                            MMKVUtils.putInt(1, "keyDeviceType2");

                        } else if (fragment.selectedDevice.getDeviceType().equals("WiFi")) {
                            MMKVUtils.putInt(2, "keyDeviceType2");

                        }


                    }


                }



                ((MainActivity) fragment.getActivity()).showDeviceScreen();


            } else {

                Toaster.show(deviceResponse.getMsg());


            }

        } else {

            Toaster.show(fragment.getString(R.string.common_operation_fail));


        }


    }
}
