/*
 * Retrofit callback that stores the first limit stickers of a sticker list response in MMKV, as
 * JSON under stickerSaveData.
 */
package app.callback2;

import com.example.nn20.model.Sticker;
import com.example.nn20.network.model.StickerListResponse;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class StickerListCallback implements Callback {
    public final int limit;

    public StickerListCallback(int i) {
        this.limit = i;
    }

    @Override
    public final void onFailure(Call call, Throwable th) {
        // Network failures are only logged, and any previously stored list stays in place.
        KLog.println(5, "获取数据响应失败", th);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // An unsuccessful HTTP response, a missing body or a code other than 200 leaves the stored
        // list untouched; only a successful body is logged.
        if (response.isSuccessful() && response.body() != null) {
            StickerListResponse stickerListResponse = (StickerListResponse) response.body();
            KLog.debug("获取数据响应: " + stickerListResponse);
            if (stickerListResponse.getCode() == 200) {
                List<Sticker> records = ((StickerListResponse) response.body()).getData().getRecords();
                // An empty record list also returns early, so the old list is kept rather than
                // overwritten with an empty array.
                if (records.isEmpty()) {
                    return;
                }
                ArrayList<Sticker> arrayList = new ArrayList<>();
                // limit caps the count: 25 records with limit 10 store 10 stickers, while 3
                // records with limit 10 store 3.
                int min = Math.min(records.size(), this.limit);
                for (int i = 0; i < min; i++) {
                    Sticker record = records.get(i);
                    // Each entry is rebuilt as a non-local sticker holding only its identifier and
                    // preview URL.
                    Sticker sticker = new Sticker();
                    sticker.setLocal(false);
                    sticker.setStickerId(record.getStickerIdentifier());
                    sticker.setImageUrl(record.getPreviewUrl());
                    arrayList.add(sticker);
                }
                // The new JSON replaces the whole stored list.
                MMKVUtils.putString("stickerSaveData", new Gson().toJson(arrayList));
                return;
            }
            return;
        }
    }
}
