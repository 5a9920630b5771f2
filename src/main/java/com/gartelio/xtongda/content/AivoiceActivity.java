/*
 * Hosts the voice widget when the "type" intent extra is "voice", and tears speech down when the
 * screen is destroyed. onDestroy stops the widget's synthesizer and releases its recognizer. It
 * then swaps the SpeechSynthesizer singleton's listener for one that ignores every callback.
 */
package com.gartelio.xtongda.content;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.widget.AIWidget.VoiceWidget;

public class AivoiceActivity extends BaseActivity {
	LinearLayout mAiWidget;
	TextView close;
	String type;
	int screenWidth;
	int screenHight;
	private VoiceWidget voiceWidget;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aivoice);
		initView();
	}
	private void initView() {
		mAiWidget=(LinearLayout) findViewById(R.id.view_ai);
		close=(TextView) findViewById(R.id.close);
		type=getIntent().getStringExtra("type");
		if (!TextUtils.isEmpty(type)) {
			// The widget is created only for "voice". The teardown in onDestroy reaches into it.
			if (type.equals("voice")) {
				voiceWidget=new VoiceWidget(this);
				mAiWidget.addView(voiceWidget);
			}
		}
		close.setOnClickListener(new View.OnClickListener() {
			  
			@Override
			public void onClick(View arg0) {
				// Finishing leads to onDestroy, which runs the speech teardown.
				AivoiceActivity.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// When this screen goes away, speech output is stopped and the recognizer released so neither
		// keeps running past this screen.
		if (voiceWidget != null) {
			voiceWidget.config.getSynthesizer().stop();
			voiceWidget.myRecognizer.release();
		}
		        // This runs for every type, even when there is no widget. Each callback is empty,
		        // so synthesis events that still arrive after the screen closes land in no-op
		        // handlers instead of whatever listener was registered before.
		        SpeechSynthesizer.getInstance().setSpeechSynthesizerListener(new SpeechSynthesizerListener(){

		            @Override
		            public void onSynthesizeStart(String utteranceId) {
		            }

		            @Override
		            public void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress, int engineType) {
		            }

		            @Override
		            public void onSynthesizeFinish(String utteranceId) {
		            }

		            @Override
		            public void onSpeechStart(String utteranceId) {
		            }

		            @Override
		            public void onSpeechProgressChanged(String utteranceId, int progress) {
		            }

		            @Override
		            public void onSpeechFinish(String utteranceId) {
		            }

		            @Override
		            public void onError(String utteranceId, SpeechError error) {
		            }
		        });
				
			}
	

}
