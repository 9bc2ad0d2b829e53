package com.miretor.wings.accounts;

import android.widget.CompoundButton;
import android.widget.RadioButton;

class LoginActivity$7 implements CompoundButton.OnCheckedChangeListener {
    RadioButton firstOption, secondOption;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
            firstOption.setChecked(true);
            secondOption.setChecked(false);
        }
    }
}
