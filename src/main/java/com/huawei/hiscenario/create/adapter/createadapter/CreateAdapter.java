/*
 * Drives the scene creation list through a multi-type adapter that picks a provider for each row
 * by the item type read from its ShowData. The constructor registers fifteen providers. The last
 * five all receive the same fragment, upload bundle and listener, and they are also kept in fields
 * so they can be reached after construction. Position and type lookups cast items to ShowData
 * before delegating.
 */
package com.huawei.hiscenario.create.adapter.createadapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.huawei.hiscenario.CreateProviderC;
import com.huawei.hiscenario.CreateProviderF;
import com.huawei.hiscenario.CreateProviderG;
import com.huawei.hiscenario.create.SceneCreateFragment;
import com.huawei.hiscenario.create.bean.ShowData;
import com.huawei.hiscenario.CreateListener;
import com.huawei.hiscenario.CreateProviderH;
import com.huawei.hiscenario.CreateProviderP;
import com.huawei.hiscenario.CreateProviderK;
import com.huawei.hiscenario.CreateProviderJ;
import com.huawei.hiscenario.CreateProviderN;
import com.huawei.hiscenario.CreateProviderM;
import com.huawei.hiscenario.CreateProviderR;
import com.huawei.hiscenario.CreateProviderO;
import com.huawei.hiscenario.CreateProviderI;
import com.huawei.hiscenario.CreateProviderQ;
import com.huawei.hiscenario.CreateProviderL;
import com.huawei.hiscenario.CreateProviderS;
import com.huawei.hiscenario.service.bean.scene.upload.UpLoadBundle;

import java.util.ArrayList;
import java.util.List;

public class CreateAdapter extends BaseProviderMultiAdapter {

    /**
     * These five providers are kept as fields and take the fragment, upload bundle and listener.
     * The ten providers registered first are not kept (the action head takes the fragment, whose add button it shows).
     */
    public final CreateProviderP headerProvider;
    public final CreateProviderQ eventProvider;
    public final CreateProviderC conditionProvider;
    public final CreateProviderR actionProvider;
    public final CreateProviderS multiActionProvider;

    public CreateAdapter(@Nullable ArrayList<ShowData> data, UpLoadBundle upLoadBundle,
        SceneCreateFragment sceneCreateFragment, CreateListener createListener) {
        super(data);
        // The library keys providers by their item type, so each provider registered here needs
        // its own type for its rows to render.
        addItemProvider(new CreateProviderO());
        addItemProvider(new CreateProviderN(sceneCreateFragment));
        addItemProvider(new CreateProviderM());
        addItemProvider(new CreateProviderG());
        addItemProvider(new CreateProviderH());
        addItemProvider(new CreateProviderF());
        addItemProvider(new CreateProviderL());
        addItemProvider(new CreateProviderI());
        addItemProvider(new CreateProviderJ());
        addItemProvider(new CreateProviderK());

        // Each of these five is built with the same three objects, so the fragment, bundle and
        // listener are shared among them.
        headerProvider = new CreateProviderP(sceneCreateFragment, upLoadBundle, createListener);
        addItemProvider(headerProvider);
        eventProvider = new CreateProviderQ(sceneCreateFragment, upLoadBundle, createListener);
        addItemProvider(eventProvider);
        conditionProvider = new CreateProviderC(sceneCreateFragment, upLoadBundle, createListener);
        addItemProvider(conditionProvider);
        actionProvider = new CreateProviderR(sceneCreateFragment, upLoadBundle, createListener);
        addItemProvider(actionProvider);
        multiActionProvider = new CreateProviderS(sceneCreateFragment, upLoadBundle, createListener);
        addItemProvider(multiActionProvider);
    }

    @Override
    public final int getItemPosition(@Nullable Object item) {
        // Casts to ShowData first, so passing any other object throws a ClassCastException; null
        // passes the cast.
        return super.getItemPosition((ShowData) item);
    }

    @Override
    public final int getItemType(@NonNull List list, int position) {
        // The row type comes from the item itself, so a ShowData whose type matches no registered
        // provider has no provider to draw it.
        return ((ShowData) list.get(position)).getItemType();
    }
}
