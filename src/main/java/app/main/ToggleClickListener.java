package app.main;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/** Toggles a layout's visibility and updates the button label. */
public final class ToggleClickListener implements View.OnClickListener {
    public final int type;
    public final LinearLayout layout;
    public final Button button;

    public ToggleClickListener(LinearLayout layout, Button button, int type) {
        this.type = type;
        this.layout = layout;
        this.button = button;
    }


    @Override
    public void onClick(View v) {
        switch (type) {
            case 0: {
                // Any state that is not visible, INVISIBLE included, switches to visible.
                layout.setVisibility(layout.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
                // The label is read from the new visibility, so it matches what the user now sees.
                button.setText(layout.getVisibility() == View.VISIBLE ? "ซ่อนการตั้งค่าขั้นสูง" : "ตั้งค่าร้าน LAN / Self-host (ขั้นสูง)");
                return;
            }
            default: {
                // show is computed once and drives both the visibility and the label.
                boolean show = layout.getVisibility() != View.VISIBLE;
                layout.setVisibility(show ? View.VISIBLE : View.GONE);
                button.setText(show ? "ซ่อนการตั้งค่าด้วยรหัสจับคู่" : "ตั้งค่าด้วยรหัสจับคู่จากผู้ดูแล (ขั้นสูง)");
                return;
            }
        }
    }
}
