/*
 * Each start runs a one-time check that compares stored values for thirteen categories with the
 * values recorded at the last check, and posts a reminder when any category has risen. onStart
 * spawns a PollingThread, which reads everything through Cfg and lowers recorded values that
 * exceed the new ones. For each category that still differs, it then notifies and records the new
 * value. The reminder text shows a separate stored total kept in the string field.
 * showNotification builds the notification according to the platform level, plays the default
 * sound itself, and posts the result under one fixed id.
 */
package com.gartelio.xtongda.rtpollingdemo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.activity.MainTabActivity;
import com.gartelio.xtongda.utils.Cfg;

public class PollingService extends Service {

    public static final String ACTION = "com.ryantang.service.PollingService";
    private Notification mNotification;
    /**
     * string holds the total shown in the reminder text. Each *Array field holds one category's
     * recorded value and is reloaded from storage on every check.
     */
    private int string,emailArray,notifyArray,newsArray,workFlowArray,documentArray,voteArray,supArray,meetArray,calendarsArray,netDiskArray,diarysArray,publicFilesArray,schedulesArray;
    private NotificationManager mManager;
    private int stringee,strings;

    @Override
    public void onCreate() {
   

        // The manager and the base notification are prepared once per service instance, before any
        // onStart call.
        initNotifiManager();

    }

    @Override
    public void onStart(Intent intent, int startId) {
    	 // Every start spawns a new thread, so the storage reads and the notification work run off
    	 // the main thread.
    	 new PollingThread().start();

    }

