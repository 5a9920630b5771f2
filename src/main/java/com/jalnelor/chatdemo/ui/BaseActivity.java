package com.jalnelor.chatdemo.ui;

/**
 * Base of the chat screens: the app's own base activity (language, status bar, activity stack).
 */
public class BaseActivity extends com.gartelio.xtongda.BaseActivity {
}
