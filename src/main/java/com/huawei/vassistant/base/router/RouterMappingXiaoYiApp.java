/*
 * Registers the XiaoYiApp unit on VaMessageBus to run on the main thread and gives VoiceRouter
 * eight InjectPath entries, all with flags true, true, keyed by interface-style names. Each create
 * ignores its list argument and returns a new object, so no implementation is built during
 * registration, only when create is called. Unlike most sibling mapping classes, this one has no
 * placeholder method.
 */
package com.huawei.vassistant.base.router;

import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.xiaoyiapp.XiaoYiAppUnit;
import com.huawei.vassistant.xiaoyiapp.filesearch.FileSearchManager;
import com.huawei.vassistant.xiaoyiapp.models.GuideInfoRequestImpl;
import com.huawei.vassistant.xiaoyiapp.service.MemoryManageServiceImpl;
import com.huawei.vassistant.xiaoyiapp.service.ShareLinkServiceImp;
import com.huawei.vassistant.xiaoyiapp.summary.DocSummaryServiceImpl;
import com.huawei.vassistant.xiaoyiapp.summary.processor.DocProcessor;
import com.huawei.vassistant.xiaoyiapp.ui.notes.impl.NotesModelImpl;
import com.huawei.vassistant.xiaoyiapp.ui.notes.impl.NotesStorageModelImpl;

import java.util.List;

public class RouterMappingXiaoYiApp {


    /**
     * One of four units in these mappings set to run on the main thread, alongside the
     * translation, platform UI and voice UI units; the other five pass false.
     */
    public static void registerXiaoYiAppUnit() {
        final BaseVaUnit unit = new XiaoYiAppUnit();
        unit.setRunInMainThread(true);
        VaMessageBus.registerUnit(unit);
    }

     /**
      * Makes eight inject calls in a fixed order with no guard, so a second call sends every key
      * to VoiceRouter again.
      */
     public static void registerServices() {
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.service.api.sharelink.ShareLinkService",
                true, true) {
            @Override
            public ShareLinkServiceImp create(List<?> path) {
                return new ShareLinkServiceImp();
            }
        });

        // This key and the two notes keys end in a segment such as Model or StorageModel after an
        // interface name. The strings must stay exactly as written, because the compiler never
        // checks them.
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.service.api.memory.MemoryManagerService.Model",
                true, true) {
            @Override
            public MemoryManageServiceImpl create(List<?> path) {
                return new MemoryManageServiceImpl();
            }
        });

        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.memory.access.XiaoyiNotesInterface.StorageModel",
                true, true) {
            @Override
            public NotesStorageModelImpl create(List<?> path) {
                return new NotesStorageModelImpl();
            }
        });

        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.memory.access.XiaoyiNotesInterface.Model",
                true, true) {
            @Override
            public NotesModelImpl create(List<?> path) {
                return new NotesModelImpl();
            }
        });

        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.service.api.summary.DocSummaryService",
                true, true) {
            @Override
            public DocSummaryServiceImpl create(List<?> path) {
                return new DocSummaryServiceImpl();
            }
        });

        // The DocProcessService key is served by DocProcessor, a class not named after the key,
        // while the DocSummaryService key above gets DocSummaryServiceImpl.
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.service.api.summary.DocProcessService",
                true, true) {
            @Override
            public DocProcessor create(List<?> path) {
                return new DocProcessor();
            }
        });

        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.service.api.filesearch.FileSearchService",
                true, true) {
            @Override
            public FileSearchManager create(List<?> path) {
                return new FileSearchManager();
            }
        });

        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.xiaoyiapp.models.GuideInfoRequestInterface",
                true, true) {
            @Override
            public GuideInfoRequestImpl create(List<?> path) {
                return new GuideInfoRequestImpl();
            }
        });
     }
}
