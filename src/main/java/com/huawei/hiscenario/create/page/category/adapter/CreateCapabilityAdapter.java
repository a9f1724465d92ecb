/*
 * Shows a mixed list of capability beans by handing each row to one of three item providers. Each
 * bean reports its own item type, and the library matches that type to the provider whose view
 * type is the same: 0 for a capability row, 2 for a category and 3 for a section title.
 */
package com.huawei.hiscenario.create.page.category.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.huawei.hiscenario.service.bean.CreateCapabilityBean;

import java.util.List;
import java.util.Map;

public class CreateCapabilityAdapter extends BaseProviderMultiAdapter<CreateCapabilityBean> {

    public CreateCapabilityAdapter(Activity activity, List<CreateCapabilityBean> data, Map<String, Drawable> iconMap) {
        super(data);
        addItemProvider(new CreateEcaCapabilityProvider(activity, iconMap));
        addItemProvider(new CreateEcaCategoryProvider());
        addItemProvider(new CreateEcaCapabilityTitleProvider());
    }

    @Override
    public int getItemType(@NonNull List<? extends CreateCapabilityBean> data, int position) {
        // The bean decides its own row kind, so a bean whose type matches none of the registered
        // providers gets no binder.
        return data.get(position).getItemType();
    }

}
