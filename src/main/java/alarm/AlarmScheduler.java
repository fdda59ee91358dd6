package alarm;

import android.app.AlarmManager;
import android.content.Context;

/**
 * Holds the alarm manager DownloadService sets its restore alarm with.
 */
public class AlarmScheduler {
    public AlarmManager alarmManager;

    public AlarmScheduler(Context context) {
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}
