/*
 * Finds a non-paused activity by reading ActivityThread's private activity records through
 * reflection and returning the first record whose paused flag is false.
 */
package at.solsavio.singleton;

import android.app.Activity;

import java.lang.reflect.Field;
import java.util.Map;

public class Common_Func {

    /**
     * Finds the first non-paused activity via reflection on ActivityThread
     */
    public static Activity getActivity() throws ClassNotFoundException
    {
        try{
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            // The static currentActivityThread method is invoked with a null receiver to get the
            // process's thread object.
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(activityThread);
            if (activities == null)
                return null;
            // Iteration follows the map's order, so when several records are unpaused, the first
            // one found is returned.
            for (Object activityRecord : activities.values())
            {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord))
                {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }
        }
        catch (Exception ex)
        {

        }
        // Reached when every record is paused or any reflective step throws, since the catch
        // swallows every exception.
        return null;
    }

}
