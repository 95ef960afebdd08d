/*
 * Routes every soft-key command of the game: the MIDlet owns one GameScreen canvas, and
 * commandAction moves it between numbered screenState values by writing its fields and swapping
 * which commands it shows. Each command branch acts only in the states it checks, so one key can
 * mean different things on different screens. GameScreen's static stage, inputState, soundOn,
 * activeCloud and player are shared state, and a non-zero inputState blocks all commands. startApp
 * must build the commands before the canvas is shown; the name-entry Form is the only other
 * screen, and saving from it returns to the canvas.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class GameMIDlet extends MIDlet implements CommandListener {
    // Display handle
    public Display display = Display.getDisplay(this);
    // Main game screen
    public GameScreen gameScreen = new GameScreen(this);
    // UI components for name entry
    private Form recordForm;
    /**
     * Created anew by each showNameEntry call; commandAction reads it when the save command
     * arrives.
     */
    TextField nameField;
    // Commands
    private Command saveNameCommand;
    /**
     * These commands are compared by identity in commandAction, so each must be created once in
     * createCommands and never replaced while on screen.
     */
    public Command selectCommand;
    public Command menuCommand;
    public Command continueCommand;
    public Command startGame;
    public Command backCommand;
    public Command yesCommand;
    public Command noCommand;
    public Command closeMenuCommand;
    public Command saveGameCommand;
    public Command pauseCommand;

    protected void startApp() {
        // Resumed after pauseApp: the commands and the current screen are kept
        if (selectCommand != null)
            return;
        // Commands are built first because the canvas listener is registered in createCommands,
        // and the first screen can only react once they exist.
        createCommands();
        display.setCurrent(gameScreen);
    }

    protected void pauseApp() {
    }

    /**
     * Replaces the canvas with a fresh Form each call; the Form listens through commandAction,
     * whose saveNameCommand branch switches back to the canvas.
     */
    public void showNameEntry() {
        // Initialize name entry form
        recordForm = new Form("    Records    ");
        recordForm.append("Introduce tu nombre:");
        // The field accepts at most three characters, so any name saved by recordHighScore is at
        // most three characters long.
        nameField = new TextField("", "", 3, TextField.ANY);
        recordForm.append(nameField);
        // A new save command is made on every call, and the one stored here is the one
        // commandAction compares against.
        saveNameCommand = new Command("Guardar", Command.BACK, 1);
        recordForm.addCommand(saveNameCommand);
        recordForm.setCommandListener(this);
        display.setCurrent(recordForm);
    }

    /**
     * Runs only once per application life, because startApp skips it when selectCommand is already
     * set.
     */
    void createCommands() {
        // Initialize all commands
        selectCommand = new Command("Seleccionar", Command.OK, 1);
        // menuCommand and closeMenuCommand share a label but are separate objects, so
        // commandAction tells them apart by identity rather than by text.
        menuCommand = new Command("menú", Command.BACK, 1);
        backCommand = new Command("Parte posteriora", Command.BACK, 1);
        noCommand = new Command("No", Command.BACK, 1);
        // The yes key is given the EXIT type, so the device may place it apart from the BACK-type
        // keys.
        yesCommand = new Command("Si", Command.EXIT, 1);
        continueCommand = new Command("Continuar", Command.OK, 1);
        startGame = new Command("Comienzo", Command.OK, 1);
        saveGameCommand = new Command("Guardar", Command.OK, 1);
        pauseCommand = new Command("Pausa", Command.BACK, 1);
        closeMenuCommand = new Command("menú", Command.BACK, 1);

        // Without this the canvas would deliver no command events to commandAction.
        gameScreen.setCommandListener(this);
    }

    /**
     * Dispatches by comparing the command against each stored command in turn; each branch
     * returns, so at most one branch acts per call.
     */
    public void commandAction(Command command, Displayable screen) {
        // Commands are ignored while input is locked
        if (GameScreen.inputState != 0)
            return;

        // Stores the name as a high score, reloads the table, and shows it as screen 4 with stage
        // 2, the same pair the records menu entry sets.
        if (command == saveNameCommand) {
            gameScreen.recordHighScore(nameField.getString());
            // Dropping the Form and its field lets System.gc below reclaim them; a later entry
            // builds new ones.
            recordForm = null;
            gameScreen.loadHighScores();
            gameScreen.screenState = 4;
            GameScreen.stage = 2;
            // Every command is cleared first, so only the menu command remains on the records
            // screen.
            gameScreen.clearCommands();
            gameScreen.addCommand(menuCommand);
            System.out.println("Save");

            gameScreen.menuMode = 0;
            gameScreen.setCommandListener(this);
            display.setCurrent(gameScreen);
            System.gc();
            return;
        }

        // Meaning depends on screenState: 1 runs the main menu entry in menuSelection, 10 the
        // new-game submenu, 5 the settings list; other states do nothing.
        if (command == selectCommand) {
            if (gameScreen.screenState == 1) {
                gameScreen.logoImage = null;
                GameScreen.stage = 0;
                // Any sound playing on the menu is stopped before whichever entry is chosen.
                gameScreen.soundPlayer.stopAll();

                switch (gameScreen.menuSelection) {
                    // Opens the submenu at screen 10 with the first entry highlighted.
                    case GameScreen.MENU_START:
                        gameScreen.screenState = 10;
                        gameScreen.menuSelection = 0;
                        gameScreen.addCommand(menuCommand);
                        return;

                    // Help, controls and about reset scrolling and set inputState to 1, so
                    // commandAction ignores further commands until GameScreen sets inputState back
                    // to 0.
                    case GameScreen.MENU_HELP:
                        gameScreen.removeCommand(selectCommand);
                        gameScreen.addCommand(menuCommand);
                        GameScreen.stage = 0;
                        gameScreen.lastKeyCode = 0;
                        gameScreen.scrollOffset = 0;
                        gameScreen.menuSelection = 0;
                        gameScreen.screenState = 2;
                        GameScreen.inputState = 1;
                        return;

                    case GameScreen.MENU_CONTROLS:
                        GameScreen.stage = 0;
                        gameScreen.lastKeyCode = 0;
                        gameScreen.scrollOffset = 0;
                        gameScreen.screenState = 3;
                        gameScreen.removeCommand(selectCommand);
                        gameScreen.addCommand(menuCommand);
                        GameScreen.inputState = 1;
                        return;

                    case GameScreen.MENU_RECORDS:
                        GameScreen.stage = 2;
                        gameScreen.screenState = 4;
                        gameScreen.removeCommand(selectCommand);
                        return;

                    case GameScreen.MENU_SETTINGS:
                        gameScreen.screenState = 5;
                        gameScreen.menuSelection = 0;
                        return;

                    case GameScreen.MENU_ABOUT:
                        gameScreen.removeCommand(selectCommand);
                        gameScreen.addCommand(menuCommand);
                        GameScreen.stage = 0;
                        gameScreen.lastKeyCode = 0;
                        gameScreen.scrollOffset = 0;
                        gameScreen.menuSelection = 0;
                        gameScreen.screenState = 6;
                        GameScreen.inputState = 1;
                        return;

                    // Goes to the confirm screen 7, where yes exits the application and no returns
                    // to the menu.
                    case GameScreen.MENU_EXIT:
                        gameScreen.screenState = 7;
                        gameScreen.menuSelection = GameScreen.MENU_EXIT;
                        gameScreen.removeCommand(selectCommand);
                        gameScreen.addCommand(yesCommand);
                        gameScreen.addCommand(noCommand);
                        return;

                    // Resumes a paused game: the input state saved by the pause command is
                    // restored, and screen 99 takes over again.
                    case GameScreen.MENU_CONTINUE:
                        gameScreen.menuMode = 0;
                        gameScreen.menuSelection = 0;
                        // Only a savedStage of 0 resumes at stage 0; since savedStage is then set
                        // to 1, any later resume uses stage 1.
                        if (gameScreen.savedStage == 0)
                            GameScreen.stage = 0;
                        else
                            GameScreen.stage = 1;
                        gameScreen.savedStage = 1;
                        GameScreen.inputState = gameScreen.savedInputState;
                        gameScreen.screenState = 99;
                        // In test mode inputState is forced to 0 and the only command offered is
                        // closeMenuCommand, in place of pause and save.
                        if (gameScreen.testMode == 0) {
                            gameScreen.removeCommand(selectCommand);
                            gameScreen.addCommand(pauseCommand);
                            gameScreen.addCommand(saveGameCommand);
                        } else {
                            GameScreen.inputState = 0;
                            gameScreen.removeCommand(selectCommand);
                            gameScreen.addCommand(closeMenuCommand);
                        }
                        gameScreen.repaint();
                        return;
                }
            } else if (gameScreen.screenState == 10) {
                // Entry 0 starts a normal game and entry 2 a test-mode game; both go to screen 11,
                // where startGame leads on to screen 12.
                if (gameScreen.menuSelection == 0) {
                    gameScreen.testMode = 0;
                    gameScreen.loadAction = 0;
                    GameScreen.stage = 0;
                    gameScreen.lastKeyCode = 0;
                    gameScreen.scrollOffset = 0;
                    GameScreen.inputState = 1;
                    gameScreen.screenState = 11;
                    gameScreen.removeCommand(menuCommand);
                    gameScreen.removeCommand(selectCommand);
                } else if (gameScreen.menuSelection == 1) {
                    try {
                        // Opening with create set to true means an absent store is made empty, so
                        // a first run takes the no-saved-game path to screen 13.
                        RecordStore store = RecordStore.openRecordStore("savedGame", true);
                        if (store.getNumRecords() == 0) {
                            gameScreen.screenState = 13;
                            gameScreen.removeCommand(menuCommand);
                            gameScreen.removeCommand(selectCommand);
                            gameScreen.addCommand(backCommand);
                        } else {
                            // loadAction 2 is set for screen 12 when saved records exist, where a
                            // new game uses 0 and screen 101 uses 1.
                            gameScreen.loadAction = 2;
                            gameScreen.screenState = 12;
                            GameScreen.inputState = 1;
                            gameScreen.removeCommand(menuCommand);
                            gameScreen.removeCommand(selectCommand);
                        }
                        // If any call above throws, this close is skipped and the screen stays
                        // unchanged.
                        store.closeRecordStore();
                    } catch (Exception e) {
                    }
                } else if (gameScreen.menuSelection == 2) {
                    gameScreen.testMode = 1;
                    gameScreen.loadAction = 0;
                    GameScreen.stage = 0;
                    gameScreen.lastKeyCode = 0;
                    gameScreen.scrollOffset = 0;
                    GameScreen.inputState = 1;
                    gameScreen.screenState = 11;
                    gameScreen.removeCommand(menuCommand);
                    gameScreen.removeCommand(selectCommand);
                }
            } else if (gameScreen.screenState == 5) {
                if (gameScreen.menuSelection == 0) {
                    // Flips soundOn between 1 and 0; a value other than 1 becomes 1, then the
                    // setting is stored.
                    if (GameScreen.soundOn == 1)
                        GameScreen.soundOn = 0;
                    else
                        GameScreen.soundOn = 1;
                    GameScreen.saveSoundSetting();
                } else if (gameScreen.menuSelection == 1) {
                    // After deleting, the records screen is shown, with the records entry
                    // highlighted for the return to the menu.
                    gameScreen.deleteHighScores();
                    gameScreen.screenState = 4;
                    gameScreen.removeCommand(selectCommand);
                    gameScreen.addCommand(menuCommand);
                    gameScreen.menuSelection = GameScreen.MENU_RECORDS;
                } else if (gameScreen.menuSelection == 2) {
                    gameScreen.screenState = 1;
                    gameScreen.menuSelection = GameScreen.MENU_SETTINGS;
                }
            }
            return;
        }
        // Returns to the main menu at screen 1 from help, controls, records, about or the submenu,
        // restoring the highlight to the entry that opened the screen.
        if (command == menuCommand) {
            if (gameScreen.screenState == 2) {
                gameScreen.scrollOffset = 0;
                gameScreen.textLines = null;
                gameScreen.menuSelection = GameScreen.MENU_HELP;
                gameScreen.screenState = 1;
                gameScreen.removeCommand(menuCommand);
                gameScreen.addCommand(selectCommand);
            } else if (gameScreen.screenState == 3) {
                gameScreen.scrollOffset = 0;
                gameScreen.textLines = null;
                gameScreen.menuSelection = GameScreen.MENU_CONTROLS;
                gameScreen.screenState = 1;
                gameScreen.removeCommand(menuCommand);
                gameScreen.addCommand(selectCommand);
            } else if (gameScreen.screenState == 4) {
                // Records is the only screen whose sound is stopped on the way back.
                gameScreen.soundPlayer.stopAll();
                gameScreen.screenState = 1;
                gameScreen.removeCommand(menuCommand);
                gameScreen.addCommand(selectCommand);
            } else if (gameScreen.screenState == 6) {
                gameScreen.textLines = null;
                gameScreen.screenState = 1;
                gameScreen.menuSelection = GameScreen.MENU_ABOUT;
                gameScreen.removeCommand(menuCommand);
                gameScreen.addCommand(selectCommand);
            } else if (gameScreen.screenState == 10) {
                gameScreen.screenState = 1;
                gameScreen.menuSelection = 0;
                gameScreen.removeCommand(menuCommand);
                gameScreen.addCommand(selectCommand);
            }
            return;
        }
        if (command == backCommand) {
            // Returns from the no-saved-game screen to the submenu with the load entry (index 1)
            // highlighted.
            if (gameScreen.screenState == 13) {
                gameScreen.menuSelection = 1;
                gameScreen.screenState = 10;
                gameScreen.removeCommand(backCommand);
                gameScreen.addCommand(selectCommand);
                gameScreen.addCommand(menuCommand);
            }
            return;
        }
        if (command == yesCommand) {
            // Screen 107 is the save prompt: yes writes the save and shows screen 104, where
            // continue resumes play.
            if (gameScreen.screenState == 107) {
                gameScreen.screenState = 104;
                // Six values are joined with a tilde after each, for example 3~1200~2~4~0~96~ for
                // row 3, score 1200, level 2, four lives and view 0,96.
                gameScreen.saveGame(gameScreen.clouds[GameScreen.activeCloud].levelRow + "~" + gameScreen.score + "~" + gameScreen.level + "~" + gameScreen.lives + "~" + gameScreen.viewX + "~" + gameScreen.viewY + "~");
                gameScreen.removeCommand(yesCommand);
                gameScreen.removeCommand(noCommand);
                gameScreen.addCommand(continueCommand);
            } else if (gameScreen.screenState == 7)
                exitGame();
            return;
        }
        if (command == noCommand) {
            // Declining the save restores play at screen 99 with the pause and save commands.
            if (gameScreen.screenState == 107) {
                gameScreen.screenState = 99;
                gameScreen.removeCommand(yesCommand);
                gameScreen.removeCommand(noCommand);
                gameScreen.addCommand(pauseCommand);
                gameScreen.addCommand(saveGameCommand);
            } else if (gameScreen.screenState == 7) {
                gameScreen.screenState = 1;
                gameScreen.removeCommand(noCommand);
                gameScreen.removeCommand(yesCommand);
                gameScreen.addCommand(selectCommand);
            }
            return;
        }
        if (command == startGame) {
            // Accepted only on screen 11; it loads a new game (loadAction 0) at screen 12.
            if (gameScreen.screenState == 11) {
                gameScreen.loadAction = 0;
                gameScreen.screenState = 12;
                gameScreen.removeCommand(startGame);
                return;
            }
            return;
        }
        if (command == continueCommand) {
            // Screen 100 steps to another cloud and restarts play on it, keeping the power value
            // saved before.
            if (gameScreen.screenState == 100) {
                gameScreen.soundPlayer.stopAll();
                // activeCloud counts down and wraps from 0 to 2, so the clouds are visited 2, 1,
                // 0, 2 and so on.
                if (GameScreen.activeCloud == 0)
                    GameScreen.activeCloud = 2;
                else
                    GameScreen.activeCloud--;
                gameScreen.phaseStep = 0;
                GameScreen.stage = 1;
                gameScreen.textLines = null;
                GameScreen.inputState = 0;
                GameScreen.player.state = GameScreen.player.stateIdle;
                GameScreen.player.posX = gameScreen.clouds[GameScreen.activeCloud].x;
                // The player is placed on the cloud with its frame bottom 8 pixels below the cloud
                // top, e.g. cloud y 100 and frame height 40 give posY 68.
                GameScreen.player.posY = gameScreen.clouds[GameScreen.activeCloud].y - GameScreen.player.frameHeight + 8;
                gameScreen.clouds[GameScreen.activeCloud].clockDisabled = 0;
                gameScreen.clouds[GameScreen.activeCloud].seconds = 0;
                gameScreen.clouds[GameScreen.activeCloud].showClock = 1;
                GameScreen.player.power = gameScreen.savedPower;

                if (gameScreen.testMode == 0) {
                    gameScreen.removeCommand(continueCommand);
                    gameScreen.addCommand(saveGameCommand);
                    gameScreen.addCommand(pauseCommand);
                } else {
                    gameScreen.removeCommand(continueCommand);
                    gameScreen.addCommand(closeMenuCommand);
                }
                gameScreen.screenState = 99;
            } else if (gameScreen.screenState == 101) {
                gameScreen.soundPlayer.stopAll();
                gameScreen.loadAction = 1;
                gameScreen.screenState = 12;
                gameScreen.removeCommand(continueCommand);
            } else if (gameScreen.screenState == 102) {
                gameScreen.soundPlayer.stopAll();
                // A clockDisabled value of 2 on the active cloud triggers a full reset to cloud 0
                // and view 0,0; any other value leaves screen 102 as it is.
                if (gameScreen.clouds[GameScreen.activeCloud].clockDisabled == 2) {
                    System.out.println(" life lost ");
                    gameScreen.clearEntities();
                    gameScreen.cloudIndex = 0;
                    GameScreen.activeCloud = 0;
                    gameScreen.viewX = 0;
                    gameScreen.viewY = 0;
                    GameScreen.player.state = GameScreen.player.stateIdle;
                    gameScreen.phaseStep = 0;
                    gameScreen.update();
                    gameScreen.resetGame();
                    gameScreen.screenState = 99;
                    gameScreen.removeCommand(continueCommand);
                    gameScreen.addCommand(pauseCommand);
                    gameScreen.addCommand(saveGameCommand);
                }
            }
            // Checked after the chain above, whose only outcomes are 99 and 12, so a press on
            // screen 100, 101 or 102 never falls into these branches.
            if (gameScreen.screenState == 103) {
                gameScreen.soundPlayer.stopAll();
                // A result of 1 leads to name entry via screen 105, and 0 back to the menu; any
                // other result keeps the current screen, but entities are cleared either way.
                byte highScoreState = gameScreen.checkHighScore();
                if (highScoreState == 1) {
                    GameScreen.stage = 2;
                    gameScreen.screenState = 105;
                } else if (highScoreState == 0) {
                    gameScreen.screenState = 1;
                    gameScreen.menuMode = 0;
                    gameScreen.menuSelection = 0;
                    gameScreen.removeCommand(continueCommand);
                    gameScreen.addCommand(selectCommand);
                }
                gameScreen.clearEntities();
            } else if (gameScreen.screenState == 104) {
                gameScreen.removeCommand(continueCommand);
                gameScreen.addCommand(saveGameCommand);
                gameScreen.addCommand(pauseCommand);
                gameScreen.screenState = 99;
            } else if (gameScreen.screenState == 105) {
                gameScreen.soundPlayer.stopAll();
                // Leaves the canvas for the name Form; control returns through the saveNameCommand
                // branch.
                showNameEntry();
            } else if (gameScreen.screenState == 14) {
                System.out.println("game won");
                gameScreen.soundPlayer.stopAll();
                gameScreen.logoImage = null;
                gameScreen.popOne = null;
                gameScreen.popTwo = null;
                gameScreen.handsImage = null;
                gameScreen.menuMode = 0;
                gameScreen.menuSelection = 0;
                // The result is not used here: screen 105 is chosen whatever checkHighScore
                // returns.
                gameScreen.checkHighScore();
                gameScreen.screenState = 105;
                gameScreen.removeCommand(continueCommand);
                gameScreen.addCommand(continueCommand);
            }
            return;
        }
        if (command == pauseCommand) {
            // Pausing is ignored in test mode, where closeMenuCommand is offered instead.
            if (gameScreen.testMode != 1) {
                // The live input state is kept so the continue entry can restore it, and zeroing
                // it lets menu commands through.
                gameScreen.savedInputState = GameScreen.inputState;
                GameScreen.inputState = 0;
                // All three clouds drop their clock images while paused.
                for (int i = 0; i < 3; i++)
                    GameScreen.clouds[i].clockImage = null;
                gameScreen.screenState = 1;
                gameScreen.menuMode = 1;
                gameScreen.menuSelection = GameScreen.MENU_CONTINUE;
                gameScreen.removeCommand(pauseCommand);
                gameScreen.removeCommand(saveGameCommand);
                gameScreen.addCommand(selectCommand);
            }
            return;
        }
        if (command == saveGameCommand) {
            // Saving needs normal mode and panPending at 0; otherwise the press does nothing.
            if (gameScreen.testMode != 1)
                if (GameScreen.panPending == 0) {
                    gameScreen.screenState = 107;
                    gameScreen.addCommand(yesCommand);
                    gameScreen.addCommand(noCommand);
                    gameScreen.removeCommand(pauseCommand);
                    gameScreen.removeCommand(saveGameCommand);
                }
            return;
        }
        if (command == closeMenuCommand)
            if (gameScreen.testMode == 1) {
                gameScreen.screenState = 1;
                gameScreen.menuMode = 0;
                gameScreen.menuSelection = 0;
                gameScreen.removeCommand(closeMenuCommand);
                gameScreen.addCommand(selectCommand);
            }
    }

    protected void destroyApp(boolean unconditional) {
        System.gc();
        // Clearing the current screen here means the canvas is no longer shown once destruction
        // starts.
        display.setCurrent(null);
    }

    public void exitGame() {
        // Cleanup runs before notifyDestroyed, because after that call the platform may end the
        // MIDlet without calling destroyApp.
        destroyApp(true);
        notifyDestroyed();
    }
}
