/*
 * Builds the routing table for the fusion module and joins its message unit to the bus.
 * registerFusionRoutes registers a string key with VoiceRouter for each screen piece, each bound
 * to an anonymous InjectPath whose create method returns one of three kinds of product: an
 * explicit Intent for an activity, a view provider (single "BASIC_" item or grouped "CATEGORY_"
 * section), or a fragment. registerFusionUnit puts a FusionUnit on VaMessageBus after switching
 * off its main-thread flag. The two methods share no state and neither calls the other, so the
 * order in which they run is set by whoever calls them.
 */
package com.huawei.vassistant.base.router;

import android.content.Intent;

import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.fusion.viewapi.app.FusionUnit;
import com.huawei.vassistant.fusion.views.banner.BannerViewProvider;
import com.huawei.vassistant.fusion.views.book.GroupBookViewProvider;
import com.huawei.vassistant.fusion.views.book.view.BookOptRecordFragment;
import com.huawei.vassistant.fusion.views.book.view.BookViewProvider;
import com.huawei.vassistant.fusion.views.dora.GroupDoraHomeView;
import com.huawei.vassistant.fusion.views.dora.GroupMyDoraViewProvider;
import com.huawei.vassistant.fusion.views.dora.my.DoraMyViewProvider;
import com.huawei.vassistant.fusion.views.dora.recommend.RecommendDoraViewProvider;
import com.huawei.vassistant.fusion.views.epidemic.EpidemicViewProvider;
import com.huawei.vassistant.fusion.views.fa.FaViewProvider;
import com.huawei.vassistant.fusion.views.forum.ForumViewProvider;
import com.huawei.vassistant.fusion.views.game.GameHomeViewProvider;
import com.huawei.vassistant.fusion.views.game.GameUserViewProvider;
import com.huawei.vassistant.fusion.views.gameapp.GroupGameAppProvider;
import com.huawei.vassistant.fusion.views.gameapp.view.GameAppOptRecordFragment;
import com.huawei.vassistant.fusion.views.gameapp.view.GameAppViewProvider;
import com.huawei.vassistant.fusion.views.hotapp.view.HotAppViewProvider;
import com.huawei.vassistant.fusion.views.hotspark.view.BasicHotParkViewProvider;
import com.huawei.vassistant.fusion.views.ipcontent.view.IpContentViewProvider;
import com.huawei.vassistant.fusion.views.musicchart.view.MusicChartViewProvider;
import com.huawei.vassistant.fusion.views.permission.PermissionViewProvider;
import com.huawei.vassistant.fusion.views.radio.RadioViewProvider;
import com.huawei.vassistant.fusion.views.readlater.BasicReadLaterViewProvider;
import com.huawei.vassistant.fusion.views.skills.SkillHomeViewProvider;
import com.huawei.vassistant.fusion.views.skills.SkillUserViewProvider;
import com.huawei.vassistant.fusion.views.suggestion.view.SuggestionViewProvider;
import com.huawei.vassistant.fusion.views.title.HomeTitleView;
import com.huawei.vassistant.fusion.views.userempty.UserEmptyView;
import com.huawei.vassistant.fusion.views.usermenu.MyTopMenuView;
import com.huawei.vassistant.fusion.views.videorank.VideoRankViewProvider;
import com.huawei.vassistant.fusion.views.weibo.BasicWeiboViewProvider;
import com.huawei.vassistant.fusion.viewscategory.banner.GroupBannerViewProvider;
import com.huawei.vassistant.fusion.viewscategory.epidemic.GroupEpidemicViewProvider;
import com.huawei.vassistant.fusion.viewscategory.fa.GroupFaViewProvider;
import com.huawei.vassistant.fusion.viewscategory.forum.GroupForumViewProvider;
import com.huawei.vassistant.fusion.viewscategory.game.GroupGameViewProvider;
import com.huawei.vassistant.fusion.viewscategory.game.GroupMyGameViewProvider;
import com.huawei.vassistant.fusion.viewscategory.hotapp.GroupHotAppViewProvider;
import com.huawei.vassistant.fusion.viewscategory.hotpark.GroupHotParkProvider;
import com.huawei.vassistant.fusion.viewscategory.ipcontent.GroupIpContentViewProvider;
import com.huawei.vassistant.fusion.viewscategory.musicchart.GroupMusicChartView;
import com.huawei.vassistant.fusion.viewscategory.permission.GroupPermissionViewProvider;
import com.huawei.vassistant.fusion.viewscategory.plaintext.GroupPlaintextViewProvider;
import com.huawei.vassistant.fusion.viewscategory.radio.GroupRadioView;
import com.huawei.vassistant.fusion.viewscategory.readlater.GroupReadLaterViewProvider;
import com.huawei.vassistant.fusion.viewscategory.skills.GroupMySkillsViewProvider;
import com.huawei.vassistant.fusion.viewscategory.skills.GroupVoiceSkillViewProvider;
import com.huawei.vassistant.fusion.viewscategory.suggestion.GroupSuggestionView;
import com.huawei.vassistant.fusion.viewscategory.video.GroupVideoViewProvider;
import com.huawei.vassistant.fusion.viewscategory.weibo.GroupWeiboViewProvider;
import com.huawei.vassistant.fusion.viewsentrance.bottom.BottomFragment;
import com.huawei.vassistant.fusion.viewsentrance.content.ContentFragment;
import com.huawei.vassistant.fusion.viewsentrance.discover.DiscoverFragment;
import com.huawei.vassistant.fusion.viewsentrance.dora.DoraFragment;
import com.huawei.vassistant.fusion.viewsentrance.home.HomeFragment;
import com.huawei.vassistant.fusion.viewsentrance.user.UserFragment;

