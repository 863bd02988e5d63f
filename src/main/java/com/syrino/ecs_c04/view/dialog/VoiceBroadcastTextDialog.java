/*
 * A dialog that shows one piece of text and a close button which dismisses it. The constructor
 * inflates and wires the whole content view, so setText works before or after show.
 */
package com.syrino.ecs_c04.view.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syrino.ecs_c04_hlwft.R;

public class VoiceBroadcastTextDialog extends BaseDialog {

    private TextView voice_text;
    private Button bt_close;

    public VoiceBroadcastTextDialog(@NonNull Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        View contentView = View.inflate(getContext(), R.layout.dialog_voice_broadcast_text, null);
        // A ColorDrawable built with no arguments is transparent, so it replaces the style's
        // window background and the layout's own background shows through.
        getWindow().setBackgroundDrawable(new ColorDrawable());
        voice_text = contentView.findViewById(R.id.voice_text);
        bt_close = contentView.findViewById(R.id.bt_close);
        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(contentView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setText(String text) {

      // findViewById returns null when the layout lacks that id, and in that case the text is
      // silently dropped.
      if(voice_text != null){
          voice_text.setText(text);
      }
    }
}
