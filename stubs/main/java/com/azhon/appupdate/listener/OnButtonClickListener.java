// Stand-in for AppUpdate (com.azhon.appupdate): told which button of the update dialog was pressed.
package com.azhon.appupdate.listener;

public interface OnButtonClickListener {

    int UPGRADE = 0;
    int CANCEL = 1;

    void onButtonClick(int id);
}
