package app.main;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zunhr.MainActivity;

import kotlin.jvm.internal.Intrinsics;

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
                int i = MainActivity.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(layout, "$advanced");
                Intrinsics.checkNotNullParameter(button, "$this_apply");
                // 0 is View.VISIBLE and 8 is View.GONE. Any state that is not visible, INVISIBLE
                // included, switches to visible.
                layout.setVisibility(layout.getVisibility() != 0 ? 0 : 8);
                // The label is read from the new visibility, so it matches what the user now sees.
                button.setText(layout.getVisibility() == 0 ? "ซ่อนการตั้งค่าขั้นสูง" : "ตั้งค่าร้าน LAN / Self-host (ขั้นสูง)");
                return;
            }
            default: {
                int i2 = MainActivity.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(layout, "$card");
                Intrinsics.checkNotNullParameter(button, "$this_apply");
                // z is computed once and drives both the visibility and the label.
                boolean z = layout.getVisibility() != 0;
                layout.setVisibility(z ? 0 : 8);
                button.setText(z ? "ซ่อนการตั้งค่าด้วยรหัสจับคู่" : "ตั้งค่าด้วยรหัสจับคู่จากผู้ดูแล (ขั้นสูง)");
                return;
            }
        }
    }
}
