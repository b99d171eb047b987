/*
 * Consumer that turns each carousel record into a CustomViewsInfo (image URL, redirect flag, link
 * URL) and appends it to the list given at construction, so iterating over the records fills that
 * list in order.
 */
package app.collect;

import com.example.nn20.model.CustomViewsInfo;
import com.example.nn20.network.model.CarouselRespone;

import java.util.ArrayList;
import java.util.function.Consumer;

public final class CarouselConverter implements Consumer {
    public final ArrayList results;

    public CarouselConverter(ArrayList arrayList) {
        this.results = arrayList;
    }

    @Override
    public final void accept(Object input) {
        CustomViewsInfo customViewsInfo;
        CarouselRespone.DataDTO.RecordsDTO recordsDTO = (CarouselRespone.DataDTO.RecordsDTO) input;
        customViewsInfo = new CustomViewsInfo(recordsDTO.getImageUrl(), recordsDTO.getIsRedirect(), recordsDTO.getLinkUrl());
        results.add(customViewsInfo);
    }
}
