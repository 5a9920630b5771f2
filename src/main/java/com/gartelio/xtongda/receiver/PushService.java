/*
 * Subclasses JCommonService without adding anything, so it inherits all of that service's
 * behavior.
 */
package com.gartelio.xtongda.receiver;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService{

  
}