import java.util.List;

/**
 * Holds only static registration methods and no fields, so nothing here keeps state between calls;
 * every object a route hands out is built inside that route's create method.
 */
public class RouterMappingFusion {

    /**
     * Each call to registerPath passes a fresh anonymous InjectPath built with the same two flags,
     * false and true, so routes differ only in their key string and in what create returns. Each
     * create body runs the constructor with new, which means every invocation yields a separate
     * instance rather than a shared one. A new route can follow the same shape: a unique key, the
     * same flags, and a create method whose return type narrows Object-like results to the
     * concrete class so callers of the override get a typed value.
     */
    public static void registerFusionRoutes() {
        // Yields an explicit Intent rather than a view. setClassName pairs the package name from
        // getPackageName with the full activity class name, so the target resolves by exact
        // string; renaming or moving the activity class without updating this literal leaves an
        // Intent that names a class that is no longer there.
        VoiceRouter.registerPath(new InjectPath("HWVA.PATH.FUSION_MAIN_ACTIVITY", false, true) {
            @Override
            public Intent create(List<?> param) {
                return new Intent().setClassName(getPackageName(), "com.huawei.vassistant.fusion.FusionAssistantMainActivity");
            }
        });


        // First of the one-argument routes: getParam(0, String.class, param) takes the element at
        // index 0 of the caller's list, typed as String, and hands it straight to the provider's
        // constructor. Every later route that takes an argument uses this same index and type, so
        // callers of these keys must put the string first in the list.
        VoiceRouter.registerPath(new InjectPath("View.Path.BASIC_WEIBO_VIEW", false, true) {
            @Override
            public BasicWeiboViewProvider create(List<?> param) {
                return new BasicWeiboViewProvider(getParam(0, String.class, param));
            }
        });


        VoiceRouter.registerPath(new InjectPath("View.Path.BASIC_PERMISSION_VIEW", false, true) {
            @Override
            public PermissionViewProvider create(List<?> param) {
                return new PermissionViewProvider(getParam(0, String.class, param));
            }
        });


        // The param list is accepted but never read here; MyTopMenuView is built with no
        // arguments, so whatever a caller passes for this key has no effect.
        VoiceRouter.registerPath(new InjectPath("View.Path.BASIC_TOPMENU_VIEW", false, true) {
            @Override
            public MyTopMenuView create(List<?> param) {
                return new MyTopMenuView();
            }
        });


        VoiceRouter.registerPath(new InjectPath("View.Path.BASIC_HOT_APP_VIEW", false, true) {
            @Override
            public HotAppViewProvider create(List<?> param) {
                return new HotAppViewProvider(getParam(0, String.class, param));
            }
        });


        VoiceRouter.registerPath(new InjectPath("View.Path.BASIC_BANNER_VIEW", false, true) {
            @Override
            public BannerViewProvider create(List<?> param) {
                return new BannerViewProvider(getParam(0, String.class, param));
            }
        });


        VoiceRouter.registerPath(new InjectPath("View.Path.BASIC_EPIDEMIC_VIEW", false, true) {
            @Override
            public EpidemicViewProvider create(List<?> param) {
                return new EpidemicViewProvider(getParam(0, String.class, param));
            }
        });


        VoiceRouter.registerPath(new InjectPath("View.Path.BASIC_RADIO_VIEW", false, true) {
            @Override
            public RadioViewProvider create(List<?> param) {
                return new RadioViewProvider(getParam(0, String.class, param));
            }
        });


        // Unlike most one-item routes this one ignores param, yet the grouped counterpart
        // registered under CATEGORY_FA_VIEW below does pass index 0 through, so the same caller
        // list can matter for one key and not the other.
        VoiceRouter.registerPath(new InjectPath("View.Path.BASIC_FA_VIEW", false, true) {
            @Override
            public FaViewProvider create(List<?> param) {
                return new FaViewProvider();
            }
        });

        VoiceRouter.registerPath(new InjectPath("View.Path.BASIC_FORUM_VIEW", false, true) {
            @Override
            public ForumViewProvider create(List<?> param) {
                return new ForumViewProvider(getParam(0, String.class, param));
            }
        });

        // Builds VideoRankViewProvider with no arguments; the grouped video section is registered
        // under CATEGORY_VIDEO_RANK_VIEW and is the one that consumes the string parameter.
        VoiceRouter.registerPath(new InjectPath("View.Path.BASIC_VIDEO_RANK_VIEW", false, true) {
            @Override
            public VideoRankViewProvider create(List<?> param) {
                return new VideoRankViewProvider();
            }
        });

        // The title view for the home screen takes the string at index 0 like the content
        // providers, so it is routed the same way as them even though it is a title rather than a
        // content card.
        VoiceRouter.registerPath(new InjectPath("View.Path.BASIC_TITLE_HOME_VIEW", false, true) {
            @Override
            public HomeTitleView create(List<?> param) {
                return new HomeTitleView(getParam(0, String.class, param));
            }
        });

        VoiceRouter.registerPath(new InjectPath("View.Path.BASIC_READ_LATER_VIEW", false, true) {
            @Override
            public BasicReadLaterViewProvider create(List<?> param) {
                return new BasicReadLaterViewProvider();
            }
        });


        // Grouped provider for game apps, fed the index 0 string. Its single-item provider
        // (BASIC_GAME_APP_VIEW) and its record fragment are registered just after it and take no
        // arguments.
        VoiceRouter.registerPath(new InjectPath("View.Path.CATEGORY_GAME_APP_VIEW", false, true) {
            @Override
            public GroupGameAppProvider create(List<?> param) {
                return new GroupGameAppProvider(getParam(0, String.class, param));
            }
        });

        // Uses the "Path.fragment." key prefix rather than "View.Path.", so lookups for this
        // fragment must use that exact prefix; the create method returns a fragment, not a view
        // provider.
        VoiceRouter.registerPath(new InjectPath("Path.fragment.QUICK_GAME_RECORD_FRAGMENT", false, true) {
            @Override
            public GameAppOptRecordFragment create(List<?> param) {
                return new GameAppOptRecordFragment();
            }
        });

        VoiceRouter.registerPath(new InjectPath("View.Path.BASIC_GAME_APP_VIEW", false, true) {
            @Override
            public GameAppViewProvider create(List<?> param) {
                return new GameAppViewProvider();
            }
        });

        // Same pattern as the game app group: the grouped book provider reads index 0, while the
        // book record fragment and BookViewProvider that follow are built without arguments.
        VoiceRouter.registerPath(new InjectPath("View.Path.CATEGORY_BOOK_VIEW", false, true) {
            @Override
            public GroupBookViewProvider create(List<?> param) {
                return new GroupBookViewProvider(getParam(0, String.class, param));
            }
        });

        VoiceRouter.registerPath(new InjectPath("Path.fragment.BOOK_RECORD_FRAGMENT", false, true) {
            @Override
            public BookOptRecordFragment create(List<?> param) {
                return new BookOptRecordFragment();
            }
        });

        VoiceRouter.registerPath(new InjectPath("View.Path.BASIC_BOOK_VIEW", false, true) {
            @Override
            public BookViewProvider create(List<?> param) {
                return new BookViewProvider();
            }
        });

        // Builds UserEmptyView without reading param; the key says nothing about the user screen,
        // so callers must use BASIC_EMPTY_VIEW exactly to obtain this class.
        VoiceRouter.registerPath(new InjectPath("View.Path.BASIC_EMPTY_VIEW", false, true) {
            @Override
            public UserEmptyView create(List<?> param) {
                return new UserEmptyView();
            }
        });

        // The "my" game view takes no argument, while the game home view registered next reads
        // index 0; the grouped versions under CATEGORY_GAME_MY_VIEW and CATEGORY_GAME_HOME_VIEW
        // keep the same split.
        VoiceRouter.registerPath(new InjectPath("View.Path.BASIC_GAME_MY_VIEW", false, true) {
            @Override
            public GameUserViewProvider create(List<?> param) {
                return new GameUserViewProvider();
            }
        });


        VoiceRouter.registerPath(new InjectPath("View.Path.BASIC_GAME_HOME_VIEW", false, true) {
            @Override
            public GameHomeViewProvider create(List<?> param) {
                return new GameHomeViewProvider(getParam(0, String.class, param));
            }
        });


        VoiceRouter.registerPath(new InjectPath("View.Path.BASIC_MUSIC_CHART_VIEW", false, true) {
            @Override
            public MusicChartViewProvider create(List<?> param) {
                return new MusicChartViewProvider();
            }
        });

        VoiceRouter.registerPath(new InjectPath("View.Path.BASIC_SUGGESTION_VIEW", false, true) {
            @Override
            public SuggestionViewProvider create(List<?> param) {
                return new SuggestionViewProvider(getParam(0, String.class, param));
            }
        });

        // The class name is written as two literals joined with +, which Java folds into a single
        // constant, so the Intent carries the full name ending in optrecord.OptRecordActivity; any
        // edit must keep the joined text equal to the activity's full class name.
        VoiceRouter.registerPath(new InjectPath("View.Path.activity.ACTIVITY_OPT_RECORD", false, true) {
            @Override
            public Intent create(List<?> param) {
                return new Intent().setClassName(getPackageName(), "com.huawei.vassistant.fusion.views.optrecord" +
                        ".OptRecordActivity");
            }
        });

        // The key says DORA_HOME but the class built is RecommendDoraViewProvider, so code looking
        // for where this key is served should search for that class rather than a name matching
        // the key.
        VoiceRouter.registerPath(new InjectPath("View.Path.BASIC_DORA_HOME_VIEW", false, true) {
            @Override
            public RecommendDoraViewProvider create(List<?> param) {
                return new RecommendDoraViewProvider(getParam(0, String.class, param));
            }
        });

        VoiceRouter.registerPath(new InjectPath("View.Path.BASIC_DORA_MY_VIEW", false, true) {
            @Override
            public DoraMyViewProvider create(List<?> param) {
                return new DoraMyViewProvider();
            }
        });

        // The grouped "my" Dora provider takes no argument, while the grouped home one right after
        // reads index 0 and builds GroupDoraHomeView.
        VoiceRouter.registerPath(new InjectPath("View.Path.CATEGORY_DORA_MY_VIEW", false, true) {
            @Override
            public GroupMyDoraViewProvider create(List<?> param) {
                return new GroupMyDoraViewProvider();
            }
        });

        VoiceRouter.registerPath(new InjectPath("View.Path.CATEGORY_DORA_HOME_VIEW", false, true) {
            @Override
            public GroupDoraHomeView create(List<?> param) {
                return new GroupDoraHomeView(getParam(0, String.class, param));
            }
        });

        VoiceRouter.registerPath(new InjectPath("View.Path.BASIC_IP_CONTENT_VIEW", false, true) {
            @Override
            public IpContentViewProvider create(List<?> param) {
                return new IpContentViewProvider(getParam(0, String.class, param));
            }
        });

        // Builds BasicHotParkViewProvider without reading param, whereas the grouped
        // CATEGORY_HOT_PARK_VIEW route passes index 0 to GroupHotParkProvider.
        VoiceRouter.registerPath(new InjectPath("View.Path.BASIC_HOT_PARK_VIEW", false, true) {
            @Override
            public BasicHotParkViewProvider create(List<?> param) {
                return new BasicHotParkViewProvider();
            }
        });

        // Skill routes follow the same split as games and Dora: the "my" view takes nothing, and
        // the home view at the next key takes the index 0 string.
        VoiceRouter.registerPath(new InjectPath("View.Path.BASIC_SKILL_MY_VIEW", false, true) {
            @Override
            public SkillUserViewProvider create(List<?> param) {
                return new SkillUserViewProvider();
            }
        });


        VoiceRouter.registerPath(new InjectPath("View.Path.BASIC_SKILL_HOME_VIEW", false, true) {
            @Override
            public SkillHomeViewProvider create(List<?> param) {
                return new SkillHomeViewProvider(getParam(0, String.class, param));
            }
        });

        // Entry fragments use slash-separated keys of the form "/fragmentNAME/fragment" instead of
        // the dotted "View.Path." style, and each is built with no arguments, so any list a caller
        // passes for these keys is ignored.
        VoiceRouter.registerPath(new InjectPath("/fragmentbottom/fragment", false, true) {
            @Override
            public BottomFragment create(List<?> param) {
                return new BottomFragment();
            }
        });

        VoiceRouter.registerPath(new InjectPath("/fragmenthome/fragment", false, true) {
            @Override
            public HomeFragment create(List<?> param) {
                return new HomeFragment();
            }
        });

        VoiceRouter.registerPath(new InjectPath("/fragmentuser/fragment", false, true) {
            @Override
            public UserFragment create(List<?> param) {
                return new UserFragment();
            }
        });
        VoiceRouter.registerPath(new InjectPath("/fragmentdora/fragment", false, true) {
            @Override
            public DoraFragment create(List<?> param) {
                return new DoraFragment();
            }
        });

        VoiceRouter.registerPath(new InjectPath("/fragmentcontent/fragment", false, true) {
            @Override
            public ContentFragment create(List<?> param) {
                return new ContentFragment();
            }
        });

        VoiceRouter.registerPath(new InjectPath("/fragmentdiscover/fragment", false, true) {
            @Override
            public DiscoverFragment create(List<?> param) {
                return new DiscoverFragment();
            }
        });


        // From here on the routes return grouped "CATEGORY_" providers; most pass the index 0
        // string to their constructor, matching the single-item providers registered above under
        // the same topic.
        VoiceRouter.registerPath(new InjectPath("View.Path.CATEGORY_WEIBO_VIEW", false, true) {
            @Override
            public GroupWeiboViewProvider create(List<?> param) {
                return new GroupWeiboViewProvider(getParam(0, String.class, param));
            }
        });

        VoiceRouter.registerPath(new InjectPath("View.Path.CATEGORY_PERMISSION_VIEW", false, true) {
            @Override
            public GroupPermissionViewProvider create(List<?> param) {
                return new GroupPermissionViewProvider(getParam(0, String.class, param));
            }
        });

        VoiceRouter.registerPath(new InjectPath("View.Path.CATEGORY_HOT_APP_VIEW", false, true) {
            @Override
            public GroupHotAppViewProvider create(List<?> param) {
                return new GroupHotAppViewProvider(getParam(0, String.class, param));
            }
        });

        VoiceRouter.registerPath(new InjectPath("View.Path.CATEGORY_BANNER_VIEW", false, true) {
            @Override
            public GroupBannerViewProvider create(List<?> param) {
                return new GroupBannerViewProvider(getParam(0, String.class, param));
            }
        });


        VoiceRouter.registerPath(new InjectPath("View.Path.CATEGORY_EPIDEMIC_VIEW", false, true) {
            @Override
            public GroupEpidemicViewProvider create(List<?> param) {
                return new GroupEpidemicViewProvider(getParam(0, String.class, param));
            }
        });

        VoiceRouter.registerPath(new InjectPath("View.Path.CATEGORY_RADIO_VIEW", false, true) {
            @Override
            public GroupRadioView create(List<?> param) {
                return new GroupRadioView(getParam(0, String.class, param));
            }
        });

        // This grouped FA provider reads index 0 even though BASIC_FA_VIEW above ignores its list.
        VoiceRouter.registerPath(new InjectPath("View.Path.CATEGORY_FA_VIEW", false, true) {
            @Override
            public GroupFaViewProvider create(List<?> param) {
                return new GroupFaViewProvider(getParam(0, String.class, param));
            }
        });

        // The key names VIDEO_RANK but the class built is GroupVideoViewProvider, which takes the
        // index 0 string unlike VideoRankViewProvider above.
        VoiceRouter.registerPath(new InjectPath("View.Path.CATEGORY_VIDEO_RANK_VIEW", false, true) {
            @Override
            public GroupVideoViewProvider create(List<?> param) {
                return new GroupVideoViewProvider(getParam(0, String.class, param));
            }
        });

        VoiceRouter.registerPath(new InjectPath("View.Path.CATEGORY_FORUM_VIEW", false, true) {
            @Override
            public GroupForumViewProvider create(List<?> param) {
                return new GroupForumViewProvider(getParam(0, String.class, param));
            }
        });

        // One of the grouped providers that takes no argument; the read-later, "my" game and "my"
        // skills groups are all built this way.
        VoiceRouter.registerPath(new InjectPath("View.Path.CATEGORY_READ_LATER_VIEW", false, true) {
            @Override
            public GroupReadLaterViewProvider create(List<?> param) {
                return new GroupReadLaterViewProvider();
            }
        });

        VoiceRouter.registerPath(new InjectPath("View.Path.CATEGORY_GAME_MY_VIEW", false, true) {
            @Override
            public GroupMyGameViewProvider create(List<?> param) {
                return new GroupMyGameViewProvider();
            }
        });


        VoiceRouter.registerPath(new InjectPath("View.Path.CATEGORY_GAME_HOME_VIEW", false, true) {
            @Override
            public GroupGameViewProvider create(List<?> param) {
                return new GroupGameViewProvider(getParam(0, String.class, param));
            }
        });


        VoiceRouter.registerPath(new InjectPath("View.Path.CATEGORY_MUSIC_CHART_VIEW", false, true) {
            @Override
            public GroupMusicChartView create(List<?> param) {
                return new GroupMusicChartView(getParam(0, String.class, param));
            }
        });

        VoiceRouter.registerPath(new InjectPath("View.Path.CATEGORY_SUGGESTION_VIEW", false, true) {
            @Override
            public GroupSuggestionView create(List<?> param) {
                return new GroupSuggestionView(getParam(0, String.class, param));
            }
        });

        VoiceRouter.registerPath(new InjectPath("View.Path.CATEGORY_IP_CONTENT_VIEW", false, true) {
            @Override
            public GroupIpContentViewProvider create(List<?> param) {
                return new GroupIpContentViewProvider(getParam(0, String.class, param));
            }
        });

        VoiceRouter.registerPath(new InjectPath("View.Path.CATEGORY_HOT_PARK_VIEW", false, true) {
            @Override
            public GroupHotParkProvider create(List<?> param) {
                return new GroupHotParkProvider(getParam(0, String.class, param));
            }
        });

        // Plain text has only a grouped route here; no single-item BASIC_ key is registered for it
        // in this method.
        VoiceRouter.registerPath(new InjectPath("View.Path.CATEGORY_PLAIN_TEXT_VIEW", false, true) {
            @Override
            public GroupPlaintextViewProvider create(List<?> param) {
                return new GroupPlaintextViewProvider(getParam(0, String.class, param));
            }
        });

        // The key says SKILL_HOME but the class built is GroupVoiceSkillViewProvider, fed the
        // index 0 string.
        VoiceRouter.registerPath(new InjectPath("View.Path.CATEGORY_SKILL_HOME_VIEW", false, true) {
            @Override
            public GroupVoiceSkillViewProvider create(List<?> param) {
                return new GroupVoiceSkillViewProvider(getParam(0, String.class, param));
            }
        });


        VoiceRouter.registerPath(new InjectPath("View.Path.CATEGORY_SKILL_MY_VIEW", false, true) {
            @Override
            public GroupMySkillsViewProvider create(List<?> param) {
                return new GroupMySkillsViewProvider();
            }
        });

    }

    /**
     * Creates a single FusionUnit, held through its BaseVaUnit type, and registers it with
     * VaMessageBus; calling this method again creates and registers a second, separate unit.
     */
    public static void registerFusionUnit(){
        BaseVaUnit fusionUnit = new FusionUnit();
        // The flag is set to false before the unit reaches registerUnit, so from the moment of
        // registration the unit already carries this setting rather than being changed after the
        // bus has it.
        fusionUnit.setRunInMainThread(false);
        VaMessageBus.registerUnit(fusionUnit);
    }

}
