/*
 * Reports whether any sub-button under the application's task-button permissions has the code
 * night_shift_settings.
 */
package com.talvifen.util;

import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.model.TaskButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MeUtils {
    public static boolean isNightPower(){
        boolean isNightPower = false;
        List<TaskButton> buttons = new ArrayList<>();
        // The permissions are copied into a new list, and only that copy is iterated.
        buttons.addAll(QPIApplication.getTaskButtonPermission());
        Iterator<TaskButton> iterator = buttons.iterator();
        while (iterator.hasNext()){
            TaskButton taskButton = iterator.next();

            List<TaskButton> miniButtons = taskButton.getItems();
            for (TaskButton buttons1:miniButtons
            ) {
                if (buttons1.getBtnCode().equals("night_shift_settings")){
                    isNightPower =true;
                    // This break leaves only the inner loop, so the outer loop still visits the
                    // remaining buttons. The result stays true once set.
                    break;
                }
            }
        }
        return isNightPower;
    }
}
