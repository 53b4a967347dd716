// Stand-in for TedPicker's com.gun0912.tedpicker.Config (TedPicker is not served here).
package com.gun0912.tedpicker;

public class Config {
    int selectionMin = 1;
    int selectionLimit = Integer.MAX_VALUE;

    public void setSelectionMin(int selectionMin) {
        this.selectionMin = selectionMin;
    }

    public void setSelectionLimit(int selectionLimit) {
        this.selectionLimit = selectionLimit;
    }
}
