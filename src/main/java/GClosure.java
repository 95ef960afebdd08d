/**
 * Runs one of three loading sequences for a GameScreen on a thread that the constructor starts at
 * once. Action 0 starts a fresh game. Action 1 advances to the next level after clearing view,
 * cloud and stage state. Action 2 sets testMode to 0, restores a save through loadGame, then calls
 * spawnClouds. Each sequence increments loadProgress between steps and calls resetGame before
 * adding commands. In action 0, test mode 1 gets only the close-menu command instead of pause and
 * save. Other action values do nothing.
 */
class GClosure implements Runnable {

    private final GameScreen owner;
    byte action;

    GClosure(GameScreen owner, byte action) {
        this.owner = owner;
        this.action = action;
        new Thread(this).start();
    }

    public void run() {
        if (this.action == 0) {
            owner.textLines = null;
            owner.initSettings();
            ++owner.loadProgress;
            owner.clearEntities();
            ++owner.loadProgress;
            owner.resetLevelBuffer();
            ++owner.loadProgress;
            owner.menuMode = 0;
            owner.menuSelection = 0;
            owner.update();
            ++owner.loadProgress;
            owner.resetGame();
            ++owner.loadProgress;
            if (owner.testMode != 1) {
                owner.addCommand(owner.midlet.pauseCommand);
                owner.addCommand(owner.midlet.saveGameCommand);
            } else if (owner.testMode == 1) {
                owner.addCommand(owner.midlet.closeMenuCommand);
            }
        } else if (this.action == 1) {
            ++owner.level;
            owner.textLines = null;
            owner.cloudIndex = 0;
            GameScreen.activeCloud = 0;
            owner.viewX = 0;
            owner.viewY = 0;
            owner.phaseStep = 0;
            GameScreen.stage = 0;
            ++owner.loadProgress;
            owner.clearEntities();
            ++owner.loadProgress;
            owner.resetLevelBuffer();
            ++owner.loadProgress;
            GameScreen.panPending = 0;
            owner.update();
            ++owner.loadProgress;
            owner.resetGame();
            owner.removeCommand(owner.midlet.continueCommand);
            owner.addCommand(owner.midlet.pauseCommand);
            owner.addCommand(owner.midlet.saveGameCommand);
            ++owner.loadProgress;
        } else if (this.action == 2) {
            owner.testMode = 0;
            owner.loadGame();
            ++owner.loadProgress;
            owner.phaseStep = 0;
            owner.clearEntities();
            owner.resetLevelBuffer();
            ++owner.loadProgress;
            owner.spawnClouds();
            ++owner.loadProgress;
            owner.menuMode = 0;
            owner.menuSelection = 0;
            owner.update();
            ++owner.loadProgress;
            owner.resetGame();
            ++owner.loadProgress;
            owner.addCommand(owner.midlet.pauseCommand);
            owner.addCommand(owner.midlet.saveGameCommand);
        }

    }
}
