/*
 * Shows voice games in a two-row grid that scrolls sideways, using each game's voiceGameUUID both
 * to match an id and to build index pairs; it adds no extra item.
 */
package com.huawei.vassistant.fusion.views.game

import androidx.annotation.Keep
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.huawei.operationapi.data.game.VoiceGame
import com.huawei.vassistant.fusion.views.round.view.RoundViewProvider
import com.huawei.vassistant.service.inject.InjectPath
import org.koin.core.component.KoinComponent
import java.util.Optional

@Keep
class GameRoundViewProvider: RoundViewProvider<VoiceGame>(), KoinComponent {
    override fun path(): InjectPath = GameRoundViewPath

    /**
     * Returns empty, so this provider supplies no additional VoiceGame item.
     */
    override fun createMore(): Optional<VoiceGame> {
        return Optional.empty()
    }

    override fun isMatch(id: String, bean: VoiceGame): Boolean {
        return bean.voiceGameUUID == id
    }

    /**
     * Pairs the game's UUID with its position, so a game at index 3 yields (uuid, 3).
     */
    override fun toIndex(index: Int, bean: VoiceGame): Pair<String, Int> {
        return bean.voiceGameUUID to index
    }

    override fun initRecyclerView(recyclerView: RecyclerView) {
        recyclerView.setHasFixedSize(true)
        // In HORIZONTAL orientation the span count 2 gives two rows rather than two columns.
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 2).apply {
            orientation = RecyclerView.HORIZONTAL
        }
        recyclerView.addItemDecoration(GameSpaceDecoration(context))
    }
}
