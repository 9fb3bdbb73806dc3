package com.bribenia.markcollector.facade;

import com.bribenia.markcollector.exception.NotImplementedException;
import com.bribenia.markcollector.service.PlayerService;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the player services that report player events, so that MarkCollector.destroy can dispose
 * them.
 */
public class PlayerController extends Controller {

    private final List<PlayerService> playerServices = new ArrayList<>();

    protected PlayerController() {
    }

    /**
     * The service already listens to its player; this registers it. Player types other than
     * "ExoPlayer" and "MediaPlayer" have no service and throw NotImplementedException.
     */
    public void initializePlayerService(PlayerService playerService, String playerType) {
        if (!"ExoPlayer".equals(playerType) && !"MediaPlayer".equals(playerType)) {
            throw new NotImplementedException("No player service for " + playerType);
        }
        playerServices.add(playerService);
    }

    /**
     * Each service sends its dispose event, when that tag is active, and detaches from its player.
     */
    public void disposePlayerServices() {
        for (PlayerService playerService : playerServices) {
            playerService.disposeEventTrigger();
        }
        playerServices.clear();
    }
}
