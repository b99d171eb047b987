/*
 * Shows a carousel and a horizontal row of device cards. initView builds the views and the
 * adapter, then starts two asynchronous requests whose callbacks write into this fragment's public
 * fields: BannerCallback fills banner, and BadgeListCallback fills deviceItems and hands that list
 * to deviceAdapter. initData separately requests the bound device list with a DeleteCallback.
 * DeviceConnectCallback later reads selectedDevice and boundDevices, so these fields are state
 * shared across the package.
 */
package app.collect;

import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DeviceCardAdapter;
import app.click.ClickHandler;
import com.example.wifitransfer.manager.BleManager;
import com.example.nn20.model.DeviceItem;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;
import com.stx.xhb.androidx.XBanner;

import java.util.ArrayList;
import java.util.List;

import base.BaseActivity;
import app.base.BaseListFragment;
import activityresult.DeleteCallback;
import retrofit2.Call;

public final class BadgeDeviceFragment extends BaseListFragment<BaseActivity> {

    public Button startButton;

    public static final int DEFAULT_TYPE = 0;

    public RecyclerView deviceList;

    public DeviceCardAdapter deviceAdapter;

    /**
     * Must be set before a DeviceConnectCallback response arrives, because that callback calls its
     * getters without a null check.
     */
    public DeviceItem selectedDevice = null;

    /**
     * Raw list that BadgeListCallback fills with DeviceItem entries; after a successful load,
     * deviceAdapter.items points at this same list.
     */
    public ArrayList deviceItems = new ArrayList<>();
    public XBanner banner;

    /**
     * 绑定设备列表
     */

    public  List boundDevices = new ArrayList();


    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_selection;
    }

    @Override
    public void onDestroyView() {

        // After this, deviceItems stays null until initView assigns a new list, so nothing may add
        // to it in between.
        deviceItems.clear();

        deviceItems = null;

        if (deviceAdapter != null) {

            deviceAdapter = null;

        }

        super.onDestroyView();

    }

    @Override
    public void initData() {

        String token = MMKVUtils.getString("httpToken", "");


        Call call = NetworkManager.getApiService()
                .queryBindPetDevice(token);

        call.enqueue(new DeleteCallback(this));

    }

    @Override
    public void initView() {
        banner = (XBanner) rootView.findViewById(R.id.xbanner);



        banner.setPageTransformer(com.stx.xhb.androidx.transformers.Transformer.Cube);


        startButton = (Button) rootView.findViewById(R.id.btnStartDevice);

        deviceList = (RecyclerView) rootView.findViewById(R.id.rvDeviceList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false);
        deviceList.setLayoutManager(layoutManager);

        com.google.android.material.datepicker.k_2 itemDecoration = new com.google.android.material.datepicker.k_2();
        deviceList.addItemDecoration(itemDecoration);


        // 配置适配器（使用 requireContext() 传递 Fragment 上下文）
        deviceAdapter = new DeviceCardAdapter();
        deviceAdapter.selectedPosition = -1;

        // 在初始化时设置旋转角度
        deviceAdapter.oddRotation = -10;
        deviceAdapter.evenRotation = 10;

        deviceAdapter.context = requireContext();
        // The two lists start empty and separate; BadgeListCallback later points the adapter at
        // deviceItems.
        deviceAdapter.items = new ArrayList<>();
        deviceItems = new ArrayList<>();

        deviceList.setAdapter(deviceAdapter);


        deviceAdapter.listener = new BannerListenerAdapter(this);
        banner.setOnItemClickListener(new BannerListenerAdapter(this));


        // 获取轮播图数据
        String storedTokenG0 = MMKVUtils.getString("httpToken", "");
        // banner and deviceAdapter must already be assigned here, because the callbacks of these
        // requests write to them. Each request reads the token again, using an empty string when
        // none is stored.
        Call bannerCall = NetworkManager.getApiService().getCarouselList(storedTokenG0, 1, 100);
        bannerCall.enqueue(new BannerCallback(this));


        /*
            获取设备列表
         */

        String storedTokenF0 = MMKVUtils.getString("httpToken", "");
        Call deviceCall = NetworkManager.getApiService().getBadgeList(storedTokenF0);
        deviceCall.enqueue(new BadgeListCallback(this));


        startButton.setOnClickListener(new ClickHandler(this, 7));


        banner.J = new BannerListenerAdapter(this);

        // Resets the keyDeviceType entry to DEFAULT_TYPE each time the view is built.
        MMKVUtils.putInt(DEFAULT_TYPE, "keyDeviceType");

        //退出连接

        try {

            // Any exception while dropping the BLE GATT connection is only printed, so initView
            // still finishes; every view and request is already set up by this point.
            BleManager.getInstance().disconnectGatt();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
