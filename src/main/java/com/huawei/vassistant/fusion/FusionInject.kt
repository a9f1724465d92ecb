/*
 * Hands a fixed list of path singletons to InjectFactory through one call, registerPaths, which
 * takes no input and returns nothing. Each object goes through its own InjectFactory.inject call,
 * in source order. FusionMainActivityPath goes first, then the paths from the views packages, then
 * those from the viewscategory packages, and last the title-view and viewsentrance fragment paths.
 * The object keeps no state of its own, so this list is the only record of what gets registered.
 */
package com.huawei.vassistant.fusion

import com.huawei.categoryviewfavoriteskills.CategoryMySkillDataPath
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.views.banner.BannerDataPath
import com.huawei.vassistant.fusion.views.concluderemarks.ConcludingRemarksDataPath
import com.huawei.vassistant.fusion.views.dora.data.my.DoraMyDataPath
import com.huawei.vassistant.fusion.views.dora.data.recommend.DoraRecommendDataPath
import com.huawei.vassistant.fusion.views.epidemic.data.CovidStatusDataPath
import com.huawei.vassistant.fusion.views.game.GameHomeDataPath
import com.huawei.vassistant.fusion.views.game.GameUserDataPath
import com.huawei.vassistant.fusion.views.h5.data.H5DataPath
import com.huawei.vassistant.fusion.views.radio.data.RadioDataPath
import com.huawei.vassistant.fusion.views.readlater.ReadLaterDataPath
import com.huawei.vassistant.fusion.views.skills.SkillHomeDataPath
import com.huawei.vassistant.fusion.views.skills.SkillUserDataPath
import com.huawei.vassistant.fusion.views.suggestion.data.SuggestionDataPath
import com.huawei.vassistant.fusion.views.title.HomeTitleViewPath
import com.huawei.vassistant.fusion.views.title.MyTitleViewPath
import com.huawei.vassistant.fusion.views.userempty.UserEmptyDataPath
import com.huawei.vassistant.fusion.views.usermenu.MyTopMenuDataPath
import com.huawei.vassistant.fusion.views.weibo.WeiboDataPath
import com.huawei.vassistant.fusion.viewscategory.banner.data.CategoryBannerDataPath
import com.huawei.vassistant.fusion.viewscategory.concluderemarks.CategoryConcludingDataPath
import com.huawei.vassistant.fusion.viewscategory.dora.CategoryDoraHomeDataPath
import com.huawei.vassistant.fusion.viewscategory.dora.CategoryMyDoraDataPath
import com.huawei.vassistant.fusion.viewscategory.epidemic.CategoryCovidDataPath
import com.huawei.vassistant.fusion.viewscategory.game.CategoryGameDataPath
import com.huawei.vassistant.fusion.viewscategory.game.CategoryMyGameDataPath
import com.huawei.vassistant.fusion.viewscategory.h5.CategoryH5DataPath
import com.huawei.vassistant.fusion.viewscategory.radio.CategoryRadioDataPath
import com.huawei.vassistant.fusion.viewscategory.readlater.CategoryReadLaterDataPath
import com.huawei.vassistant.fusion.viewscategory.skills.CategoryHomeSkillDataPath
import com.huawei.vassistant.fusion.viewscategory.suggestion.CategorySuggestionDataPath
import com.huawei.vassistant.fusion.viewscategory.weibo.CategoryWeiboDataPath
import com.huawei.vassistant.fusion.viewsentrance.bottom.BottomFragmentPath
import com.huawei.vassistant.fusion.viewsentrance.content.ContentFragmentPath
import com.huawei.vassistant.fusion.viewsentrance.discover.DiscoverFragmentPath
import com.huawei.vassistant.fusion.viewsentrance.dora.DoraFragmentPath
import com.huawei.vassistant.fusion.viewsentrance.home.HomeFragmentPath
import com.huawei.vassistant.fusion.viewsentrance.user.UserFragmentPath
import com.huawei.vassistant.service.inject.InjectFactory

object FusionInject {
    /**
     * Registers all fusion inject paths to [InjectFactory]
     */
    @JvmStatic
    fun registerPaths() {
        // Logs once per call under the tag FusionInject, which marks when registration starts.
        VaLog.i("FusionInject", "init")
        // FusionMainActivityPath goes first. Its create() builds an Intent for
        // FusionAssistantMainActivity. It uses the first element of params as the Context when
        // that element is one, and falls back to AppConfig.getAppContext() when params is null,
        // empty or starts with something else.
        InjectFactory.inject(FusionMainActivityPath)
        // Paths from the com.huawei.vassistant.fusion.views packages; a path that is imported but
        // not listed in these calls is never passed to InjectFactory by this method.
        InjectFactory.inject(BannerDataPath)
        InjectFactory.inject(ConcludingRemarksDataPath)
        InjectFactory.inject(DoraMyDataPath)
        InjectFactory.inject(DoraRecommendDataPath)
        InjectFactory.inject(WeiboDataPath)
        InjectFactory.inject(MyTopMenuDataPath)
        InjectFactory.inject(UserEmptyDataPath)
        InjectFactory.inject(SuggestionDataPath)
        InjectFactory.inject(SkillUserDataPath)
        InjectFactory.inject(SkillHomeDataPath)
        InjectFactory.inject(ReadLaterDataPath)
        InjectFactory.inject(RadioDataPath)
        InjectFactory.inject(H5DataPath)
        InjectFactory.inject(GameUserDataPath)
        InjectFactory.inject(GameHomeDataPath)
        InjectFactory.inject(CovidStatusDataPath)

        // Paths from the viewscategory packages. CategoryMySkillDataPath is the exception,
        // imported from com.huawei.categoryviewfavoriteskills, so moving or renaming it means
        // changing that import.
        InjectFactory.inject(CategoryRadioDataPath)
        InjectFactory.inject(CategorySuggestionDataPath)
        InjectFactory.inject(CategoryDoraHomeDataPath)
        InjectFactory.inject(CategoryBannerDataPath)
        InjectFactory.inject(CategoryConcludingDataPath)
        InjectFactory.inject(CategoryMyDoraDataPath)
        InjectFactory.inject(CategoryCovidDataPath)
        InjectFactory.inject(CategoryGameDataPath)
        InjectFactory.inject(CategoryMyGameDataPath)
        InjectFactory.inject(CategoryH5DataPath)
        InjectFactory.inject(CategoryReadLaterDataPath)
        InjectFactory.inject(CategoryMySkillDataPath)
        InjectFactory.inject(CategoryHomeSkillDataPath)
        InjectFactory.inject(CategoryWeiboDataPath)

        // Title view paths from views.title, followed by the fragment paths from the viewsentrance
        // packages.
        InjectFactory.inject(HomeTitleViewPath)
        InjectFactory.inject(MyTitleViewPath)
        InjectFactory.inject(BottomFragmentPath)
        InjectFactory.inject(HomeFragmentPath)
        InjectFactory.inject(DiscoverFragmentPath)
        InjectFactory.inject(ContentFragmentPath)
        InjectFactory.inject(DoraFragmentPath)
        InjectFactory.inject(UserFragmentPath)

    }
}
