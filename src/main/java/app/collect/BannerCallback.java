/*
 * Handles the carousel response. On code 200 with data, each record goes through a
 * CarouselConverter that holds imageList, and the collected list becomes the banner's data.
 * Otherwise it shows the server message or a generic failure text.
 */
package app.collect;

import com.example.nn20.network.model.CarouselRespone;
import com.example.nn20.utils.KLog;
import com.google.gson.Gson;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 获取轮播图数据
 */
public final class BannerCallback implements Callback {

    public final BadgeDeviceFragment fragment;

    public BannerCallback(BadgeDeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        Toaster.show(t.toString());
    }

    @Override
    public void onResponse(Call call, Response response) {

        if (response.isSuccessful() && response.body() != null) {

            CarouselRespone bannerResponse = (CarouselRespone) response.body();

            KLog.info("获取轮播图数据响应: " + new Gson().toJson(bannerResponse));
            if (bannerResponse.getCode() == 200) {

                ArrayList imageList = new ArrayList<>();

                // Null data leaves the banner as it was.
                if (bannerResponse.getData() != null) {
                    bannerResponse.getData().getRecords().forEach(new CarouselConverter(imageList));

                    // Autoplay is on only with two or more images; with one image or none the
                    // banner stays still.
                    fragment.banner.setAutoPlayAble(imageList.size() > 1);

                    // 设置轮播图数据
                    fragment.banner.setBannerData(imageList);
                }

            } else {

                Toaster.show(bannerResponse.getMsg());


            }

        } else {

            Toaster.show(fragment.getString(R.string.common_operation_fail));


        }


    }
}
