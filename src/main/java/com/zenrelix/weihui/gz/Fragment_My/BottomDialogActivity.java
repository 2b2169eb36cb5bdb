/*
 * Presents the save/cancel choice that AboutActivity opens for a result. Save sets RESULT_OK and
 * finishes. Cancel, or any touch that reaches the activity itself, finishes without setting a
 * result, so the caller sees RESULT_CANCELED. The window is stretched to fill the screen, so
 * touches outside the buttons reach onTouchEvent.
 */
package com.zenrelix.weihui.gz.Fragment_My;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.zenrelix.weihui.gz.R;

public class BottomDialogActivity extends Activity implements View.OnClickListener{

    private Button savePicButton;
    private Button cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_dialog);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        setTitle("");

        savePicButton = (Button) findViewById(R.id.save_pic);
        cancelButton  = (Button) findViewById(R.id.save_cancel);
        cancelButton.setOnClickListener(this);
        savePicButton.setOnClickListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch event, including the first ACTION_DOWN, closes the dialog.
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.save_pic:
                // The empty Intent carries no data; AboutActivity reacts to RESULT_OK alone.
                setResult(RESULT_OK,new Intent());
                finish();
                break;
            case R.id.save_cancel:
                finish();
                break;
        }

    }
}
