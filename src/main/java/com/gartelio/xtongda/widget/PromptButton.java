package com.gartelio.xtongda.widget;

/**
 * A button of a prompt; its listener (PromptButtonListener) is handed the button that was clicked.
 */
public class PromptButton {
}
