// Stand-in for the PickerUI widget library (not served), built on the platform's NumberPicker:
// shows the settings' items, slide() selects one quietly, a pick by the user is reported.
package com.dpizarro.uipicker.library.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

public class PickerUI extends NumberPicker {
    private List<String> items;
    private PickerUIItemClickListener listener;

    public PickerUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (listener != null)
                    listener.onItemClickPickerUI(getId(), newVal, items.get(newVal));
            }
        });
    }

    public void setSettings(PickerUISettings settings) {
        items = settings.getItems();
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(items.size() - 1);
        setDisplayedValues(items.toArray(new String[0]));
        setBackgroundColor(getResources().getColor(settings.getBackgroundColor(), null));
    }

    public void slide(int position) {
        setValue(position);
    }

    public void setOnClickItemPickerUIListener(PickerUIItemClickListener listener) {
        this.listener = listener;
    }

    public interface PickerUIItemClickListener {
        void onItemClickPickerUI(int which, int position, String valueResult);
    }
}
