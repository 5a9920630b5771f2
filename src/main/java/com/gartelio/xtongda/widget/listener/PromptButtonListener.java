/*
 * Callback interface that hands the clicked PromptButton to its implementer.
 */
package com.gartelio.xtongda.widget.listener;

import com.gartelio.xtongda.widget.PromptButton;

public interface PromptButtonListener {
    void onClick(PromptButton promptButton);
}