    class PollingThread extends Thread {
        @Override
        public void run() {
        	try {

        	 // Every value goes through Integer.parseInt before the first save or notification, so
        	 // an empty default or a non-numeric value leaves storage untouched.
        	 String sett = Cfg.loadStr(getApplicationContext(), "stererererss", "");
        	  string=Integer.parseInt(sett);
        	 
        	 String emailArrays = Cfg.loadStr(getApplication(), "emailArrays", "");
        	 String notifyArrays = Cfg.loadStr(getApplication(), "notifyArrays", "");
        	 String newsArrays = Cfg.loadStr(getApplication(), "newsArrays", "");
        	 String workFlowArrays = Cfg.loadStr(getApplication(), "workFlowArrays", "");
        	 String documentArrays = Cfg.loadStr(getApplication(), "documentArrays", "");
        	 String voteArrays = Cfg.loadStr(getApplication(), "voteArrays", "");
        	 String supArrays = Cfg.loadStr(getApplication(), "supArrays", "");
        	 String meetArrays = Cfg.loadStr(getApplication(), "meetArrays", "");
        	 String calendarsArrays = Cfg.loadStr(getApplication(), "calendarsArrays", "");
        	 String netDiskArrays = Cfg.loadStr(getApplication(), "netDiskArrays", "");
        	 String diarysArrays = Cfg.loadStr(getApplication(), "diarysArrays", "");
        	 String publicFilesArrays = Cfg.loadStr(getApplication(), "publicFilesArrays", "");
        	 String schedulesArrays = Cfg.loadStr(getApplication(), "schedulesArrays", "");
        	 
        	 
        	
        	 // The values under the *Arrays keys are the ones compared against, and they are
        	 // copied into the matching *Array keys below.
        	 int emailArrayse=Integer.parseInt(emailArrays);
        	 int notifyArrayse=Integer.parseInt(notifyArrays);
        	 int newsArraysees=Integer.parseInt(newsArrays);
        	 int workFlowArraysee=Integer.parseInt(workFlowArrays);
        	 int documentArrayse=Integer.parseInt(documentArrays);
        	 int voteArrayse=Integer.parseInt(voteArrays);
        	 int supArrayse=Integer.parseInt(supArrays);
        	 int meetArrayse=Integer.parseInt(meetArrays);
        	 int calendarsArrayse=Integer.parseInt(calendarsArrays);
        	 int netDiskArrayse=Integer.parseInt(netDiskArrays);
        	 int diarysArrayse=Integer.parseInt(diarysArrays);
        	 int publicFilesArrayse=Integer.parseInt(publicFilesArrays);
        	 int schedulesArraysse=Integer.parseInt(schedulesArrays);
        	 

        	
        	 String emailsArray = Cfg.loadStr(getApplication(), "emailArray", "");
        	 String notifysArray = Cfg.loadStr(getApplication(), "notifyArray", "");
        	 String newssArray = Cfg.loadStr(getApplication(), "newsArray", "");
        	 String workFlowsArray= Cfg.loadStr(getApplication(), "workFlowArray", "");
        	 String documentsArray = Cfg.loadStr(getApplication(), "documentArray", "");
        	 String votesArray = Cfg.loadStr(getApplication(), "voteArray", "");
        	 String supssArrray = Cfg.loadStr(getApplication(), "supArray", "");
        	 String meetsArray = Cfg.loadStr(getApplication(), "meetArray", "");
        	 String calendarssArray = Cfg.loadStr(getApplication(), "calendarsArray", "");
        	 String netDisksArray = Cfg.loadStr(getApplication(), "netDiskArray", "");
        	 String diarysssArray = Cfg.loadStr(getApplication(), "diarysArray", "");
        	 String publicFilessArray = Cfg.loadStr(getApplication(), "publicFilesArray", "");
        	 String SchedulessArray = Cfg.loadStr(getApplication(), "schedulesArray", "");
        	 
        	 // Loading the *Array keys overwrites the fields, so no value carries over in memory
        	 // from one check to the next.
        	 emailArray=Integer.parseInt(emailsArray);
        	 notifyArray=Integer.parseInt(notifysArray);
        	 newsArray=Integer.parseInt(newssArray);
        	 workFlowArray=Integer.parseInt(workFlowsArray);
        	 documentArray=Integer.parseInt(documentsArray);
        	 voteArray=Integer.parseInt(votesArray);
        	 supArray=Integer.parseInt(supssArrray);
        	 meetArray=Integer.parseInt(meetsArray);
        	 calendarsArray=Integer.parseInt(calendarssArray);
        	 netDiskArray=Integer.parseInt(netDisksArray);
        	 diarysArray=Integer.parseInt(diarysssArray);
        	 publicFilesArray=Integer.parseInt(publicFilessArray);
        	 schedulesArray=Integer.parseInt(SchedulessArray);
        	  // Clamp step: a recorded value above the new one is lowered and saved, so a drop
        	  // never notifies. Example: recorded 7 and new 5 gives 5 and no reminder for this
        	  // category.
        	  if(emailArray>emailArrayse){
        		  emailArray=emailArrayse;
        		  Cfg.saveStr(getApplication(), "emailArray", emailArrays);
        	  }
        	  if(notifyArray>notifyArrayse){
        		  notifyArray=notifyArrayse;
        		  Cfg.saveStr(getApplication(), "notifyArray", notifyArrays);
        	  }
        	  if(newsArray>newsArraysees){
        		  newsArray=newsArraysees;
        		  Cfg.saveStr(getApplication(), "newsArray", newsArrays);
        	  }
        	  if(workFlowArray>workFlowArraysee){
        		  workFlowArray=workFlowArraysee;
        		  Cfg.saveStr(getApplication(), "workFlowArray", workFlowArrays);
        	  }
        	  if(documentArray>documentArrayse){
        		  documentArray=documentArrayse;
        		  Cfg.saveStr(getApplication(), "documentArray", documentArrays);
        	  }
        	  if(voteArray>voteArrayse){
        		  voteArray=voteArrayse;
        		  Cfg.saveStr(getApplication(), "voteArray", voteArrays);
        	  }
        	  if(supArray>supArrayse){
        		  supArray=supArrayse;
        		  Cfg.saveStr(getApplication(), "supArray", supArrays);
        	  }
        	  if(meetArray>meetArrayse){
        		  meetArray=meetArrayse;
        		  Cfg.saveStr(getApplication(), "meetArray", meetArrays);
        	  }
        	  if(calendarsArray>calendarsArrayse){
        		  calendarsArray=calendarsArrayse;
        		  Cfg.saveStr(getApplication(), "calendarsArray", calendarsArrays);
        	  }
        	  if(netDiskArray>netDiskArrayse){
        		  netDiskArray=netDiskArrayse;
        		  Cfg.saveStr(getApplication(), "netDiskArray", netDiskArrays);
        	  }
        	  if(diarysArray>diarysArrayse){
        		  diarysArray=diarysArrayse;
        		  Cfg.saveStr(getApplication(), "diarysArray", diarysArrays);
        	  }
        	  if(publicFilesArray>publicFilesArrayse){
        		  publicFilesArray=publicFilesArrayse;
        		  Cfg.saveStr(getApplication(), "publicFilesArray", publicFilesArrays);
        	  }
        	  if(schedulesArray>schedulesArraysse){
        		  schedulesArray=schedulesArraysse;
        		  Cfg.saveStr(getApplication(), "schedulesArray", schedulesArrays);
        	  }
        	  
        	  
        	  // Only rises reach these branches, because the clamp above left every recorded value
        	  // at or below the new one. Example: recorded 3 and new 5 differ, so a reminder is
        	  // posted and "5" is saved, and the next check with 5 stays silent. If several
        	  // categories rose, showNotification is called several times.
        	  if(emailArray!=emailArrayse){
				
        		  showNotification();
        		  Cfg.saveStr(getApplication(), "emailArray", emailArrays);
        	
				

			}
			if(notifyArray!=notifyArrayse){
				
				showNotification();
				Cfg.saveStr(getApplication(), "notifyArray", notifyArrays);
			}
			if(newsArray!=newsArraysees){
			
				showNotification();
				Cfg.saveStr(getApplication(), "newsArray", newsArrays);
			}
			if(workFlowArray!=workFlowArraysee){
		
				showNotification();
				Cfg.saveStr(getApplication(), "workFlowArray", workFlowArrays);
			}
			if(documentArray!=documentArrayse){
			
				showNotification();
				Cfg.saveStr(getApplication(), "documentArray", documentArrays);
			}
			if(voteArray!=voteArrayse){
				
				showNotification();
				Cfg.saveStr(getApplication(), "voteArray", voteArrays);
			}
			if(supArray!=supArrayse){
			
				showNotification();
				Cfg.saveStr(getApplication(), "supArray", supArrays);
			}
			if(meetArray!=meetArrayse){
				
				showNotification();
				Cfg.saveStr(getApplication(), "meetArray", meetArrays);
			}
			if(calendarsArray!=calendarsArrayse){
				
				showNotification();
				Cfg.saveStr(getApplication(), "calendarsArray", calendarsArrays);
			}
			if(netDiskArray!=netDiskArrayse){
				
				showNotification();
				Cfg.saveStr(getApplication(), "netDiskArray", netDiskArrays);
				
			}
			if(diarysArray!=diarysArrayse){
				
				showNotification();
				Cfg.saveStr(getApplication(), "diarysArray", diarysArrays);
				
				}
			if(publicFilesArray!=publicFilesArrayse){
				
				showNotification();
				Cfg.saveStr(getApplication(), "publicFilesArray", publicFilesArrays);
				
				}
			if(schedulesArray!=schedulesArraysse){
				
				showNotification();
				Cfg.saveStr(getApplication(), "schedulesArray", schedulesArrays);
				 
				}
          
        	} catch (NumberFormatException e) {
        		// A count is missing or not a number; this check ends without notifying.
        	}
        }
    }

