/*
 * Holds shared constants: string keys for stored settings and intent extras, timing limits, image
 * sizes, device network settings and web page paths. Most are final, but the device address and
 * ports are plain static fields, so any code can reassign them and every later reader gets the new
 * value.
 */
package com.example.nn20.utils;

public class KeyConstant {

    /**
     * 3000 ms is 3 seconds; the second limit, 10000 ms, is 10 seconds.
     */
    public static final int MAX_DURATION_BLE_MS = 3000;
    public static final int MAX_DURATION_BLE_MS10 = 10000;

    public static final String EXTRA_CROP_IMAGE_URI = "crop_image_uri";
    public static final String EXTRA_FILE_START_MS = "frame_start_time_ms"; // 开始时间(毫秒)
    public static final String EXTRA_FILE_END_MS = "frame_end_time_ms"; // 结束时间(毫秒)

    /**
     * The Def keys and the plain keys are distinct strings, so default and saved cover or sticker
     * data sit under separate entries.
     */
    public static final String COVER_SAVE_DEF_DATA = "coverSaveDefaultData"; // 本地封面
    public static final String STICKER_SAVE_DEF_DATA = "stickerSaveDefaultData"; // 本地贴纸
    public static final String COVER_SAVE_DATA = "coverSaveData"; // 本地封面
    public static final String STICKER_SAVE_DATA = "stickerSaveData"; // 本地贴纸

    public static final String WENSSHEN_DIAGRAM_RECORDS_DATA = "aiWenshengDiagramRecordsData"; // 文生图记录

    public static final String FILE_IS_FIRST_LAUNCH_BLUETOOTH_GUIDE = "is_first_launch_bluetooth_guide";

    /**
     * Lookups match on the exact string, so changing any of these values leaves data already
     * stored under the old string unreachable.
     */
    public static final String keyFirstLaunch = "keyFirstLaunch";
    public static final String keyPollydDeviceStatus = "keyPollydDeviceStatus";
    public static final String keyUserName = "keyUserName";
    public static final String keyNickname = "keyNickname";
    public static final String keyAvatarPath = "keyAvatarPath"; /* 头像本地保存地址 */
    public static final String keyIntroduction = "keyIntroduction";
    public static final String keyUserId = "keyUserId"; // 当前用户id
    public static final String keySelectedDeviceType = "keySelectedDeviceType";
    public static final String httpToken = "httpToken";

    public static final String keyIsOperating = "keyIsOperating";
    public static final String keyDeviceType = "keyDeviceType";
    /**
     * Differs from keyDeviceType only by its string, so the two keys hold independent entries.
     */
    public static final String keyDeviceType2 = "keyDeviceType2";
    public static final String keySelectedDevice = "keySelectedDevice";
    public static final String keySelectedDevicePetId = "keySelectedDevicePetId";
    /* 设备名称*/
    public static final String keySelectedDeviceBleName = "keySelectedDeviceBleName";
    public static final String keySelectedDeviceWifiName = "keySelectedDeviceWifiName";

    public static final String keySelectDeviceName = "keySelectDeviceName";
    public static final String DEVICE_SELECT_DATA = "deviceSelectData";
    public static final String keyPollyImagePath = "keyPollyImagePath";

    public static final String keBindPetDevice = "keBindPetDevice";
    public static final String keySignalName = "keySignalName";
    public static final String keyShowCozy = "keyShowCozy";
    public static final String keyShowWifiTips = "keyShowWifiTips";

    public static final String LOOP_BLUETOOTH_SWITCH = "LoopBluetoothSwitch"; // 用于保存蓝牙循环开关的状态。

    public static final String keyIsLatestVersion = "keyIsLatestVersion"; // 是否是最新版本
    /* Wifi */
    public static final String CONNECT_WIFI_NAME = "ConnectWifiName"; // wifi 名称
    public static final String CONNECT_BLE_NAME = "ConnectBleName"; // ble 名称
    public static final String GOOGLE_WEB_CLIENT_ID = "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com";
    public static final String DEVICE_WIFI_NAME = "E-Badge"; // device wifi 名称

    // 设备ip: settings (not constants), so that a run or a test can point the app at a stand-in
    public static String DEVICE_IP = "192.168.8.1";
    /**
     * Not final, so code may change the port at runtime; the upload port below is a separate
     * setting.
     */
    public static int DEVICE_PORT = 8080;// 端口号
    /** The port of the device's HTTP upload receiver. */
    public static int DEVICE_UPLOAD_PORT = 80;

    /**
     * These hold only site-relative paths beginning with a slash, not full addresses, unlike the
     * complete protocol links further down.
     */
    public static final String appUserAgreement = "/user-agreement.html";
    public static final String appPrivacyPolicy = "/privacy-policy.html";
    public static final String appLegalNotice = "/legal-notice.html";
    public static final String appTripartiteInformation = "/sharing-agreement.html";
    public static final String appInformationCollection = "/personal-lnformation-collection.html";
    public static final String appCompanyAddr = "https://www.company-cn.example";

    public static final String agreementAddr = "http://www.company.example/languages/";

    /* 用户协议 */
    public static final String appPrivacyPolicy2 = "http://203.0.113.10/app/protocol/userAgreement.html";
    public static final String appTripartiteInformation2 = "http://203.0.113.10/app/protocol/sharingAgreement.html";
    public static final String appInformationCollection2 = "http://203.0.113.10/app/protocol/personalInformationCollection.html";

    public static final String OPEN_FILE_PROVIDER = "com.guangshen.beambox.provider";

    public static final String IMAGE_TYPE_JPG = "jpg";

    /**
     * 360 by 360 pixels here, while the BLE pair below is 368 by 368, 8 pixels larger on each
     * side.
     */
    public static final int TARGET_WIDTH = 360;  // 可调整所需的宽度
    public static final int TARGET_HEIGHT = 360; // 可调整所需的高度

    /* 传递的宽高 */
    public static final int TARGET_BLE_WIDTH = 368;  // 可调整所需的宽度
    public static final int TARGET_BLE_HEIGHT = 368; // 可调整所需的高度
    /**
     * At 66 ms between frames, one second holds 15 whole frames.
     */
    public static final int TARGET_BLE_VIDEO_INTERVAL = 66; //fps=1000ms/66ms=>15.15
    public static final String SAVE_HISTORY_DIRECTORY = "/storage/emulated/0/Android/data/com.guangshen.beambox/files/HistoryFile"; // HistoryFile 文件夹

    /**
     * Stores the checkbox state, kept apart from the key below that records whether the policy
     * dialog was accepted.
     */
    public static final String AGREEMENT_SELECT_STATUS = "agreementSelectStatus"; // 同意协议勾选状态
    public static final String PRIVACY_POLICY_DIALOG_ACCEPTED = "privacyPolicyDialogAccepted"; // 用户是否同意了隐私政策& 用户协议


    /**
     * 贴纸一个box最多展示16个
     */
    public static final int STIKER_MAX_NUMBER = 16;

    /**
     * 封面一个box最多展示10个
     */
    public static final int COVER_MAX_NUMBER = 10;


}
