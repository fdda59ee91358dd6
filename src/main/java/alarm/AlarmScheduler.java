package alarm;

import android.app.AlarmManager;
import android.content.Context;

/**
 * Holds the alarm manager DownloadService sets its restore alarm with.
 */
public class AlarmScheduler {
    public Context context;
    public AlarmManager alarmManager;

    public AlarmScheduler(Context context) {
        this.context = context;
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}
