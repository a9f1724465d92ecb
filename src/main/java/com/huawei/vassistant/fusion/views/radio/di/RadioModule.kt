/*
 * Registers the radio feature's Koin bindings for players, the simple player view and presenter,
 * media sessions, controllers and reporting. A single is built on its first lookup and then
 * shared, so parameters passed on later lookups are not used. A factory builds a new instance on
 * every lookup from the parameters given then. Callers must pass each definition's parameters in
 * the order they are declared.
 */
package com.huawei.vassistant.fusion.views.radio.di

import android.app.Activity
import android.content.Context
import android.media.MediaPlayer
import android.view.ViewGroup
import com.huawei.vassistant.fusion.basic.blur.BlurViewManager
import com.huawei.vassistant.fusion.koin.KoinModuleFetcher
import com.huawei.vassistant.fusion.views.radio.RadioReporter
import com.huawei.vassistant.fusion.views.radio.player.LocalMediaPlayer
import com.huawei.vassistant.fusion.views.radio.player.LocalMediaPlayerImpl
import com.huawei.vassistant.fusion.views.radio.player.HwMediaPlayer
import com.huawei.vassistant.fusion.views.radio.player.PlayListController
import com.huawei.vassistant.fusion.views.radio.player.PlayModeController
import com.huawei.vassistant.fusion.views.radio.player.Player
import com.huawei.vassistant.fusion.views.radio.player.UpdatePlayerUIController
import com.huawei.vassistant.fusion.views.radio.session.HwMediaSession
import com.huawei.vassistant.fusion.views.radio.session.NewsMediaSession
import com.huawei.vassistant.fusion.views.radio.simple.GroupInfoHelper
import com.huawei.vassistant.fusion.views.radio.simple.PlayerEventManager
import com.huawei.vassistant.fusion.views.radio.simple.SimplePlayerContract
import com.huawei.vassistant.fusion.views.radio.simple.SimplePlayerPresenter
import com.huawei.vassistant.fusion.views.radio.simple.SimplePlayerView
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.dsl.module

class RadioModule : KoinModuleFetcher {
    override fun getModules(): Module {
      return module {
          // Takes no parameters and yields a new Android MediaPlayer on every injection.
          factory { MediaPlayer() }
          single { (context: Context) -> LocalMediaPlayerImpl(context) }
          // Both this and the next definition bind the Player type, so lookups must name the
          // qualifier "LocalPlayer" or "HwMusicPlayer" to pick one.
          single<Player>(named("LocalPlayer")) { (context: Context) ->
              LocalMediaPlayer(context)
          }
          single<Player>(named("HwMusicPlayer")) { (context: Context) ->
              HwMediaPlayer(context)
          }
          factory<SimplePlayerContract.View> { parameters: ParametersHolder ->
              // 第一个参数一般是android.content.Context
              val context = parameters.component1<Context>()
              // Parameters are read by position, so callers pass the context, then the presenter,
              // then the container; a value of the wrong type in a slot fails when the view is
              // resolved.
              val presenter = parameters.component2<SimplePlayerContract.Presenter>()
              val container = parameters.component3<ViewGroup>()
              SimplePlayerView(context, presenter, container)
          }
          factory<SimplePlayerContract.Presenter> { (context: Context) ->
              SimplePlayerPresenter(context)
          }
          factory { (activity: Activity) ->
              BlurViewManager(activity)
          }
          factory { (context: Context) ->
              HwMediaSession(context)
          }
          // Unlike HwMediaSession, this is a single, so the context from the first lookup stays
          // with the shared session.
          single { (context: Context)->
              NewsMediaSession(context)
          }
          single { PlayListController() }
          single { PlayModeController() }
          factory { GroupInfoHelper() }
          // Destructured in order, so the player comes first and the Boolean second.
          factory { (player: Player, isCarMediaCard: Boolean) ->
              UpdatePlayerUIController(player, isCarMediaCard)
          }
          factory{ (isCarMediaCard: Boolean) ->
              RadioReporter(isCarMediaCard)
          }
          // Each lookup gets a new manager bound to the view passed in.
          factory { (view: SimplePlayerContract.View) ->
              PlayerEventManager(view)
          }
      }
    }
}