    /**
     * Prepares the manager and a legacy Notification configured through its public fields: logo
     * icon, ticker text, default sound and auto-cancel.
     */
    private void initNotifiManager() {
        mManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        mNotification = new Notification();
        mNotification.icon = R.mipmap.logo;
        mNotification.tickerText = "New Message";
        mNotification.defaults |= Notification.DEFAULT_SOUND;
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
    }

    private void showNotification() {
        mNotification.when = System.currentTimeMillis();
          
                // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for
                // this same intent and issues a new one, which opens MainTabActivity on tap.
                Intent intent = new Intent(this, MainTabActivity.class);
                // PendingIntent
                PendingIntent mPendingIntent = PendingIntent.getActivity(this, 0,
                                intent, PendingIntent.FLAG_CANCEL_CURRENT);
                
                NotificationManager manager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
                Notification notification = null;
                // API 26 and above require a channel, and creating "my_channel_01" again on later
                // calls is allowed. Low importance means the channel itself makes no sound, so the
                // sound comes from playNotificationRing.
                if (Build.VERSION.SDK_INT >= 26) {
                    Notification.Builder builder = null;
                    //Android8.0以上版本走这个方法（26）
                    NotificationChannel notificationChannel = new NotificationChannel("my_channel_01", "我是渠道名字",
                            NotificationManager.IMPORTANCE_LOW);
                    manager.createNotificationChannel(notificationChannel);
                    builder = new Notification.Builder(PollingService.this,"my_channel_01");
                    builder.setContentTitle("事务提醒");
                    // The text embeds the total read from the stererererss key, not the value of
                    // the category that changed.
                    builder.setContentText("您有"+string+"条待办事务");
                    builder.setContentIntent(mPendingIntent);
                    builder.setAutoCancel(true);//点击过后是否清除通知栏  消失
                    
                    builder.setSmallIcon(R.mipmap.logo);
                    playNotificationRing(this);
                    notification = builder.build();
                }else {
                    // Below API 26 the compat builder marks the notification ongoing, which stops
                    // it from being swiped away, while auto-cancel still clears it on tap.
                    NotificationCompat.Builder notification1 = new NotificationCompat.Builder(this)
                            .setContentTitle("事务提醒").setContentText("您有"+string+"条待办事务")
                            .setSmallIcon(R.mipmap.logo).setAutoCancel(true)
                            .setContentIntent(mPendingIntent)
                            .setOngoing(true);
                    playNotificationRing(this);
                    notification = notification1.build();
                }
                    // With the fixed id 111123, each call replaces the previous reminder instead
                    // of adding another one.
                    manager.notify(111123,notification);
            }
                
                  /**
                   * Plays the device's default notification sound once through a Ringtone.
                   */
                  private static void playNotificationRing(Context context) {
                              //获取播放的地址
                                Uri ringUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                            //获取一个Ringtone对象
                                Ringtone rt = RingtoneManager.getRingtone(context, ringUri);
                          //播放
                               rt.play();
                          }
                          
                  /**
                   * The pattern is in milliseconds: start at once, vibrate 180, pause 80, vibrate
                   * 120. A repeat index of -1 plays it once.
                   */
                  private static void playNotificationVibrate(Context context) {
                             long[] pattern = {0, 180, 80, 120};

                             Vibrator vibrator = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
                             vibrator.vibrate(pattern, -1);
                         }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("Service:onDestroy");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
