package com.huawei.hiscenario.common.dialog;

import android.text.TextUtils;
import android.view.View;

import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.service.bean.scene.InquiryReq;
import com.huawei.hiscenario.service.bean.scene.InquirySlot;
import com.huawei.uikit.hwsearchview.widget.HwSearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the cities matching the text typed in the city dialog (the first 20); an empty text
 * clears the results.
 */
public class CityQueryTextListener implements HwSearchView.OnQueryTextListener {
    private final CityDialog dialog;

    public CityQueryTextListener(CityDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        dialog.searchQuery = newText == null ? "" : newText.trim();
        if (TextUtils.isEmpty(dialog.searchQuery)) {
            dialog.searchedCities.clear();
            dialog.searchedAdapter.notifyDataSetChanged();
            dialog.emptyCityLayout.setVisibility(View.GONE);
            return true;
        }
        List<InquirySlot> slots = new ArrayList<>();
        slots.add(InquirySlot.builder().value(dialog.searchQuery).build());
        slots.add(InquirySlot.builder().value("0,20").build());
        InquiryReq req = InquiryReq.builder().intent("hag-weather-city-list").slots(slots).build();
        NetworkService.proxy().inquiryGenericResponse(req).enqueue(new InquiryResponseCallback(dialog, true));
        return true;
    }
}
