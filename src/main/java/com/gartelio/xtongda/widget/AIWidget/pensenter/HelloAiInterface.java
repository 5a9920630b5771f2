/*
 * Callback through which an implementer receives a greeting text message.
 */
package com.gartelio.xtongda.widget.AIWidget.pensenter;

public interface HelloAiInterface {
    void setGreet(String textMessage);
}
