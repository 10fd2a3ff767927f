package app.command;

/**
 * Posted on the EventBus when the panels and screens must redraw from the current AppState
 * (their uiRefresh/refreshUi subscribers).
 */
public class CommandEvent {
}
