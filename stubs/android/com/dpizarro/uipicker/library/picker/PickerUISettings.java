// Stand-in for the PickerUI widget library's settings (not served): the builder calls that the app
// makes. Auto-dismiss, clickable items and blur have no effect on the stand-in's wheel.
package com.dpizarro.uipicker.library.picker;

import java.util.ArrayList;
import java.util.List;

public class PickerUISettings {
    private final List<String> items;
    private final int backgroundColor;

    private PickerUISettings(Builder builder) {
        items = builder.items;
        backgroundColor = builder.backgroundColor;
    }

    public List<String> getItems() {
        return items;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public static class Builder {
        private List<String> items = new ArrayList<>();
        private int backgroundColor;

        public Builder withItems(List<String> items) {
            this.items = items;
            return this;
        }

        /** A colour resource id. */
        public Builder withBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder withAutoDismiss(boolean autoDismiss) {
            return this;
        }

        public Builder withItemsClickables(boolean itemsClickables) {
            return this;
        }

        public Builder withUseBlur(boolean useBlur) {
            return this;
        }

        public PickerUISettings build() {
            return new PickerUISettings(this);
        }
    }
}
